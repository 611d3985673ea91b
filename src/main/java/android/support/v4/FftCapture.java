package android.support.v4;

/**
 * One FFT capture: pairs of real and imaginary bytes per frequency.
 */
public final class FftCapture {
    public final byte[] values;

    public FftCapture(byte[] bytes) {
        this.values = bytes;
    }
}
