/*
 * ScrollView that records its vertical scroll offset, notifies up to two listeners on every scroll
 * change and can block touch scrolling. While scrolling is disabled, both touch hooks return
 * false, so the view neither intercepts nor consumes gestures.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private ScrollListener scrollListener = null;
    private ScrollListener secondaryScrollListener = null;

    private boolean scrollDisabled = false;

    private int scrollY = 0;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public int getFirstY() {
        return scrollY;
    }

    public Object getParentSlide() {
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent me) {
        return !scrollDisabled && super.onInterceptTouchEvent(me);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The new top offset is saved before the listeners run, so they can read it through
        // getFirstY. The primary listener is called before the secondary one.
        scrollY = t;
        if (scrollListener != null) {
            scrollListener.onScrolled();
        }
        if (secondaryScrollListener != null) {
            secondaryScrollListener.onScrolled();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return !scrollDisabled && super.onTouchEvent(me);
    }

    public void setParentSlide(Object caleidoSlide) {
    }

    /**
     * Only touch input is affected; programmatic scrolling is not overridden.
     */
    public void setScrollEnabled(boolean scrollable) {
        scrollDisabled = !scrollable;
    }

    public void setScrollViewListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setScrollViewListenerSecondary(ScrollListener listener) {
        secondaryScrollListener = listener;
    }

    public interface ScrollListener {
        void onScrolled();
    }
}
