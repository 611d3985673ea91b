/*
 * Fills the list dialog layout. It makes the dialog cancelable again, sets the title, hides the
 * empty view and attaches an adapter over the given items. An ItemClickHandler adds each pick to
 * the holder's fragment. Any button tag only triggers BaseCaleidoFragment.prepare, whichever
 * button was pressed.
 */
package android.support.v4;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.syrenor.hubblaster.R;
import android.support.v4.app.FragmentActivity;

public final class ListDialogCallback extends DialogCallback {
    final ServiceHolder holder;
    final ArrayList items;
    final int layoutRes;
    private FragmentActivity activity;
    private int titleRes;

    public ListDialogCallback(ServiceHolder serviceHolder, int title, FragmentActivity activity, ArrayList items, int layout) {
        this.holder = serviceHolder;
        this.titleRes = title;
        this.activity = activity;
        this.items = items;
        this.layoutRes = layout;
    }

    @Override
    public final void onButtonClick(int tag, ButtonDialogFragment dialog) {
        BaseCaleidoFragment.prepare();
    }

    @Override
    public final void onViewCreated(ButtonDialogFragment dialog, ViewGroup view) {
        // ButtonDialogFragment blocks cancelling in onCreateDialog; this runs later, from
        // onCreateView, so it turns cancelling back on.
        dialog.getDialog().setCancelable(true);
        dialog.getDialog().setCanceledOnTouchOutside(true);
        ListView list = view.findViewById(R.id.list);
        ((TextView) view.findViewById(R.id.title)).setText(this.titleRes == 0 ? R.string.str_dialog_list_defaulttitle : this.titleRes);
        view.findViewById(R.id.empty).setVisibility(View.GONE);
        // The activity serves as the adapter's Context for inflating rows.
        list.setAdapter(new ListDialogAdapter(this, this.activity, this.items));
        list.setOnItemClickListener(new ItemClickHandler(this));
        list.setDivider(new ColorDrawable(list.getResources().getColor(R.color.colorPrimaryDark)));
        list.setDividerHeight(1);
    }
}
