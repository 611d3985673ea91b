/*
 * Draws a waveform capture as a ring of line segments around the centre of the given rectangle:
 * each sample's index sets its angle and its value sets how far it sits from the centre. Every
 * frame the line colour can step through a colour cycle and a pulse phase advances to grow and
 * shrink the ring; FFT captures draw nothing.
 */
package android.support.v4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class CircleWaveformRenderer extends VisualizerRenderer {
    private float pulsePhase = 0.0f;
    private float distanceWeight = 0.33f;
    private float colorPhase = 0.0f;
    private final Paint linePaint;
    private boolean cycleColors;

    public CircleWaveformRenderer(Paint paint) {
        this.linePaint = paint;
        this.cycleColors = true;
    }

    // Maps a (fraction of the circle, distance) pair to screen coordinates around the centre.
    private float[] toScreen(float[] polar, Rect rect) {
        int centerX = rect.width() / 2;
        int centerY = rect.height() / 2;
        double angle = (double) polar[0] * 2.0 * Math.PI;
        // The pulse factor (1.2 + sin pulsePhase) / 2.2 runs from about 0.09 to 1.0 of the blended radius.
        // The distance weight is distanceWeight (0.33).
        double radius = ((float) (rect.width() / 2) * (1.0f - this.distanceWeight) + this.distanceWeight * polar[1] / 2.0f) * (1.2 + Math.sin(this.pulsePhase)) / 2.2;
        float x = (float) ((double) centerX + Math.sin(angle) * radius);
        float y = (float) ((double) centerY + Math.cos(angle) * radius);
        return new float[]{x, y};
    }

    @Override
    public final void onRender(Canvas canvas, WaveformCapture waveformData, Rect rect) {
        if (this.cycleColors) {
            // Each channel follows the same sine 2 rad apart, and alpha 128 draws the lines half
            // transparent.
            int red = (int) Math.floor((Math.sin(this.colorPhase) + 1.0) * 128.0);
            int green = (int) Math.floor((Math.sin(2.0f + this.colorPhase) + 1.0) * 128.0);
            int blue = (int) Math.floor((Math.sin(4.0f + this.colorPhase) + 1.0) * 128.0);
            this.linePaint.setColor(Color.argb(128, red, green, blue));
            this.colorPhase = (float) ((double) this.colorPhase + 0.03);
        }
        // Segment i joins sample i to sample i+1, four floats each; the fraction i/(n-1) puts the
        // last sample at 1.0, a full turn.
        for (int i = 0; i < waveformData.values.length - 1; i++) {
            // Casting value+128 to byte recentres it: raw -128 gives 0, so distance height/2; raw
            // 0 gives -128, so distance 0.
            float[] from = this.toScreen(new float[]{(float) i / (float) (waveformData.values.length - 1), rect.height() / 2 + (byte)(waveformData.values[i] + 128) * (rect.height() / 2) / 128}, rect);
            this.waveformPoints[i * 4] = from[0];
            this.waveformPoints[i * 4 + 1] = from[1];
            float[] to = this.toScreen(new float[]{(float)(i + 1) / (float) (waveformData.values.length - 1), rect.height() / 2 + (byte)(waveformData.values[i + 1] + 128) * (rect.height() / 2) / 128}, rect);
            this.waveformPoints[i * 4 + 2] = to[0];
            this.waveformPoints[i * 4 + 3] = to[1];
        }
        canvas.drawLines(this.waveformPoints, this.linePaint);
        // The pulse advances 0.04 rad per drawn frame.
        this.pulsePhase = (float) ((double) this.pulsePhase + 0.04);
    }

    @Override
    public final void onRender(Canvas canvas, FftCapture fftData, Rect rect) {
    }
}
