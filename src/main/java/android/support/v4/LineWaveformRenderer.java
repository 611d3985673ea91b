/*
 * Draws a waveform capture as connected line segments across the rect. It uses the active paint on
 * frames whose average level tops a decaying peak and the idle paint otherwise. The constructor
 * enables cycling, so the idle paint's colour drifts each frame. FFT captures draw nothing.
 */
package android.support.v4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class LineWaveformRenderer extends VisualizerRenderer {
    private float peakLevel = 0.0f;
    private float colorPhase = 0.0f;
    private final Paint idlePaint;
    private final Paint activePaint;
    private boolean cycleColors;

    public LineWaveformRenderer(Paint idle, Paint active) {
        this.idlePaint = idle;
        this.activePaint = active;
        this.cycleColors = true;
    }

    @Override
    public final void onRender(Canvas canvas, WaveformCapture waveformData, Rect rect) {
        if (this.cycleColors) {
            // The channels follow sines of the shared phase offset by 0, 1 and 7 radians; at phase
            // 0 they give 128, 235 and 212 at alpha 128.
            int red = (int) Math.floor(128.0 * (1.0 + Math.sin(this.colorPhase)));
            int green = (int) Math.floor(128.0 * (1.0 + Math.sin(1.0f + this.colorPhase)));
            int blue = (int) Math.floor(128.0 * (1.0 + Math.sin(7.0f + this.colorPhase)));
            this.idlePaint.setColor(Color.argb(128, red, green, blue));
            this.colorPhase = (float) ((double) this.colorPhase + 0.03);
        }
        for (int i = 0; i < waveformData.values.length - 1; i++) {
            this.waveformPoints[i * 4] = rect.width() * i / (waveformData.values.length - 1);
            // Adding 128 and casting back to byte recentres the sample. With height 300, a stored
            // -128 becomes 0 and sits at y 150, while a stored 0 becomes -128 and sits at 150 +
            // (-128)*100/128 = 50.
            this.waveformPoints[i * 4 + 1] = rect.height() / 2 + (byte)(waveformData.values[i] + 128) * (rect.height() / 3) / 128;
            this.waveformPoints[i * 4 + 2] = rect.width() * (i + 1) / (waveformData.values.length - 1);
            this.waveformPoints[i * 4 + 3] = rect.height() / 2 + (byte)(waveformData.values[i + 1] + 128) * (rect.height() / 3) / 128;
        }
        float sum = 0.0f;
        for (int i = 0; i < waveformData.values.length - 1; i++) {
            sum += (float) Math.abs(waveformData.values[i]);
        }
        // This is the average absolute sample against full scale; the sum skips the last sample
        // while the divisor counts it.
        float level = sum / (float)(waveformData.values.length * 128);
        // A new peak is drawn with the active paint, otherwise the peak decays slowly
        if (level > this.peakLevel) {
            this.peakLevel = level;
            canvas.drawLines(this.waveformPoints, this.activePaint);
        } else {
            this.peakLevel = (float) ((double) this.peakLevel * 0.99);
            canvas.drawLines(this.waveformPoints, this.idlePaint);
        }
    }

    @Override
    public final void onRender(Canvas canvas, FftCapture fftData, Rect rect) {
    }
}
