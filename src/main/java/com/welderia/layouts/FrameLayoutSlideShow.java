package com.welderia.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v4.TextLayoutHolder;
import android.support.v4.SlideShowRunnable;
import android.support.v4.SlideShowImageCallback;
import android.support.v4.AsyncImageLoadTask;
import android.support.v4.ScreenUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONArray;

import tv.syrenor.hubblaster.R;

/**
 * Frame layout that loads slide images as its background and can draw
 * a text label over them.
 */
public abstract class FrameLayoutSlideShow extends FrameLayout {

    private AsyncImageLoadTask loadTask;

    public boolean looping;
    protected boolean hasLabel;
    public boolean enabled;

    public static final int placeholderResId = R.drawable.funq_test_card;

    /** The list of slides. */
    public JSONArray slideList = null;

    /** The current url the slideshow points to. */
    protected String currentUrl;

    protected int targetWidth = 0, targetHeight = 0;
    protected String urlSuffix = "";

    /**
     * Renders the label text over the slide.
     */
    protected TextLayoutHolder labelRenderer;
    protected boolean labelHidden;

    /**
     * Posted elsewhere; clearOverlay removes any pending instance.
     */
    protected Runnable hideRunnable = new SlideShowRunnable(this);

    public FrameLayoutSlideShow(Context context) {
        this(context, null);
    }

    public FrameLayoutSlideShow(Context context, AttributeSet attrs) {
        super(context, attrs);

        // No need to initalize anything in the edit mode.
        if (isInEditMode())
            return;

        this.labelRenderer = new TextLayoutHolder(this);

        // Margins around the label text.
        labelRenderer.marginHorizontal = 50;
        labelRenderer.marginVertical = 50;
        labelRenderer.refresh(true);

        // 25 is multiplied by ScreenUtils.xScale and truncated to an int, then multiplied by ScreenUtils.yScale for the
        // paint size.
        int labelTextSize = (int) (25.0F * ScreenUtils.xScale);
        labelRenderer.alignment = Layout.Alignment.ALIGN_CENTER;
        labelRenderer.gravity = Gravity.CENTER;
        labelRenderer.textPaint.setColor(Color.WHITE);
        labelRenderer.textPaint.setTextSize(labelTextSize * ScreenUtils.yScale);
        labelRenderer.boxColor = Color.BLACK;
        // The box paint takes the background color stored in boxColor.
        labelRenderer.boxPaint.setColor(labelRenderer.boxColor);
        labelRenderer.boxPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelRenderer.refresh(false);
    }

    /**
     * Sets the background of the given view.
     *
     * @param view the view to set the background of.
     * @param drawable the drawable to set as background.
     */
    public static void setBackground(View view, Drawable drawable) {
        applyBackground(view, drawable);
    }

    /**
     * Sets the background of the given view, cross fading from the
     * existing background when there is one.
     *
     * @param view the view to set the background of.
     * @param drawable the drawable to set as background.
     */
    public static void crossFadeBackground(FrameLayoutSlideShow view, Drawable drawable) {
        // A null view is ignored.
        if (view == null)
            return;

        Drawable drawable_ = view.getBackground();

        // When the background is a transition drawable and we get a new background
        // the current target drawable should always be the most right one.
        if (drawable_ instanceof TransitionDrawable) {
            // While an earlier cross fade is still the background, its target at index 1 is faded
            // from. This keeps each transition at two layers.
            drawable_ = ((TransitionDrawable) drawable_).getDrawable(1);
        }

        // Setting the same drawable again does not restart a fade.
        if (drawable == drawable_)
            return;

        if (drawable_ == null) {
            applyBackground(view, drawable);
        } else {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{ drawable_, drawable });
            // With cross fade enabled the old drawable fades out as the new one fades in.
            // Otherwise the old one shows through transparent parts of the new one.
            td.setCrossFadeEnabled(true);
            applyBackground(view, td);
            // The fade lasts 400 ms.
            td.startTransition(400);
        }
    }

    /**
     * Apply drawable to background.
     *
     * @param view the view to apply the drawable on.
     * @param drawable the drawable to apply on the background.
     */
    private static void applyBackground(View view, Drawable drawable) {
        // View.setBackground exists only from Jelly Bean on; older versions need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Clears the current foreground drawable
     * and removes the pending hide runnable.
     */
    public final void clearOverlay() {
        setForeground(null);
        removeCallbacks(hideRunnable);
        invalidate();
    }

    /**
     * Set the description of the current slide and show this in a overlay.
     *
     * @param label the description to show, or null to show none.
     */
    public final void setLabel(String label) {
        // A null label only clears hasLabel; the last text stays in the renderer.
        if (label == null) {
            hasLabel = false;
        } else {
            hasLabel = true;
            labelRenderer.text = label;
            labelRenderer.refresh(true);
        }
        invalidate();
    }

    /**
     * Loads the supplied url asynchronously and sets it as a background
     * once loaded. If the supplied url matches the one currently loaded
     * nothing is loaded and the callback is told so directly.
     *
     * @param loadUrl the url to load, or null when we should
     *                use the placeholder image.
     * @param crossFade whether the loaded slide cross fades over the current background.
     * @param callback the callback method once the slide has been loaded.
     */
    protected final void loadSlide(final String loadUrl, boolean crossFade,
                                   final ResultCallback callback) {

        // currentUrl holds the url with urlSuffix appended, so the match is on the suffixed form.
        // The placeholder branch below clears currentUrl.
        if (currentUrl != null && currentUrl.equals(loadUrl + urlSuffix)) {
                // The callback gets true and the background is left as it is.
                if (callback != null) {
                    callback.onResult(true);
                }
            return;
        }

        // Cancel current task if any.
        if (loadTask != null)
                loadTask.cancel(true);

        // The placeholder is set at once, and the callback is not called on this path.
        if (loadUrl == null) {
            // A null url means use the default resource.
            applyBackground(this, getResources().getDrawable(placeholderResId));
            this.currentUrl = null;
        } else {
            // Always start with a black background when waiting for load.
            applyBackground(this, new ColorDrawable(Color.BLACK));

            // Load the image in the background.
            this.currentUrl = loadUrl + urlSuffix;
            // currentUrl is already set, so a repeat call for the same url while loading returns
            // early with success. The task receives the suffixed url.
            loadTask = new AsyncImageLoadTask(getContext(), targetWidth, targetHeight,
                    false, new SlideShowImageCallback(this, crossFade,
                    callback));
            loadTask.execute(currentUrl);
        }
    }

    public void stop() {
        clearOverlay();
    }

    /**
     * Loads the slide again with the current url.
     */
    public final void reloadCurrent() {
        // With no current url this shows the placeholder. The url is cleared and passed without
        // its suffix, so that it loads again.
        String url = currentUrl;
        currentUrl = null;
        loadSlide(url == null ? null : url.substring(0, url.length() - urlSuffix.length()), false, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (labelHidden || !hasLabel)
            return;

        TextLayoutHolder renderer = labelRenderer;
        if (canvas == null)
            return;

        // Build the text layout and its background box when not built yet.
        if (renderer.layout == null && renderer.view != null && renderer.text != null) {
            // Uses the clip bounds height, not the view height.
            int height = canvas.getClipBounds().height();
            try {
                // Layout width is the canvas width minus view's left and right padding and marginHorizontal on both
                // sides. For example, 1080 minus 0 padding minus 100 gives 980.
                renderer.layout = new StaticLayout(renderer.text, renderer.textPaint,
                        canvas.getWidth() - (renderer.view.getPaddingLeft() + renderer.view.getPaddingRight())
                                - renderer.marginHorizontal * 2, renderer.alignment,
                        1.0F, 0.0F, false);
                switch (renderer.gravity) {
                    case Gravity.CENTER:
                        // Centered vertically: height 600 and a layout 100 high give textTop = 300 - 50
                        // = 250.
                        renderer.textTop = (height >> 1) - (renderer.layout.getHeight() >> 1);
                        break;
                    case Gravity.BOTTOM:
                        // The flag usePadding decides whether the bottom padding is also taken off.
                        if (renderer.usePadding) {
                            renderer.textTop = height - renderer.layout.getHeight() - renderer.view.getPaddingTop()
                                    - renderer.view.getPaddingBottom();
                            break;
                        }
                        renderer.textTop = height - renderer.layout.getHeight() - renderer.view.getPaddingTop();
                        break;
                    default:
                        if (renderer.usePadding) {
                            renderer.textTop = renderer.view.getPaddingTop();
                            break;
                        }
                        renderer.textTop = 0.0F;
                        break;
                }
                // The box spans from marginHorizontal inside the paddings horizontally to marginVertical above and below the
                // text. With textTop 250, text height 100 and marginVertical 50, it runs from 200 to 400.
                renderer.boxRect = new Rect(renderer.view.getPaddingLeft() + renderer.marginHorizontal, (int) renderer.textTop - renderer.marginVertical,
                        canvas.getWidth() - renderer.view.getPaddingRight() - renderer.marginHorizontal,
                        (int) renderer.textTop + renderer.layout.getHeight() + renderer.marginVertical);
            } catch (Exception e) {
                // Leave the background box unbuilt.
            }
        }

        if (renderer.layout != null) {
            // Save and restore keep the translate from affecting later drawing.
            canvas.save();
            canvas.drawRect(renderer.boxRect, renderer.boxPaint);
            if (renderer.view != null) {
                canvas.translate(renderer.view.getPaddingLeft() + renderer.marginHorizontal, renderer.textTop);
            }
            renderer.layout.draw(canvas);
            canvas.restore();
        }
    }

    /** Callback for when a slide has been finished loading. */
    public interface ResultCallback {

        /** Used when the slide has been loaded.
         * @param success whether the slide was loaded.
         */
        void onResult(boolean success);

    }

}
