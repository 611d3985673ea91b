/*
 * Keeps one shared DisplayMetrics instance with extra portrait and landscape sizes, filled from an
 * Activity's display, plus static helpers that convert between dp and pixels using its density.
 * The currentMetrics and defaultMetrics fields start as aliases of that instance. Callers should
 * run refreshMetrics before relying on the sizes or density.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

public final class ScreenUtils {
    /**
     * Filled in place by refreshMetrics. Callers holding this reference see every later update.
     */
    public final static ScreenMetrics metrics = new ScreenMetrics();
    public static ScreenMetrics currentMetrics = metrics;
    public static ScreenMetrics defaultMetrics = metrics;
    public static int orientation = Configuration.ORIENTATION_UNDEFINED;
    public static int pendingOrientation = Configuration.ORIENTATION_UNDEFINED;
    public static final Point origin = new Point(0, 0);
    public static float xScale = 1f;
    public static float yScale = 1f;

    public static int getDefaultTextSize() {
        // Example: at density 2.0 this gives 28 pixels. The fraction is truncated.
        return (int) (14 * currentMetrics.density);
    }

    public static int dpToPx(int dp) {
        // Example: 10 dp at density 1.5 gives 15 px. A zero density returns the input unchanged.
        return metrics.density != 0 ? (int) (dp * metrics.density) : dp;
    }

    public static void refreshMetrics(Context context) {
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The shorter side is treated as portrait width and the longer side as landscape width.
        // Example: 1080x1920 gives portrait 1080x1920 and landscape 1920x1080. A square screen
        // takes the landscape branch.
        if (metrics.widthPixels < metrics.heightPixels) {
            metrics.landscapeWidth = metrics.heightPixels;
            metrics.landscapeHeight = metrics.widthPixels;
            metrics.portraitWidth = metrics.widthPixels;
            metrics.portraitHeight = metrics.heightPixels;
            metrics.orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            metrics.landscapeWidth = metrics.widthPixels;
            metrics.landscapeHeight = metrics.heightPixels;
            metrics.portraitWidth = metrics.heightPixels;
            metrics.portraitHeight = metrics.widthPixels;
            metrics.orientation = Configuration.ORIENTATION_LANDSCAPE;

        }

        Log.i("ScreenUtils", "---->>> SCREEN Internal: " + metrics);

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Configuration config = context.getResources().getConfiguration();
        final int rotation = windowManager.getDefaultDisplay().getRotation();

        // The orientation read here is not used further.
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
        else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            int orientation = config.orientation;
        }
    }

    public static int pxToDp(int pixels) {
        // Example: 16 px at density 1.5 is 10.67, which truncates to 10.
        return metrics.density != 0 ? (int) (pixels / metrics.density) : pixels;
    }

    public static void resetMetrics() {
        // Points defaultMetrics back at the shared instance after it has been replaced.
        defaultMetrics = metrics;
    }

    public static void setOrientation(int orientation) {
        // Changes which pair of sizes getWidth and getHeight return on the shared metrics.
        metrics.orientation = orientation;
    }

    public static final class ScreenMetrics extends DisplayMetrics {
        int landscapeHeight;
        int landscapeWidth;
        public int portraitWidth;
        int portraitHeight;
        public int orientation;

        public final int getHeight() {
            // Any orientation other than portrait, including undefined, reads the landscape
            // values.
            return orientation == Configuration.ORIENTATION_PORTRAIT ? portraitHeight : landscapeHeight;
        }

        public final int getWidth() {
            return orientation == Configuration.ORIENTATION_PORTRAIT ? portraitWidth : landscapeWidth;
        }

        @Override
        public final String toString() {
            return "[METRICS: DPI : " + densityDpi + ", wxh " + widthPixels + "x" + heightPixels + ", xydpi " + xdpi + "x" + ydpi + " fontscaleddensity " + scaledDensity + " densityfactor " + density + ", landxy=" + landscapeWidth + "x" + landscapeHeight + "]";
        }
    }
}
