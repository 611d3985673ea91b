package com.dalnovex.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.support.v4.WaveformCapture;
import android.support.v4.FftCapture;
import android.support.v4.VisualizerRedrawTask;
import android.support.v4.VisualizerRenderer;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Draws the sound being played through its renderers. The waveform and FFT come from a Visualizer
 * on the output mix; each capture redraws the view on the UI thread.
 */
public abstract class VisualizerView extends View {
    /**
     * The renderers, drawn in the order they were added.
     */
    protected final Set<VisualizerRenderer> renderers = new LinkedHashSet<>();
    private final Rect rect = new Rect();
    private Visualizer visualizer;
    private byte[] waveform;
    private byte[] fft;

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void addRenderer(VisualizerRenderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    /**
     * Drops the data captured so far and links to the output mix again.
     */
    public final void restartCapture() {
        waveform = null;
        fft = null;
        link();
        invalidate();
    }

    /**
     * Called when the view is attached; true also links the capture again.
     */
    public void refreshColors(boolean restart) {
        if (restart) {
            restartCapture();
        }
    }

    /**
     * Redraws the view with the latest capture; posted by the capture listener through VisualizerRedrawTask.
     */
    public static void redraw(VisualizerView view) {
        view.invalidate();
    }

    private void link() {
        release();
        try {
            visualizer = new Visualizer(0);
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                    waveform = bytes;
                    post(new VisualizerRedrawTask(VisualizerView.this));
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                    fft = bytes;
                    post(new VisualizerRedrawTask(VisualizerView.this));
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // No audio capture on this device or without the permission: nothing is drawn.
            release();
        }
    }

    private void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshColors(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        for (VisualizerRenderer renderer : renderers) {
            if (waveform != null) {
                renderer.render(canvas, new WaveformCapture(waveform), rect);
            }
            if (fft != null) {
                renderer.render(canvas, new FftCapture(fft), rect);
            }
        }
    }
}
