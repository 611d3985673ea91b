package android.support.v4;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Base renderer. a holds waveform line endpoints and b holds FFT line endpoints, four floats per
 * segment.
 */
public abstract class bsn {
    protected float[] a;
    protected float[] b;

    public abstract void a(Canvas canvas, bsf waveformData, Rect rect);

    public abstract void a(Canvas canvas, bsg fftData, Rect rect);

    // Grows the waveform point buffer if needed, then draws.
    public final void b(Canvas canvas, bsf waveformData, Rect rect) {
        // Buffers only ever grow. Four floats per input byte cover one segment per byte.
        if (this.a == null || this.a.length < waveformData.a.length * 4) {
            this.a = new float[waveformData.a.length * 4];
        }
        this.a(canvas, waveformData, rect);
    }

    // Grows the FFT point buffer if needed, then draws.
    public final void b(Canvas canvas, bsg fftData, Rect rect) {
        if (this.b == null || this.b.length < fftData.a.length * 4) {
            this.b = new float[fftData.a.length * 4];
        }
        this.a(canvas, fftData, rect);
    }
}
