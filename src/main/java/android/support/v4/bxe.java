package android.support.v4;

import com.welderia.layouts.FrameLayoutSlideShow;

/**
 * Created for a slide show and kept by nothing; it holds the slide show only.
 */
public final class bxe {
    private final FrameLayoutSlideShow slideShow;

    public bxe(FrameLayoutSlideShow slideShow) {
        this.slideShow = slideShow;
    }
}
