/*
 * Loads shared screen, font, colour and playback helpers before the framework's own creation. On
 * every start it reports the orientation from ScreenUtils.metrics through the overridable
 * onOrientation. On a configuration change it registers an OrientationLayoutListener on the first
 * child of the content view, passing that child's height from before the change.
 */
package android.support.v4;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;

public class OrientationAwareActivity extends AppCompatActivity {
    public final Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById( id );
    }


    // Receives the current orientation; subclasses override it.
    public void onOrientation(int orientation) {

    }

    @Override
    public void onConfigurationChanged(Configuration updateConf) {
        super.onConfigurationChanged(updateConf);

        // The content view must hold a child ViewGroup, whose height is read before the new layout
        // runs.
        ViewGroup container = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        int currentHeight = container.getHeight();
        container.getViewTreeObserver().addOnGlobalLayoutListener(new OrientationLayoutListener(this, container, currentHeight, updateConf));
    }
    
    @Override
    public void onCreate(Bundle state) {
        PlaybackGuard.init(this);
        ScreenUtils.refreshMetrics(this);

        FontCache.loadFonts(this);
        ThemeColors.loadColors(this);
        super.onCreate(state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.showMessage( null, null );
    }

    @Override
    public void onStart() {
        super.onStart();
        this.onOrientation( ScreenUtils.metrics.orientation);
    }

}
