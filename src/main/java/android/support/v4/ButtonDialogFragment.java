/*
 * Shows a dialog fragment built from a layout resource and turns numerically tagged buttons inside
 * it into callback triggers. openDialog stores the size and callback on a new instance, passes the
 * layout id through the arguments bundle and shows it. onCreateDialog removes the title and blocks
 * cancelling. onCreateView inflates the layout, lets the callback prepare it, then walks it with
 * styleButtons. Buttons tagged 1 to 99 form a single-choice group whose tint ButtonClickListener
 * updates, and onStart resizes the window only when a positive width was given.
 */
package android.support.v4;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;

import tv.syrenor.hubblaster.R;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public final class ButtonDialogFragment extends DialogFragment {
    /**
     * Selectable buttons in the order the layout walk finds them; the first one added starts with
     * the accent tint.
     */
    final ArrayList<View> buttons = new ArrayList<>();
    /**
     * Set by openDialog; when it is null, styleButtons wires no buttons at all.
     */
    protected DialogCallback callback;
    /**
     * setLayout applies it in onStart when width is positive.
     */
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int layoutRes;
    /**
     * A value below 0 leaves the first-added selectable button as the highlighted one.
     */
    private int selectedTag = -1;
    /**
     * Zero keeps the window at its default size.
     */
    private int width = 0;

    /**
     * Height may be a LayoutParams constant such as MATCH_PARENT, but width takes effect only when
     * it is positive, so a constant passed as width leaves the window unresized.
     */
    public static ButtonDialogFragment openDialog(FragmentActivity hostActivity, int res, int width, int height, DialogCallback callback) {
        FragmentManager manager = hostActivity.getSupportFragmentManager();
        ButtonDialogFragment dialog = new ButtonDialogFragment();
        dialog.width = width;
        dialog.height = height;
        dialog.callback = callback;
        Bundle bundle = new Bundle();
        // The layout id travels in the arguments and is read back in onCreateView, where 0 falls
        // back to the default layout.
        bundle.putInt("LAYOUT", res);
        dialog.setArguments(bundle);
        dialog.show(manager, "fragment_edit_name");
        return dialog;
    }

    /**
     * The window is MATCH_PARENT tall when width is positive.
     */
    public static ButtonDialogFragment openDialog(FragmentActivity hostActivity, int res, int width, DialogCallback callback) {
        return openDialog(hostActivity, res, width, ViewGroup.LayoutParams.MATCH_PARENT, callback);
    }

    /**
     * Width 0 means onStart never calls setLayout, so the height default has no effect here.
     */
    public static ButtonDialogFragment openDialog(FragmentActivity hostActivity, int res, DialogCallback callback) {
        return openDialog(hostActivity, res, 0, callback);
    }

    // Wires up buttons whose tag holds a number: 1..99 are selectable, 1000 and above also react to long clicks
    private void styleButtons(ViewGroup view, ViewGroup full) {
        if (this.callback != null) {
            int count = view.getChildCount();
            int x = 0;
            while (x < count) {
                View child = view.getChildAt(x);
                if (!(child instanceof Button) && !(child instanceof ImageButton)) {
                    if (child instanceof ViewGroup) {
                        styleButtons((ViewGroup) child, full);
                    }
                } else if (child.getTag() != null) {
                    try {
                        // Tags must be String values holding decimal numbers; any other tag throws
                        // and the button stays unwired. Example: "5" joins the selectable group,
                        // "1200" gets click and long-click listeners, and "0" only dismisses and
                        // reports on click.
                        int val = Integer.valueOf((String) child.getTag());
                        if (val > 0 && val < 100) {
                            this.buttons.add(child);
                            // Only the first selectable button found gets the accent; each later
                            // one gets a zero tint.
                            child.setBackgroundTintList(ColorStateList.valueOf(this.buttons.size() == 1 ? ThemeColors.getAccentColor() : 0));
                        }
                        child.setOnClickListener(new ButtonClickListener(this, val));
                        if (val >= 1000) {
                            child.setOnLongClickListener(new ButtonLongClickListener(this, val));
                        }
                    } catch (ClassCastException | NumberFormatException e) {
                    }
                }
                x++;
            }
            // Runs at the end of every recursion level, retinting all buttons collected so far; a
            // selectedTag of 3 leaves only the button tagged "3" accented.
            if (this.selectedTag >= 0) {
                int selected = this.selectedTag;
                for (View b : this.buttons) {
                    try {
                        b.setBackgroundTintList(ColorStateList.valueOf(Integer.parseInt((String) b.getTag()) == selected ? ThemeColors.getAccentColor() : 0));
                    } catch (Throwable th) {
                    }
                }
            }
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.callback.onCancelled();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before content is set, hence
        // here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A callback's onViewCreated runs later and may turn cancelling back on, as
        // ListDialogCallback does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutRes = getArguments().getInt("LAYOUT", R.layout.dialog_default);
        if (this.layoutRes == 0) {
            this.layoutRes = R.layout.dialog_default;
        }
        ViewGroup view = (ViewGroup) inflater.inflate(this.layoutRes, container);
        // The callback sees the inflated view before styleButtons runs, so buttons it tags or adds
        // there are wired too.
        if (this.callback != null) {
            this.callback.onViewCreated(this, view);
        }
        styleButtons(view, view);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.width > 0) {
            int width = this.width;
            int height = this.height;
            if (width > 0) {
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.getWindow().setLayout(width, height);
                }
            }
        }
    }
}
