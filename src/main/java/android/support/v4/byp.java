package android.support.v4;

/**
 * Created by the slide show and kept by nothing; it has no state.
 */
public final class byp {
    public byp() {
    }
}
