/*
 * Base class for one startup step run by a CheckHost. check gives an immediate verdict; a check
 * that returns false is expected to finish later through reportResult, which hands its checkIndex
 * back to the host.
 */
package android.support.v4;

import android.content.Context;
import android.content.Intent;

public class Check {
    /**
     * Set together with checkIndex by CheckActivity.prepare; showPage and showError need it set,
     * while reportResult skips the report when it is null.
     */
    public CheckHost host;

    public int checkIndex;

    protected final void showPage(int pageId){
        host.showCheckPage(pageId);
    }

    protected final void showError(int titleId, int buttonTextId, Runnable retryAction){
        host.showError(titleId, buttonTextId, retryAction);
    }

    protected final void reportResult(boolean result){
        if(host != null){
            host.onCheckResult(checkIndex, result);
        }
    }

    /**
     * The default passes, so a plain Check never halts the chain.
     */
    public boolean check(Context context){
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void onDestroy(Context context){

    }

    public void onStart(Context context){

    }

    public interface CheckHost {
        void showError(int titleId, int retryTextId, Runnable retryAction);
        void onCheckResult(int checkIndex, boolean result);
        void showCheckPage(int step);
    }
}
