/*
 * Marker interface with no methods, which ItemListWidget extends.
 */
package android.support.v4;

public interface ReadableMarker {
}
