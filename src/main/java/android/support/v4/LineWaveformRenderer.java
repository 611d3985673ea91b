package android.support.v4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class LineWaveformRenderer extends VisualizerRenderer {
    private float f = 0.0f;
    private float g = 0.0f;
    private final Paint c;
    private final Paint d;
    private boolean cycleColors;

    public LineWaveformRenderer(Paint idle, Paint active) {
        this.c = idle;
        this.d = active;
        this.cycleColors = true;
    }

    @Override
    public final void onRender(Canvas canvas, WaveformCapture waveformData, Rect rect) {
        if (this.cycleColors) {
            int red = (int) Math.floor(128.0 * (1.0 + Math.sin(this.g)));
            int green = (int) Math.floor(128.0 * (1.0 + Math.sin(1.0f + this.g)));
            int blue = (int) Math.floor(128.0 * (1.0 + Math.sin(7.0f + this.g)));
            this.c.setColor(Color.argb(128, red, green, blue));
            this.g = (float) ((double) this.g + 0.03);
        }
        for (int i = 0; i < waveformData.values.length - 1; i++) {
            // Integer division spreads the samples evenly across the full width.
            this.waveformPoints[i * 4] = rect.width() * i / (waveformData.values.length - 1);
            // Samples swing by up to a third of the height around the middle. With height 300,
            // -128 maps to 50 and 127 to 249.
            this.waveformPoints[i * 4 + 1] = rect.height() / 2 + (byte)(waveformData.values[i] + 128) * (rect.height() / 3) / 128;
            this.waveformPoints[i * 4 + 2] = rect.width() * (i + 1) / (waveformData.values.length - 1);
            this.waveformPoints[i * 4 + 3] = rect.height() / 2 + (byte)(waveformData.values[i + 1] + 128) * (rect.height() / 3) / 128;
        }
        float sum = 0.0f;
        // Raw byte magnitudes are summed, leaving out the last sample.
        for (int i = 0; i < waveformData.values.length - 1; i++) {
            sum += (float) Math.abs(waveformData.values[i]);
        }
        // Dividing by length * 128 normalises the level to roughly 0 to 1.
        float level = sum / (float)(waveformData.values.length * 128);
        // A new peak is drawn with the active paint, otherwise the peak decays slowly
        if (level > this.f) {
            this.f = level;
            canvas.drawLines(this.waveformPoints, this.d);
        } else {
            // A 1% drop per frame leaves about 37% of a peak after 100 quiet frames.
            this.f = (float) ((double) this.f * 0.99);
            canvas.drawLines(this.waveformPoints, this.c);
        }
    }

    @Override
    public final void onRender(Canvas canvas, FftCapture fftData, Rect rect) {
    }
}
