package android.support.v4;

import android.content.Context;

import tv.syrenor.hubblaster.R;

public class VideoException extends Exception {
    private int a;

    /**
     * Leaves the resource id at 0, so getDisplayMessage(context) always falls back to the message.
     */
    public VideoException() {
    }

    public VideoException(int err) {
        super("error in operation");
        this.a = err;
    }

    public VideoException(String msg) {
        super(msg);
        // With a context, getDisplayMessage(context) shows err_param instead of msg.
        this.a = R.string.err_param;
    }

    public final String getDisplayMessage(Context context) {
        // Without a context or a resource id, the text comes from the exception message.
        if (context == null || this.a == 0) {
            return "Video Error " + this.getMessage();
        }
        return context.getResources().getString(this.a);
    }
}
