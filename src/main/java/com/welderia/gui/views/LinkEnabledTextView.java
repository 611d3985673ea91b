/*
 * AppCompat text view whose attribute-set constructor turns off long clicks, while the
 * context-only constructor leaves long-click behaviour as the base class sets it.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.support.v4.EmptyListener;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.regex.Pattern;

public class LinkEnabledTextView extends AppCompatTextView {

    static {
        Pattern.compile("(@[a-zA-Z0-9_]+)");
        Pattern.compile("(#[a-zA-Z0-9_-]+)");
    }

    public LinkEnabledTextView(Context context) {
        super(context);
    }

    public LinkEnabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
    }

    public void setOnTextLinkClickListener(EmptyListener listener) {
    }
}
