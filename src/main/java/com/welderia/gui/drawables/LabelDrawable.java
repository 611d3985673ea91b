/*
 * Draws a single line of label text onto a canvas, positioned relative to where a host TextView's
 * own text sits. Styling comes from the LabeledInterpolatedTextView XML attributes, read once at
 * construction, and from the host's text size and gravity when one is given. setText stores the
 * text, marks blank text as empty and invalidates. draw picks a baseline from the vertical gravity
 * and the labelAtBottom flag, then a left or centre x.
 */
package com.welderia.gui.drawables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import tv.syrenor.hubblaster.R;
import android.support.v4.SharedOptions;
import android.support.v4.FontCache;
import android.support.v4.ScreenUtils;
import android.support.v4.StringUtils;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LabelDrawable extends Drawable {

    private TextPaint paint;

    /**
     * Host TextView text size in pixels; stays 0 when built from a Context alone, so the label is
     * then placed as if the host text had no height.
     */
    private int textSize;
    /**
     * Host gravity; 0 without a TextView, which falls to the top-aligned default case in draw.
     */
    private int gravity;

    private int labelColor;
    private int labelSize;
    private int padding;
    private int paddingHorizontal;

    private String typefaceName;

    public String text;

    /**
     * True for null or blank text; draw then renders nothing.
     */
    public boolean empty = true;

    private boolean labelAtBottom;
    private boolean labelCenter;

    public LabelDrawable(Context context, AttributeSet attrs) {
        paint = new TextPaint();
        readAttributes(context, attrs);
        applyTextStyle(context, null);
    }

    public LabelDrawable(TextView textView, AttributeSet attrs) {
        paint = new TextPaint();
        readAttributes(textView.getContext(), attrs);
        applyTextStyle(textView.getContext(), textView);
    }

    /**
     * With null attrs every style field keeps its Java default, so labelSize and labelColor are 0
     * and the text stays null.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray attribs = context.obtainStyledAttributes(attrs, R.styleable.LabeledInterpolatedTextView);
            labelColor = attribs.getColor(R.styleable.LabeledInterpolatedTextView_labelColor, Color.WHITE);
            labelAtBottom = attribs.getBoolean(R.styleable.LabeledInterpolatedTextView_labelAtBottom, false);
            labelCenter = attribs.getBoolean(R.styleable.LabeledInterpolatedTextView_labelCenter, false);
            String label = attribs.getString(R.styleable.LabeledInterpolatedTextView_label);
            labelSize = (int) attribs.getDimension(R.styleable.LabeledInterpolatedTextView_labelSize, ScreenUtils.dpToPx(12));
            padding = (int) attribs.getDimension(R.styleable.LabeledInterpolatedTextView_labelPadding, 0);
            paddingHorizontal = (int) attribs.getDimension(R.styleable.LabeledInterpolatedTextView_labelPaddingHorizontal, 0);
            typefaceName = attribs.getString(R.styleable.LabeledInterpolatedTextView_labelTypeface);
            attribs.recycle();

            // Runs before applyTextStyle, so the paint is not yet styled; invalidateSelf only
            // requests a redraw.
            setText(label);
        }
    }

    private void applyTextStyle(Context context, TextView textView) {
        if (textView != null) {
            textSize = (int) textView.getTextSize();
            gravity = textView.getGravity();
        }

        // Label size and colour come from the attributes, never from the host TextView.
        paint.setTextSize(labelSize);
        paint.setColor(labelColor);
        paint.setStyle(Paint.Style.FILL);

        if (labelCenter)
            paint.setTextAlign(Paint.Align.CENTER);

        // A missing typeface attribute falls back to the shared light font name.
        if (typefaceName == null)
            typefaceName = SharedOptions.fontLight;

        // After the fallback above, the TextView's typeface is used only if SharedOptions.fontLight was also null.
        if (typefaceName == null && textView != null)
            paint.setTypeface(textView.getTypeface());
        else
            paint.setTypeface(FontCache.loadFont(context, typefaceName));
    }

    public final void setText(String text) {
        this.text = text;
        empty = StringUtils.isBlank(text);

        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!empty) {
            int drawY;

            // Only the vertical bits of gravity count; TOP and any other value take the default
            // branch.
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    // Example: with height 100, textSize 20, labelSize 12 and padding 2, the
                    // baseline is 50-10-2=38 above the text, or 50+10+12-2=70 below it.
                    drawY = labelAtBottom ?
                            (canvas.getHeight() >> 1) + (textSize >> 1) + labelSize - padding :
                            (canvas.getHeight() >> 1) - (textSize >> 1) - padding;
                    break;
                case Gravity.BOTTOM:
                    // Below the text, the baseline is the bottom edge minus padding; above it, the
                    // baseline is raised by the text height.
                    drawY = labelAtBottom ?
                        canvas.getHeight() - padding :
                            canvas.getHeight() - textSize - padding;
                    break;
                default:
                    // Top gravity: the baseline is offset by labelSize because drawText positions
                    // the baseline, not the top of the glyphs.
                    drawY = labelAtBottom ?
                            textSize + labelSize + padding :
                            labelSize + padding;
            }

            // With CENTER alignment the x is the canvas midpoint; otherwise the text starts at
            // paddingHorizontal.
            int drawX = labelCenter ? canvas.getWidth() >> 1 : paddingHorizontal;

            canvas.drawText(text, drawX, drawY, paint);
        }
    }

    @Override
    public int getOpacity() {
        return paint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

}
