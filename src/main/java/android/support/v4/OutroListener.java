package android.support.v4;

import com.welderia.layouts.FrameLayoutSlideShow;

/**
 * Whatever the result, finishes the intro after 25 ms through the same completion task.
 */
final class OutroListener implements FrameLayoutSlideShow.ResultCallback {
    private IntroSlideListener wrapper;

    OutroListener(IntroSlideListener introSlideListener) {
        wrapper = introSlideListener;
    }

    @Override
    public final void onResult(boolean z) {
        wrapper.manager.handler.postDelayed(wrapper.introTask, 25L);
    }
}
