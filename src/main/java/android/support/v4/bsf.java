package android.support.v4;

/**
 * One waveform capture: 8-bit unsigned samples.
 */
public final class bsf {
    public final byte[] a;

    public bsf(byte[] bytes) {
        this.a = bytes;
    }
}
