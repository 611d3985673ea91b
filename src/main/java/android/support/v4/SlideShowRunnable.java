/*
 * Keeps a FrameLayoutSlideShow reference; running it has no effect.
 */
package android.support.v4;

import com.welderia.layouts.FrameLayoutSlideShow;

public final class SlideShowRunnable implements Runnable{
	private FrameLayoutSlideShow slideShow;
	
	public SlideShowRunnable(FrameLayoutSlideShow slideShow) {
		this.slideShow = slideShow;
	}

	@Override
	public final void run() {
	}
}
