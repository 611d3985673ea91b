package android.support.v4;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.welderia.gui.views.ButtonFlipperSelect;

import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public abstract class bsy extends bsu implements ButtonFlipperSelect.OnTabSelectionListener {
    protected ButtonFlipperSelect a_3;
    private JSONObject d;
    private btc[] b_3;
    private long f;
    private final BroadcastReceiver g = new bsz(this);
    private int c_2;
    private int e;

    public bsy() {
        // -1 means no page for both c_2 and e.
        this.c_2 = -1;
        this.e = -1;
    }

    /**
     * Deactivates the current page before activating the new one.
     */
    private void a(int position, int index) {
        if (this.e != -1) {
            this.b_3[this.e].a();
        }
        // Positions past the end reset e to -1. Negative positions are stored as-is, and l() then
        // treats them as no page.
        if ( position < this.b_3.length ) {
            if ( position >= 0 ) {
                this.b_3[position].a(index);
            }
            this.e = position;
            return;
        }
        this.e = -1;
    }

    private btc l() {
        if (this.e >= 0) {
            return this.b_3[this.e];
        }
        return null;
    }

    /**
     * Goes through the tab selector when present, so its state follows. Otherwise switches
     * directly.
     */
    private boolean m() {
        if (this.c_2 != -1) {
            if (this.a_3 != null) {
                this.a_3.selectTab(this.c_2);
            } else {
                this.a(this.c_2, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Array order defines page positions. Each fragment found must implement btc or the cast
     * throws.
     */
    public final void setFragments(int... fragmentIds) {
        this.b_3 = new btc[fragmentIds.length];
        for ( int i = 0; i < fragmentIds.length; i++ ) {
            this.b_3[i] = (btc) this.getSupportFragmentManager().findFragmentById(fragmentIds[i]);
        }
    }

    public final boolean handleBackPressed() {
        btc current = this.l();
        // Back is consumed if the current page handles it, or if a switch to page c_2 happens
        // instead.
        return current != null && current.b() || this.e != this.c_2 && this.c_2 != -1 && this.m();
    }

    @Override
    public void onOrientation(int orientation) {
        super.onOrientation(orientation);
        if (this.b_3 != null) {
            btc[] navigators = this.b_3;
            for ( btc navigator: navigators) {
                navigator.b(orientation);
            }
        }
    }

    @Override
    public final void onTabSelected(int[] tabs) {
        // tabs[2] picks the page and tabs[1] is passed to it.
        // The first page selected, the one the screen selects at its start, is the default page
        // that back returns to.
        if (this.c_2 == -1) {
            this.c_2 = tabs[2];
        }
        this.a(tabs[2] != -1 ? tabs[2] : -1, tabs[1]);
    }

    public abstract boolean b();

    public final btc getFragment(int position) {
        // Past the end gives null. A negative position is not guarded.
        return (position < this.b_3.length) ? this.b_3[position] : null;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Result code 1 is TextToSpeech.Engine.CHECK_VOICE_DATA_PASS. Any other code reports the
        // check as failed with no voice lists.
        if (reqCode == 65001) {
            SpeechManager speech = SpeechManager.getInstance();
            switch (resultCode) {
                default: {
                    speech.setVoiceStatus(false, null, null);
                    break;
                }
                case 1: {
                    speech.setVoiceStatus(true, data.getStringArrayListExtra("availableVoices"), data.getStringArrayListExtra("unavailableVoices"));
                    break;
                }
            }
        } else {
            super.onActivityResult(reqCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        btc currentFrag = this.l();
        if (currentFrag != null && currentFrag.b() || this.e != this.c_2 && this.c_2 != -1 && this.m()) {
            return;
        }
        // A second press within one second leaves the activity
        long now = System.currentTimeMillis();
        // f starts at 0, so the first press always shows the exit hint.
        if (now - this.f > 1000) {
            android.support.v4.AppHelper.showMessage(this, R.string.str_app_exits, new Object[0]);
        } else {
            super.onBackPressed();
        }
        // Recorded on both branches, so every press restarts the one-second window.
        this.f = now;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnitConverter.loadUnitPreference(this);
        ScreenUtils.refreshMetrics(this);
        ThemeColors.loadColors(this);
        this.getResources().getString(R.string.spk_locale);
        SpeechManager.init(this);
        Bundle args = this.getIntent().getExtras();
        // Missing or unreadable extras still leave d as a non-null, empty object.
        this.d = android.support.v4.AppHelper.toJson(args);
        if (this.d == null) {
            this.d = new JSONObject();
        }
        if (args != null) {
            args.getInt("opcode");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, b(orientation) skips the page loop.
        this.b_3 = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering throws if the receiver isn't registered. That exception is ignored.
            this.unregisterReceiver(this.g);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on every resume to pair with the unregister in onPause.
        this.registerReceiver(this.g, connectivityFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up on every start. Without a selector, page switches go straight through
        // a(position, index).
        this.a_3 = (ButtonFlipperSelect)this.findViewById(R.id.selector);
        if (this.a_3 != null) {
            this.a_3.setOnTabSelectionListener(this);
        }
    }
}
