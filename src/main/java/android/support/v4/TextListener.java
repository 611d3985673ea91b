/*
 * Listener that receives selected text as a string.
 */
package android.support.v4;

public interface TextListener {
    void onTextSelected(String text);
}
