/*
 * Holds app colors loaded from resources into static arrays and picks the light or dark set for
 * the current instance. loadColors must run before the getters return real values; until then
 * every entry is 0. The static getters always read the primary and dark sets, whichever theme the
 * instance uses.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Color;

import tv.syrenor.hubblaster.R;
import android.support.v4.content.ContextCompat;

public final class ThemeColors {
	/**
	 * Entries in each set: 0 background, 1 focused background, 2 primary text, 3 secondary text, 4
	 * card background.
	 */
	private static final int[] lightColors = new int[5];
	private static final int[] darkColors = new int[5];
	private static final int[] primaryColors = new int[3];
	/**
	 * Theme value 2 is not 1, so the default instance uses the dark colors.
	 */
	private static ThemeColors instance = new ThemeColors(2);
	private boolean lightTheme;
	/**
	 * Refers to a shared static array, so colors loaded after construction are visible through it.
	 */
	public int[] colors = darkColors;

	private ThemeColors(int themeValue) {
		lightTheme = themeValue == 1;
		colors = lightTheme ? lightColors : darkColors;
	}

	public static int darken(int color) {
		int a = Color.alpha(color);
		// Halves each RGB channel and keeps alpha: 0xFF804020 becomes 0xFF402010.
		return Color.argb(a, Color.red(color) >> 1, Color.green(color) >> 1,
				Color.blue(color) >> 1);
	}

	public static void useLightTheme() {
		// Replaces the singleton; ThemeColors references taken earlier keep the dark set.
		instance = new ThemeColors(1);
	}

	public static void loadColors(Context context) {
		context.getResources();
		primaryColors[0] = ContextCompat.getColor(context, R.color.colorPrimary);
		primaryColors[1] = ContextCompat.getColor(context,
				R.color.colorPrimaryDark);
		primaryColors[2] = ContextCompat.getColor(context, R.color.colorAccent);

		darkColors[0] = ContextCompat.getColor(context, R.color.colorBackground);
		darkColors[1] = ContextCompat.getColor(context,
				R.color.colorBackgroundFocus);
		darkColors[2] = ContextCompat.getColor(context, R.color.darkTextColorPrimary);
		darkColors[3] = ContextCompat.getColor(context,
				R.color.darkTextColorSecondary);
		darkColors[4] = ContextCompat.getColor(context,
				R.color.darkColorBackgroundCard);

		lightColors[0] = ContextCompat.getColor(context,
				R.color.lightColorBackground);
		lightColors[1] = ContextCompat.getColor(context,
				R.color.lightColorBackgroundFocus);
		lightColors[2] = ContextCompat.getColor(context,
				R.color.lightTextColorPrimary);
		lightColors[3] = ContextCompat.getColor(context,
				R.color.lightTextColorSecondary);
		lightColors[4] = ContextCompat.getColor(context,
				R.color.lightColorBackgroundCard);
	}

	public static ThemeColors getInstance() {
		return instance;
	}

	public static int getPrimaryColor() {
		return primaryColors[0];
	}

	public static int getAccentColor() {
		return primaryColors[2];
	}

	public static int getTextPrimaryColor() {
		return darkColors[2];
	}

	public static int getTextSecondaryColor() {
		return darkColors[3];
	}

	public static int getBackgroundColor() {
		return darkColors[0];
	}
}
