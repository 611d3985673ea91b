/*
 * Dialog button handler that reads the edit text's contents when the button is pressed and passes
 * them to the TextListener. An empty field gives an empty string.
 */
package android.support.v4;

import android.content.DialogInterface;
import android.widget.EditText;

public final class TextInputClickListener implements DialogInterface.OnClickListener {


    private EditText textInput;
    private TextListener callback;
    public TextInputClickListener(final EditText textInput, final TextListener callback) {
        this.textInput = textInput;
        this.callback = callback;
    }
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.callback.onTextSelected(this.textInput.getText().toString());
    }

}
