package tv.syrenor.beamfu;

import android.support.v4.SharedOptions;
import android.support.v4.FontCache;
import android.support.v4.AppConfig;
import android.support.v4.AppHelper;
import android.support.v4.BundledChannels;

import com.welderia.market.app.MarketApplication;

import tv.syrenor.hubblaster.R;

public class App extends MarketApplication
{
    /**
     * Android creates the Application before any activity, so these static values are in place
     * before Launcher or Main run.
     */
    public App()
    {
        SharedOptions.animated = false;
        SharedOptions.offline = true;
        SharedOptions.fontLight = null;
        SharedOptions.fontThin = null;
        SharedOptions.viewMode = R.layout.toast_50;
        SharedOptions.sortMode = 87;

        AppConfig.appName = "beamfu";
        AppConfig.debugMode = true;

        // AppConfig.appName is assigned just above, so this call receives "beamfu".
        BundledChannels.register(AppConfig.appName);
        FontCache.useMaterialFont();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The YouTube player's developer key is the same key the YouTube search sends.
        AppConfig.apiKey = AppHelper.getPreference(this, "prefYoutubeApiKey", "YOUR_YOUTUBE_API_KEY");
    }
}
