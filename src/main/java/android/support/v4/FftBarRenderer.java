/*
 * Draws an FFT capture as vertical bars, using each stride-th byte pair as real and imaginary
 * parts and sizing each bar from its magnitude in decibels; waveform captures draw nothing.
 */
package android.support.v4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class FftBarRenderer extends VisualizerRenderer {
    private int stride = 16;
    private final Paint paint;
    private final boolean upsideDown;

    public FftBarRenderer(Paint paint, boolean upsideDown) {
        this.paint = paint;
        this.upsideDown = upsideDown;
    }

    @Override
    public final void onRender(Canvas canvas, WaveformCapture waveformData, Rect rect) {
    }

    @Override
    public final void onRender(Canvas canvas, FftCapture fftData, Rect rect) {
        // Only every 16th byte starts a bar, so 1024 values give 64 bars; x is stride * i * 4,
        // which puts bars 64 pixels apart whatever the rect width.
        int barCount = fftData.values.length / this.stride;
        for (int i = 0; i < barCount; i++) {
            byte re = fftData.values[this.stride * i];
            byte im = fftData.values[this.stride * i + 1];
            // For re=3 and im=4, 10*log10(25)=13.97 truncates to 13, giving a bar 13*4-10 = 42
            // pixels long that hangs from the top when upsideDown and rises from the rect's bottom
            // otherwise.
            int decibels = (int) (10.0 * Math.log10((float) (re * re + im * im)));
            this.fftPoints[i * 4] = this.stride * i * 4;
            this.fftPoints[i * 4 + 2] = this.stride * i * 4;
            if (this.upsideDown) {
                this.fftPoints[i * 4 + 1] = 0.0f;
                this.fftPoints[i * 4 + 3] = decibels * 4 - 10;
                continue;
            }
            this.fftPoints[i * 4 + 1] = rect.height();
            this.fftPoints[i * 4 + 3] = rect.height() - (decibels * 4 - 10);
        }
        canvas.drawLines(this.fftPoints, this.paint);
    }
}
