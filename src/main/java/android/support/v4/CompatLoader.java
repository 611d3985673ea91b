package android.support.v4;

/**
 * Adds no members and behaves exactly as its superclass.
 */
public final class CompatLoader extends VideoException {
}
