package android.support.v4;

/**
 * One waveform capture: 8-bit unsigned samples.
 */
public final class WaveformCapture {
    public final byte[] values;

    public WaveformCapture(byte[] bytes) {
        this.values = bytes;
    }
}
