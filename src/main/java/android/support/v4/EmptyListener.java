package android.support.v4;

/**
 * A listener type without a callback: the views that keep one never call it.
 */
public interface EmptyListener {
}
