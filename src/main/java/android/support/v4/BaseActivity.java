package android.support.v4;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.welderia.gui.views.ButtonFlipperSelect;

import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public abstract class BaseActivity extends OrientationAwareActivity implements ButtonFlipperSelect.OnTabSelectionListener {
    protected ButtonFlipperSelect selector;
    private JSONObject extras;
    private PageNavigator[] pages;
    private long lastBackPress;
    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private int defaultPosition;
    private int currentPosition;

    public BaseActivity() {
        // -1 means no page for both defaultPosition and currentPosition.
        this.defaultPosition = -1;
        this.currentPosition = -1;
    }

    /**
     * Deactivates the current page before activating the new one.
     */
    private void selectPage(int position, int index) {
        if (this.currentPosition != -1) {
            this.pages[this.currentPosition].reset();
        }
        // Positions past the end reset currentPosition to -1. Negative positions are stored as-is, and getCurrentPage() then
        // treats them as no page.
        if ( position < this.pages.length ) {
            if ( position >= 0 ) {
                this.pages[position].showStep(index);
            }
            this.currentPosition = position;
            return;
        }
        this.currentPosition = -1;
    }

    private PageNavigator getCurrentPage() {
        if (this.currentPosition >= 0) {
            return this.pages[this.currentPosition];
        }
        return null;
    }

    /**
     * Goes through the tab selector when present, so its state follows. Otherwise switches
     * directly.
     */
    private boolean showDefaultPage() {
        if (this.defaultPosition != -1) {
            if (this.selector != null) {
                this.selector.selectTab(this.defaultPosition);
            } else {
                this.selectPage(this.defaultPosition, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Array order defines page positions. Each fragment found must implement PageNavigator or the cast
     * throws.
     */
    public final void setFragments(int... fragmentIds) {
        this.pages = new PageNavigator[fragmentIds.length];
        for ( int i = 0; i < fragmentIds.length; i++ ) {
            this.pages[i] = (PageNavigator) this.getSupportFragmentManager().findFragmentById(fragmentIds[i]);
        }
    }

    public final boolean handleBackPressed() {
        PageNavigator current = this.getCurrentPage();
        // Back is consumed if the current page handles it, or if a switch to page defaultPosition happens
        // instead.
        return current != null && current.handleBack() || this.currentPosition != this.defaultPosition && this.defaultPosition != -1 && this.showDefaultPage();
    }

    @Override
    public void onOrientation(int orientation) {
        super.onOrientation(orientation);
        if (this.pages != null) {
            PageNavigator[] navigators = this.pages;
            for ( PageNavigator navigator: navigators) {
                navigator.onOrientation(orientation);
            }
        }
    }

    @Override
    public final void onTabSelected(int[] tabs) {
        // tabs[2] picks the page and tabs[1] is passed to it.
        // The first page selected, the one the screen selects at its start, is the default page
        // that back returns to.
        if (this.defaultPosition == -1) {
            this.defaultPosition = tabs[2];
        }
        this.selectPage(tabs[2] != -1 ? tabs[2] : -1, tabs[1]);
    }

    public abstract boolean onPageBack();

    public final PageNavigator getFragment(int position) {
        // Past the end gives null. A negative position is not guarded.
        return (position < this.pages.length) ? this.pages[position] : null;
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
        PageNavigator currentFrag = this.getCurrentPage();
        if (currentFrag != null && currentFrag.handleBack() || this.currentPosition != this.defaultPosition && this.defaultPosition != -1 && this.showDefaultPage()) {
            return;
        }
        // A second press within one second leaves the activity
        long now = System.currentTimeMillis();
        // lastBackPress starts at 0, so the first press always shows the exit hint.
        if (now - this.lastBackPress > 1000) {
            AppHelper.showMessage(this, R.string.str_app_exits);
        } else {
            super.onBackPressed();
        }
        // Recorded on both branches, so every press restarts the one-second window.
        this.lastBackPress = now;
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
        // Missing or unreadable extras still leave extras as a non-null, empty object.
        this.extras = AppHelper.toJson(args);
        if (this.extras == null) {
            this.extras = new JSONObject();
        }
        if (args != null) {
            args.getInt("opcode");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, onOrientation(orientation) skips the page loop.
        this.pages = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering throws if the receiver isn't registered. That exception is ignored.
            this.unregisterReceiver(this.connectivityReceiver);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on every resume to pair with the unregister in onPause.
        this.registerReceiver(this.connectivityReceiver, connectivityFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up on every start. Without a selector, page switches go straight through
        // selectPage(position, index).
        this.selector = this.findViewById(R.id.selector);
        if (this.selector != null) {
            this.selector.setOnTabSelectionListener(this);
        }
    }
}
