package android.support.v4;

public final class AdConstants {
    /**
     * An md5 of a fixed string. adMessages are handed to the ad pane in ServerActivity.onCreate.
     */
    public static final String removeAdsKey = StringUtils.md5("beamfu_remove_ads");

    public static final String[] adMessages = {
            "Support quality software",
            "Upgrade to premium to remove these ads and get additional features",
            "Thank you very much for playing around with BEAM F\u00dc"
    };
}
