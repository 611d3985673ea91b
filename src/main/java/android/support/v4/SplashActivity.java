/*
 * Shows a splash background for two seconds, then lets the subclass prepare and decide whether to
 * go on. While the splash shows, the flipper and logo are hidden, and showPage swaps that for
 * flipper pages. SplashRunnable calls prepare and then proceedIfReady. When canProceed returns
 * true, startNextActivity launches nextActivity with the launch intent's extras and finishes this
 * activity.
 */
package android.support.v4;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import tv.syrenor.hubblaster.R;

abstract class SplashActivity extends AppCompatActivity {
    private Class nextActivity;
    private int logoResId = 0;
    private final int backgroundResId;
    private final int layoutResId;
    private ImageView logoView;
    private ViewFlipper flipper;
    private View rootLayout;

    protected SplashActivity(int logoResId, int backgroundResId, int layoutResId, Class nextActivity){
        this.nextActivity = nextActivity;
        this.logoResId = logoResId;
        this.backgroundResId = backgroundResId;
        this.layoutResId = layoutResId;
    }

    private void setSplashVisible(boolean visible){
        if(visible){
            // The background resource must be a BitmapDrawable, or this cast throws.
            findViewById(R.id.rootLayout).setBackground(new ScaledBitmapDrawable((BitmapDrawable) getResources().getDrawable(backgroundResId, null), 5));
            flipper.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
        }else{
            findViewById(R.id.rootLayout).setBackground(null);
            flipper.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    protected abstract void prepare();

    protected abstract boolean canProceed();

    protected final void proceedIfReady(){
        try{
            if(canProceed()){
                startNextActivity();
            }
        }catch(Exception e){
            // Any exception from canProceed or the launch shows its message and closes the
            // activity.
            AppHelper.showMessage(this, "Error: " + e.getMessage(), SharedOptions.viewMode);
            finish();
        }
    }

    protected final void showPage(int page){
        setSplashVisible(false);
        flipper.setDisplayedChild(page);
    }

    protected final void startNextActivity(){
        if(nextActivity != null){
            Intent startIntent = getIntent();

            Bundle bundle = null;
            if(startIntent != null){
                // Launch extras are passed on to the next activity.
                bundle = startIntent.getExtras();
            }

            Intent i = new Intent(this, nextActivity);
            if(bundle != null){
                i.putExtras(bundle);
            }
            startActivity(i);
        }
        // Runs even when nextActivity is null, so this activity always closes here.
        finish();
    }

    final void showFirstPage(){
        showPage(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain flipper, rootLayout and imgLogo, which setSplashVisible below
        // uses.
        setContentView(layoutResId);

        flipper = findViewById(R.id.flipper);
        rootLayout = findViewById(R.id.rootLayout);

        logoView = findViewById(R.id.imgLogo);

        logoView.setImageResource(logoResId);

        setSplashVisible(true);

        // After 2000 ms SplashRunnable runs prepare and proceedIfReady.
        rootLayout.postDelayed(new SplashRunnable(this), 2000);
    }
}
