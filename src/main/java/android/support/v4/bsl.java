package android.support.v4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class bsl extends bsn {
    private float e = 0.0f;
    private float f = 0.33f;
    private float g = 0.0f;
    private final Paint c;
    private boolean d;

    public bsl(Paint paint) {
        this.c = paint;
        this.d = true;
    }

    // Maps a (fraction of the circle, distance) pair to screen coordinates around the centre.
    private float[] a(float[] polar, Rect rect) {
        int centerX = rect.width() / 2;
        int centerY = rect.height() / 2;
        double angle = (double) polar[0] * 2.0 * Math.PI;
        // The pulse factor (1.2 + sin e) / 2.2 runs from about 0.09 to 1.0 of the blended radius.
        // The distance weight is f (0.33).
        double radius = ((float) (rect.width() / 2) * (1.0f - this.f) + this.f * polar[1] / 2.0f) * (1.2 + Math.sin(this.e)) / 2.2;
        float x = (float) ((double) centerX + Math.sin(angle) * radius);
        float y = (float) ((double) centerY + Math.cos(angle) * radius);
        return new float[]{x, y};
    }

    @Override
    public final void a(Canvas canvas, bsf waveformData, Rect rect) {
        if (this.d) {
            int red = (int) Math.floor((Math.sin(this.g) + 1.0) * 128.0);
            int green = (int) Math.floor((Math.sin(2.0f + this.g) + 1.0) * 128.0);
            int blue = (int) Math.floor((Math.sin(4.0f + this.g) + 1.0) * 128.0);
            this.c.setColor(Color.argb(128, red, green, blue));
            this.g = (float) ((double) this.g + 0.03);
        }
        // Each sample is joined to the next, giving length - 1 segments. Fewer than two samples
        // draw nothing.
        for (int i = 0; i < waveformData.a.length - 1; i++) {
            // Adding 128 and casting back to byte flips the top bit, so 0 becomes -128 and -128
            // becomes 0. With height 400 the distance spans 0 (at -128) to 398 (at 127).
            float[] from = this.a(new float[]{(float) i / (float) (waveformData.a.length - 1), rect.height() / 2 + (byte)(waveformData.a[i] + 128) * (rect.height() / 2) / 128}, rect);
            this.a[i * 4] = from[0];
            this.a[i * 4 + 1] = from[1];
            float[] to = this.a(new float[]{(float)(i + 1) / (float) (waveformData.a.length - 1), rect.height() / 2 + (byte)(waveformData.a[i + 1] + 128) * (rect.height() / 2) / 128}, rect);
            this.a[i * 4 + 2] = to[0];
            this.a[i * 4 + 3] = to[1];
        }
        canvas.drawLines(this.a, this.c);
        // The pulse phase advances 0.04 per frame, only on waveform frames.
        this.e = (float) ((double) this.e + 0.04);
    }

    @Override
    public final void a(Canvas canvas, bsg fftData, Rect rect) {
    }
}
