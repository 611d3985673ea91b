/*
 * Switch that, on checked changes while attached, shows or hides views in its parent's subtree by
 * tag, optionally swaps its label and passes the same state to one linked switch. After
 * attachment, checked changes go through setCheckedInternal. With confirmation enabled, clicks
 * open AppHelper.confirm instead and setChecked is ignored. onAttachedToWindow posts
 * deferredStateRunnable, and setCheckedInternal cancels it if it is still pending.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.AppHelper;
import tv.syrenor.hubblaster.R;
import android.support.v4.SwitchSyncTask;
import android.support.v4.SwitchToggleTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A special implementation of a switch (toggle button) that can hide/show elements marked by tag,
 * typically "tag_ON", "tag_OFF" matches with tag of the carrier switch ex: "tag"
 */
public class TagSwitch extends SwitchCompat implements View.OnClickListener {

    public TagSwitch linkedSwitch;

    private Runnable deferredStateRunnable = new SwitchSyncTask(this);

    private boolean confirmBeforeToggle;

    private int confirmTextOnId;
    private int confirmTextOffId;
    private String textOn;
    private String textOff;

    @Override
    public void onClick(View v) {
    }

    /**
     * Walks the whole subtree depth first. A child tagged tagText + "_ON" is shown when isOn and
     * gone otherwise, "_OFF" is the reverse, and other tags are left alone; with tag "wifi" and
     * isOn true, "wifi_ON" becomes VISIBLE and "wifi_OFF" GONE. Every tag met must be a String or
     * null, because it is cast.
     */
    private static void updateTagVisibility(ViewGroup layout, String tagText, boolean isOn) {
        if (tagText != null) {
            if (layout != null) {
                String itemTag;
                for (int i = 0, n = layout.getChildCount(); i < n; i++) {
                    View v = layout.getChildAt(i);
                    itemTag = (String) v.getTag();
                    if (itemTag != null) {
                        if (itemTag.equals(tagText + "_ON")) {
                            v.setVisibility(isOn ? VISIBLE : GONE);
                        } else if (itemTag.equals(tagText + "_OFF")) {
                            v.setVisibility(isOn ? GONE : VISIBLE);
                        }
                    }
                    if (v instanceof ViewGroup) {
                        updateTagVisibility((ViewGroup) v, tagText, isOn);
                    }
                }
            }
        }
    }

    public static void syncTagVisibility(TagSwitch tagSwitch, boolean isChecked) {
        tagSwitch.applyTagVisibility(isChecked);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(deferredStateRunnable, 25);
    }

    @Override
    public boolean performClick() {
        // With confirmation on, a click does not toggle. It asks with the text for the opposite
        // state and hands over the current state. The context must be a FragmentActivity, or the cast throws
        // ClassCastException.
        if (confirmBeforeToggle) {
            boolean isChecked = isChecked();
            AppHelper.confirm((FragmentActivity) getContext(), (isChecked ? confirmTextOffId : confirmTextOnId), new SwitchToggleTask(this, isChecked));
            return true;
        } else {
            return super.performClick();
        }
    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.TagSwitch, defStyle, 0);

        confirmBeforeToggle = a.getBoolean(R.styleable.TagSwitch_switchConfirm, false);
        // Missing attributes leave the ids at 0, confirmation off and the texts null; the
        // context-only constructor skips loading, so those defaults stay.
        confirmTextOnId = a.getResourceId(R.styleable.TagSwitch_switchConfirmTextIdOn, 0);
        confirmTextOffId = a.getResourceId(R.styleable.TagSwitch_switchConfirmTextIdOff, 0);

        textOn = a.getString(R.styleable.TagSwitch_switchTextOn);
        textOff = a.getString(R.styleable.TagSwitch_switchTextOff);

        a.recycle();
    }

    @Override
    public void setChecked(boolean checked) {
        // Before attachment only the base state changes, with no tag, text or linked-switch
        // updates.
        if (!isAttachedToWindow()) {
            super.setChecked(checked);
        } else if (!confirmBeforeToggle) {
            setCheckedInternal(checked, false);
        }
    }

    public TagSwitch(Context context) {
        super(context);
    }

    public TagSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public TagSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, defStyle);
    }

    private void applyTagVisibility(boolean isChecked) {
        updateTagVisibility((ViewGroup) getParent(), (String) this.getTag(), isChecked);
    }

    public final void setCheckedInternal(boolean isChecked, boolean isLinked) {
        TagSwitch toggle = this;
        while (true) {
            // Removing the pending deferred run keeps it from running after this explicit change.
            toggle.removeCallbacks(toggle.deferredStateRunnable);
            // A separate helper is needed because calling setChecked on toggle would re-enter the
            // override above, and super.setChecked can only be called on this instance, not on the
            // linked one.
            toggle.superSetChecked(isChecked);
            toggle.applyTagVisibility(isChecked);
            // Label swapping applies when either text attribute was given.
            if (toggle.textOn != null || toggle.textOff != null) {
                toggle.setText((isChecked ? toggle.textOn : toggle.textOff));
            }
            // the linked switch is updated once, without following its own link
            if (toggle.linkedSwitch == null || isLinked) {
                return;
            }
            // If switch A links to B and B links back to A, a change on A updates A and then B and
            // stops, so the mutual link cannot loop.
            toggle = toggle.linkedSwitch;
            isLinked = true;
        }
    }

    private void superSetChecked(boolean checked) {
        super.setChecked(checked);
    }
}
