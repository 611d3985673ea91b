/*
 * Result callback for the fallback intro source. Whatever the result, it posts the wrapping
 * listener's completion task after 25 ms, so the intro sequence still finishes.
 */
package android.support.v4;

import com.welderia.layouts.FrameLayoutSlideShow;

final class IntroFallbackListener implements FrameLayoutSlideShow.ResultCallback {
    private IntroSlideListener wrapper;

    IntroFallbackListener(IntroSlideListener introSlideListener) {
        wrapper = introSlideListener;
    }

    @Override
    public final void onResult(boolean loaded) {
        wrapper.manager.handler.postDelayed(wrapper.introTask, 25L);
    }
}
