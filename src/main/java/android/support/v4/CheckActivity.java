/*
 * Startup activity that runs a list of checks in order once the splash delay ends. prepare gives
 * each check this host and its index, then canProceed runs checkFrom(0). A check returning false
 * halts the chain and later reports through onCheckResult, which resumes from the next index or
 * starts the next activity. Errors appear on flipper page 1 with a title and an optional action
 * button. Lifecycle and permission callbacks are forwarded to the checks, permission results only
 * to the single PermissionCheck.
 */
package android.support.v4;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tv.syrenor.hubblaster.R;

public abstract class CheckActivity extends SplashActivity implements Check.CheckHost {
    /**
     * Run in insertion order; a check's position becomes its checkIndex in prepare.
     */
    private ArrayList<Check> checks = new ArrayList<>();
    private TextView titleView;
    private Button actionButton;
    /**
     * The one PermissionCheck that receives onRequestPermissionsResult; addCheck rejects a second.
     */
    private PermissionCheck permissionCheck;

    public CheckActivity(int logoResId, int backgroundResId, Class nextActivity, Check... checks){
        super(logoResId, backgroundResId, R.layout.activity_check, nextActivity);

        // A null varargs array adds no checks.
        if(checks != null){
            for(Check c : checks){
                addCheck(c);
            }
        }
    }

    // runs the checks from startFrom on; true once the last one has passed
    private boolean checkFrom(int startFrom){
        // Example with three checks from 0: each passing check is followed by the test i >= 2, and
        // when check 2 passes the method returns true. If check 1 fails the loop stops with false,
        // leaving check 1 to report later. startFrom must be a valid index, since get throws past
        // the end, so the list cannot be empty.
        for(int i = startFrom; checks.get(i).check(this); i++){
            if(i >= checks.size() - 1){
                return true;
            }
        }
        return false;
    }

    @Override
    public final void showError(int titleId, int buttonTextId, Runnable retryAction){
        titleView.setText(titleId);
        // The button is shown only for a positive text id; otherwise the page offers no action.
        if(buttonTextId > 0){
            actionButton.setText(buttonTextId);
            actionButton.setOnClickListener(new RunOnClickListener(retryAction));
            actionButton.setVisibility(View.VISIBLE);
        }else{
            actionButton.setVisibility(View.GONE);
        }
        // Flipper page 1 is the error page.
        showPage(1);
    }

    @Override
    public final void onCheckResult(int checkIndex, boolean result) {
        if(result){
            try{
                // A passing check that is not last resumes the chain at the next index, and the
                // next activity starts only if the rest all pass; a passing last check starts it
                // directly. Any exception, such as one thrown by a check, turns into the fatal
                // error page.
                if(checkIndex < checks.size() - 1){
                    if(checkFrom(checkIndex + 1)){
                        startNextActivity();
                    }
                }else{
                    startNextActivity();
                }
            }catch(Exception e){
                showError(R.string.str_fatal_error, R.string.str_check_close, new FatalErrorFinisher(this));
            }
        }else{
            // A failed check shows the init error, whose button closes the activity.
            showError(R.string.str_app_errorinit, R.string.str_app_btn_errorinit, new InitErrorFinisher(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for(Check c : checks){
            c.onDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(Check c : checks){
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only set when addCheck received a PermissionCheck.
        PermissionCheck check = this.permissionCheck;
        switch (requestCode) {
            // The same request code that PermissionRequester and PermissionRetryRunnable pass to
            // requestPermissions.
            case 9876:
                boolean result = true;
                // The first denied entry reports false once; if all are granted, or the array is
                // empty, true is reported.
                for(int r : grantResults){
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        check.callback.onResult(false);
                        result = false;
                        break;
                    }
                }
                if(result){
                    check.callback.onResult(true);
                }
        }
    }

    protected final void addCheck(Check c){
        this.checks.add(c);
        if(c instanceof PermissionCheck){
            if(permissionCheck != null){
                throw new IllegalArgumentException("Only one PermissionCheck is permitted");
            }
            permissionCheck = (PermissionCheck) c;
        }
    }

    @Override
    public final void showCheckPage(int pageId){
        // A positive id makes that view visible; zero hides the splash text instead. Either way
        // flipper page 0 follows.
        if(pageId > 0){
            AppHelper.findView(this, pageId).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.txtPageSplash).setVisibility(View.GONE);
        }
        showFirstPage();
    }

    @Override
    protected final void prepare() {
        // Must run before any check runs, because showPage and showError dereference host;
        // SplashRunnable calls it just before proceedIfReady.
        int index = 0;
        for(Check check : checks){
            check.host = this;
            check.checkIndex = index;
            index++;
        }
    }

    @Override
    protected final boolean canProceed() {
        // False leaves the activity waiting for the halted check to report through onCheckResult.
        return checkFrom(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.txtPage);
        actionButton = findViewById(R.id.btnPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start this runs before prepare, so the checks have no host yet.
        for(Check c : checks){
            c.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for(Check c : checks){
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for(Check c : checks){
        }
    }
}
