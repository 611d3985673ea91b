package android.support.v4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class RadialFftRenderer extends VisualizerRenderer {
    private float pulsePhase = 0.0f;
    private float pulseDepth = 0.4f;
    private float spin = 0.0f;
    private float distanceWeight = 0.4f;
    private float colorPhase = 0.0f;
    private final Paint linePaint;
    private boolean cycleColors;
    private int stride;

    public RadialFftRenderer(Paint paint) {
        this.linePaint = paint;
        // Every 32nd byte starts a real/imaginary pair. The bytes between pairs are skipped.
        this.stride = 32;
        this.cycleColors = true;
    }

    // Maps a (fraction of the circle, distance) pair to screen coordinates around the centre.
    private float[] toScreen(float[] polar, Rect rect) {
        int centerX = rect.width() / 2;
        int centerY = rect.height() / 2;
        double angle = (double) polar[0] * 2.0 * Math.PI;
        // The distance is blended into half the width with weight distanceWeight (0.4). The result is then
        // scaled by a pulse between 0.6 and 1.0 as sin(pulsePhase) swings.
        double radius = ((float) (rect.width() / 2) * (1.0f - this.distanceWeight) + this.distanceWeight * polar[1] / 2.0f) * (1.0f - this.pulseDepth + this.pulseDepth * (1.0 + Math.sin(this.pulsePhase)) / 2.0);
        // spin turns the whole figure. With sin for x and cos for y, angle 0 points straight down.
        float x = (float) ((double) centerX + Math.sin((double) this.spin + angle) * radius);
        float y = (float) ((double) centerY + Math.cos(angle + (double) this.spin) * radius);
        return new float[]{x, y};
    }

    @Override
    public final void onRender(Canvas canvas, WaveformCapture waveformData, Rect rect) {
    }

    @Override
    public final void onRender(Canvas canvas, FftCapture fftData, Rect rect) {
        if (this.cycleColors) {
            // The colour cycles with colorPhase, and each channel is 2 rad out of phase. Alpha 128 keeps
            // the lines half transparent.
            int red = (int) Math.floor(128.0 * (1.0 + Math.sin(this.colorPhase)));
            int green = (int) Math.floor(128.0 * (1.0 + Math.sin(2.0f + this.colorPhase)));
            int blue = (int) Math.floor(128.0 * (1.0 + Math.sin(4.0f + this.colorPhase)));
            this.linePaint.setColor(Color.argb(128, red, green, blue));
            this.colorPhase = (float) ((double) this.colorPhase + 0.03);
        }
        for (int i = 0; i < fftData.values.length / this.stride; i++) {
            // Example: with 1024 bytes, segment 1 sits at 32 / 1023 of the way round.
            float position = (float) (this.stride * i) / (fftData.values.length - 1);
            byte re = fftData.values[this.stride * i];
            byte im = fftData.values[this.stride * i + 1];
            // Example: re = 10 and im = 0 give log10(100) * 75 = 150.
            float magnitude = (float) Math.log10((float) (re * re + im * im)) * 75.0f;
            // The inner end moves in by a quarter of the magnitude and the outer end moves out by
            // the full magnitude.
            float[] point = this.toScreen(new float[]{position, (float) (rect.height() / 2) - magnitude / 4.0f}, rect);
            this.fftPoints[i * 4] = point[0];
            this.fftPoints[i * 4 + 1] = point[1];
            point = this.toScreen(new float[]{position, (float) (rect.height() / 2) + magnitude}, rect);
            this.fftPoints[i * 4 + 2] = point[0];
            this.fftPoints[i * 4 + 3] = point[1];
        }
        canvas.drawLines(this.fftPoints, this.linePaint);
        // Pulse and rotation both advance once per drawn frame.
        this.pulsePhase = (float) ((double) this.pulsePhase + 0.13);
        this.spin = (float) ((double) this.spin + 0.28);
    }
}
