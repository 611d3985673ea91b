/*
 * Fragment without a layout resource whose view the subclass builds from the XML attributes in
 * onInflate, handed on to setCustomView.
 */
package android.support.v4;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public abstract class ViewInflaterFragment extends BaseFragment {

    public ViewInflaterFragment(){
        super(0);
    }

    public abstract View createView(Context context, AttributeSet attrs);

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // onInflate runs only for fragments declared in layout XML, so other uses get no view from
        // here.
        setCustomView(createView(context, attrs));
    }
}
