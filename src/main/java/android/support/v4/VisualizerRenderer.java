package android.support.v4;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Base renderer. waveformPoints holds waveform line endpoints and fftPoints holds FFT line endpoints, four floats per
 * segment.
 */
public abstract class VisualizerRenderer {
    protected float[] waveformPoints;
    protected float[] fftPoints;

    public abstract void onRender(Canvas canvas, WaveformCapture waveformData, Rect rect);

    public abstract void onRender(Canvas canvas, FftCapture fftData, Rect rect);

    // Grows the waveform point buffer if needed, then draws.
    public final void render(Canvas canvas, WaveformCapture waveformData, Rect rect) {
        // Buffers only ever grow. Four floats per input byte cover one segment per byte.
        if (this.waveformPoints == null || this.waveformPoints.length < waveformData.values.length * 4) {
            this.waveformPoints = new float[waveformData.values.length * 4];
        }
        this.onRender(canvas, waveformData, rect);
    }

    // Grows the FFT point buffer if needed, then draws.
    public final void render(Canvas canvas, FftCapture fftData, Rect rect) {
        if (this.fftPoints == null || this.fftPoints.length < fftData.values.length * 4) {
            this.fftPoints = new float[fftData.values.length * 4];
        }
        this.onRender(canvas, fftData, rect);
    }
}
