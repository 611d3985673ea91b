/*
 * Callback that receives a selected position as an integer index.
 */
package android.support.v4;

public interface IndexCallback {
    void onSelect(int index);
}
