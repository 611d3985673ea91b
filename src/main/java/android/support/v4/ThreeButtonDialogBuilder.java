/*
 * Dialog callback for a titled dialog with two or three text buttons. It fills the title and
 * button labels from string resources and styles each label. Each label gets the accent colour,
 * 18sp and no shadow. It reports the tapped button to an IndexCallback as tag / 1000 before
 * dismissing.
 */
package android.support.v4;

import android.support.v4.app.FragmentActivity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.syrenor.hubblaster.R;

public final class ThreeButtonDialogBuilder extends DialogCallback {


    private int button1ResId;
    private int button2ResId;
    private int button3ResId;
    private IndexCallback callback;
    private FragmentActivity context;
    private int titleResId;
    private String titleArg;
    private Resources resources;

    public ThreeButtonDialogBuilder(final FragmentActivity context, final IndexCallback callback, final int titleResId, final String titleArg, final int button1ResId, final int button2ResId, final int button3ResId) {
        this.context = context;
        this.callback = callback;
        this.titleResId = titleResId;
        this.titleArg = titleArg;
        this.button1ResId = button1ResId;
        this.button2ResId = button2ResId;
        this.button3ResId = button3ResId;
        // Resources are read once from the activity and reused for every button label.
        this.resources = this.context.getResources();
    }

    @Override
    public final void onButtonClick(final int tag, final ButtonDialogFragment buttonDialogFragment) {
        // Integer division maps tags 1000 to 1999 to 1 and 2000 to 2999 to 2; for example, tag
        // 3000 gives 3.
        this.callback.onSelect(tag / 1000);
        buttonDialogFragment.dismiss();
    }

    @Override
    public final void onViewCreated(final ButtonDialogFragment buttonDialogFragment, final ViewGroup viewGroup) {
        // Lets a tap outside cancel the dialog. The title is the titleResId format string filled
        // with titleArg.
        buttonDialogFragment.getDialog().setCanceledOnTouchOutside(true);
        ((TextView)viewGroup.findViewById(R.id.txtTitle)).setText(this.context.getString(this.titleResId, this.titleArg));
        // getColor(int) reads the accent colour without applying a theme.
        final int color = viewGroup.getResources().getColor(R.color.colorAccent);
        final TextView textView = viewGroup.findViewById(R.id.txtButton1);
        textView.setText(this.resources.getString(this.button1ResId));
        // A zero-radius shadow layer removes any shadow the label had.
        textView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        textView.setTextSize(18.0f);
        // This call replaces the plain 18 set just before.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        textView.setTextColor(color);
        final TextView textView2 = viewGroup.findViewById(R.id.txtButton2);
        textView2.setText(this.resources.getString(this.button2ResId));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        textView2.setTextColor(color);
        textView2.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        // The third button is filled in and made visible only for a positive resource id when the
        // layout has that view. Otherwise it keeps the visibility set in the layout.
        if (this.button3ResId > 0) {
            final View viewById = viewGroup.findViewById(R.id.txtButton3);
            if (viewById != null) {
                final TextView textView3 = (TextView)viewById;
                textView3.setText(this.resources.getString(this.button3ResId));
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                textView3.setTextColor(color);
                textView3.setVisibility(View.VISIBLE);
                textView3.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            }
        }
    }

}
