package android.support.v4;

import android.content.Context;

import tv.syrenor.hubblaster.R;

public class VideoException extends Exception {
    private int messageResId;

    /**
     * Leaves the resource id at 0, so getDisplayMessage(context) always falls back to the message.
     */
    public VideoException() {
    }

    public VideoException(int err) {
        super("error in operation");
        this.messageResId = err;
    }

    public VideoException(String msg) {
        super(msg);
        // With a context, getDisplayMessage(context) shows err_param instead of msg.
        this.messageResId = R.string.err_param;
    }

    public final String getDisplayMessage(Context context) {
        // Without a context or a resource id, the text comes from the exception message.
        if (context == null || this.messageResId == 0) {
            return "Video Error " + this.getMessage();
        }
        return context.getResources().getString(this.messageResId);
    }
}
