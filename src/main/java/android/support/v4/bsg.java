package android.support.v4;

/**
 * One FFT capture: pairs of real and imaginary bytes per frequency.
 */
public final class bsg {
    public final byte[] a;

    public bsg(byte[] bytes) {
        this.a = bytes;
    }
}
