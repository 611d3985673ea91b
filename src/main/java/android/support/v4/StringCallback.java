/*
 * Callback that receives a selected string.
 */
package android.support.v4;

public interface StringCallback {
    void onStringSelected(String text);
}
