/*
 * A checked exception with no message or fields beyond its serialization identifier.
 */
package android.support.v4;

public final class LoadFailedException extends Exception {
    private static final long serialVersionUID = 4249474827175288425L;
}
