/*
 * Draws audio visualizations in one of four modes and picks their colors. refreshColors reads the
 * parent view's background. A bitmap there goes to Palette, whose asynchronous callback
 * onGenerated sets titleColor and bodyColor, rebuilds the renderers and makes the view visible.
 * Any other background takes the theme accent colors at once. setMode rebuilds the renderer list
 * from the stored mode, so it must run again after the colors change, and both color paths end by
 * calling it. Only BARS uses the picked colors; the other modes have fixed paints.
 */
package com.dalnovex.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.FftBarRenderer;
import android.support.v4.RadialFftRenderer;
import android.support.v4.CircleWaveformRenderer;
import android.support.v4.LineWaveformRenderer;
import android.support.v4.ScaledBitmapDrawable;
import android.support.v4.ThemeColors;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerPackView extends VisualizerView implements Palette.PaletteAsyncListener {
    /**
     * Current VisualizerMode constant, kept so a color change can rebuild the same mode.
     */
    private int mode;
    /**
     * Colors for the BARS mode: titleColor paints the bottom bars and bodyColor the top bars, and
     * updateColors or onGenerated resets both.
     */
    private int titleColor;
    private int bodyColor;

    public VisualizerPackView(Context context) {
        this(context, null);
    }

    public VisualizerPackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerPackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setMode is not called here, so this class first builds its renderers when refreshColors
        // or onGenerated calls setMode.
        mode = VisualizerPackView.VisualizerMode.BARS;
    }

    private void updateColors() {
        // bodyColor is derived from titleColor, so it ends up darkened twice from the accent
        // color.
        titleColor = ThemeColors.darken(ThemeColors.getAccentColor());
        bodyColor = ThemeColors.darken(titleColor);
    }

    @Override
    public final void refreshColors(boolean restart) {
        // The background is read from the parent, not from this view, so a parent must already
        // exist.
        final View mParent = (View) getParent();
        Drawable background = mParent.getBackground();
        if (background instanceof ScaledBitmapDrawable) {
            // In both bitmap branches the colors and renderers change later, when Palette calls
            // onGenerated; until then the old renderers stay in place.
            setBitmap(((ScaledBitmapDrawable) background).bitmap);

        } else if (background instanceof BitmapDrawable) {
            setBitmap(((BitmapDrawable) background).getBitmap());

        } else {
            // No bitmap to take colors from, use the theme colors
            updateColors();
            setMode(mode);
        }

        // restartCapture runs right away, so with a bitmap background capture restarts before the
        // new colors arrive.
        if (restart) {
            restartCapture();
        }
    }

    @Override
    public void onGenerated(Palette palette) {
        // The title color prefers the vibrant swatch and falls back to the dominant one; the body
        // color tries dark muted, then dark vibrant, then dominant.
        Palette.Swatch swatch = palette.getVibrantSwatch();
        if (swatch == null) {
            swatch = palette.getDominantSwatch();
        }

        if (swatch != null) {
            titleColor = swatch.getTitleTextColor();

            swatch = palette.getDarkMutedSwatch();
            if (swatch == null) {
                swatch = palette.getDarkVibrantSwatch();
            }
            if (swatch == null) {
                swatch = palette.getDominantSwatch();
            }

            if (swatch != null) {
                bodyColor = swatch.getBodyTextColor();
            } else {
                // updateColors overwrites titleColor too, so a failed body lookup also replaces
                // the title color just taken from the swatch.
                updateColors();
            }
        } else {
            updateColors();
        }

        setMode(mode);
        setVisibility(View.VISIBLE);
    }

    public void setBitmap(Bitmap bitmap) {
        // Palette computes the swatches off the calling thread and reports the result to
        // onGenerated on this object.
        Palette.generateAsync(bitmap, this);
    }

    public void setMode(final int mode) {
        this.mode = mode;
        // Clearing first means each call replaces the renderers rather than adding to them.
        renderers.clear();
        switch (mode) {
            case VisualizerMode.BARS:
                Paint bottom = new Paint();
                bottom.setStrokeWidth(12.0f);
                bottom.setAntiAlias(true);
                // Color.argb keeps only the RGB channels of titleColor and fixes alpha at 200, so
                // the bars are partly transparent whatever alpha the swatch had.
                bottom.setColor(Color.argb(200,
                    Color.red(titleColor),
                    Color.green(titleColor),
                    Color.blue(titleColor)));
                FftBarRenderer bottomBars = new FftBarRenderer(bottom, false);
                addRenderer(bottomBars);

                Paint top = new Paint();
                top.setStrokeWidth(12.0f);
                top.setAntiAlias(true);
                top.setColor(Color.argb(200,
                    Color.red(bodyColor),
                    Color.green(bodyColor),
                    Color.blue(bodyColor)));
                // The boolean flag separates the two bar renderers: false for the bottom set, true
                // for the top set.
                FftBarRenderer topBars = new FftBarRenderer(top, true);
                addRenderer(topBars);
                break;

            case VisualizerMode.LINE:
                Paint line = new Paint();
                line.setStrokeWidth(3.0f);
                line.setAntiAlias(true);
                line.setColor(Color.argb(255, 222, 92, 143));
                CircleWaveformRenderer circleWave = new CircleWaveformRenderer(line);
                addRenderer(circleWave);
                break;

            case VisualizerMode.LIGHTEN:
                Paint paint = new Paint();
                paint.setStrokeWidth(8.0f);
                paint.setAntiAlias(true);
                // The LIGHTEN transfer mode keeps the lighter of the paint and the pixels already
                // drawn, channel by channel.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                paint.setColor(Color.argb(255, 222, 92, 143));
                RadialFftRenderer radialFftRenderer = new RadialFftRenderer(paint);
                addRenderer(radialFftRenderer);
                break;

            case VisualizerMode.DUAL_PAINT:
                Paint linePaint = new Paint();
                linePaint.setStrokeWidth(1.0f);
                linePaint.setAntiAlias(true);
                linePaint.setColor(Color.argb(88, 0, 128, 255));

                Paint lineFlashPaint = new Paint();
                lineFlashPaint.setStrokeWidth(5.0f);
                lineFlashPaint.setAntiAlias(true);
                lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
                // One renderer gets two paints: a thin, translucent blue one and a thicker, mostly
                // opaque white one.
                LineWaveformRenderer waveLine = new LineWaveformRenderer(linePaint, lineFlashPaint);
                addRenderer(waveLine);
                break;

            // An unknown mode adds nothing, so renderers stays empty after the clear.
            default:
                break;
        }
    }

    // Visualizer modes, numbered from 1
    public static final class VisualizerMode {
        public static final int BARS = 1;
        public static final int LINE = 2;
        public static final int LIGHTEN = 3;
        public static final int DUAL_PAINT = 4;

        private static final int[] MODES = new int[]{BARS, LINE, LIGHTEN, DUAL_PAINT};

        public static int[] values() {
            // Returns a copy, so callers that change the array cannot alter MODES.
            return MODES.clone();
        }
    }
}
