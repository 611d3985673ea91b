/*
 * Abstract start screen where the user names the party and picks a device. onCreate fills the name
 * field from the saved preference, falling back to the adapter's name, and wires the discover
 * view, whose device clicks arrive at onDeviceSelected. Choosing a device or pressing start first
 * saves the name, then launches partyClass with the device or startClass with no extras. From
 * onStart the bluetoothCheck runnable keeps the Bluetooth on or off views current. Subclasses
 * supply the logo and both target classes through the constructor.
 */
package android.support.v4;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.welderia.bluetooth.views.DiscoverView;

import tv.syrenor.hubblaster.R;

/**
 * Discover bluetooth devices
 */
public abstract class DiscoverActivity extends BaseActivity implements View.OnClickListener, DiscoverView.DeviceClickListener {
    /**
     * One instance that BluetoothCheckTask reposts to itself every second until Bluetooth is on.
     */
    Runnable bluetoothCheck = new BluetoothCheckTask(this);
    private Class startClass;
    private Class partyClass;
    private int logoResId = 0;
    private EditText nameInput;

    /**
     * partyClass is launched with the selected device. startClass is launched from the start
     * button.
     */
    public DiscoverActivity(int logoResId, Class partyClass, Class startClass) {
        this.logoResId = logoResId;
        this.partyClass = partyClass;
        this.startClass = startClass;
    }

    /**
     * The adapter name is set first, so a NoAdapterException leaves the preference, the app tag
     * and AppSettings unchanged.
     */
    private String saveName(String normalizedPartyName) throws BluetoothHelper.NoAdapterException {

        if (StringUtils.isBlank(normalizedPartyName)) {
            // For example, an empty field is saved as the name "user" everywhere below.
            normalizedPartyName = "user";
        }
        BluetoothHelper.setAdapterName(normalizedPartyName, "user");
        // Stored under the same key that onCreate reads back; apply writes in the background.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("valPartyName", normalizedPartyName).apply();
        HubApplication.setAppTag(normalizedPartyName);
        AppSettings.partyName = normalizedPartyName;
        return normalizedPartyName;
    }

    private void launch(Class partyClass, Bundle params) {
        Intent intent = new Intent(this, partyClass);
        if (params != null) {
            intent.putExtras(params);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    public final void onDeviceSelected(BluetoothDevice device) {
        try {
            saveName(nameInput.getText().toString());
            Bundle params = new Bundle();
            // The launched party activity receives the chosen device as a Parcelable under
            // "device".
            params.putParcelable("device", device);
            launch(partyClass, params);
        } catch (BluetoothHelper.NoAdapterException e) {
            // On a missing adapter nothing is launched.
            AppHelper.showMessage(this, R.string.str_bluetooth_not_available);
        }
    }

    @Override
    public final void onOrientation(int mode) {
        super.onOrientation(mode);
        switch (mode) {
            // Modes other than portrait and landscape leave both logos as they are.
            case Configuration.ORIENTATION_LANDSCAPE:
                // Both logo views must exist in the layout, or these lookups return null.
                findViewById(R.id.logoAppPortrait).setVisibility(View.GONE);
                findViewById(R.id.logoAppLandscape).setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                findViewById(R.id.logoAppPortrait).setVisibility(View.VISIBLE);
                findViewById(R.id.logoAppLandscape).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        try {
            saveName(nameInput.getText().toString());
            // The keyboard is hidden only on the start-button path, not on device selection.
            AppHelper.hideKeyboard(nameInput);
            launch(this.startClass, null);
        } catch (BluetoothHelper.NoAdapterException e) {
            AppHelper.showMessage(this, R.string.str_bluetooth_not_available);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unconnected);
        ((ImageView) findViewById(R.id.logoAppLandscape)).setImageResource(logoResId);
        ((ImageView) findViewById(R.id.logoAppPortrait)).setImageResource(logoResId);
        DiscoverView discoverView = findViewById(R.id.discoverView);
        discoverView.setProgressBar((ProgressBar) findViewById(R.id.progress));
        discoverView.setScanButton((ToggleButton) findViewById(R.id.btnScan));
        discoverView.setOnItemClickListener(this);
        nameInput = findViewById(R.id.txtParty);
        try {
            // Uses the saved name if there is one, otherwise the adapter's current name.
            nameInput.setText(AppHelper.getPreference(this, "valPartyName", BluetoothHelper.getAdapterName()));
        } catch (BluetoothHelper.NoAdapterException e) {
            AppHelper.showMessage(this, R.string.str_bluetooth_not_available);
            // finish() does not return from onCreate, so the start button listener below is still
            // attached.
            finish();
        }
        findViewById(R.id.btnStart).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // post runs the first check on a later pass of the UI loop.
        findViewById(R.id.rootLayout).post(bluetoothCheck);
    }

    @Override
    public boolean onPageBack() {
        return false;
    }

}
