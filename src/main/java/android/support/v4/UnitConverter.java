/*
 * Converts metre values into the unit system set by the prefUnits preference, switching to the
 * larger unit past a threshold. It also picks the matching string resource for each unit name.
 * unitSystem indexes every table here, so getUnitName needs it to be 0 or 1; convertUnits also
 * accepts -1, which passes the value through.
 */
package android.support.v4;

import android.content.Context;
import android.preference.PreferenceManager;

import tv.syrenor.hubblaster.R;

public final class UnitConverter {
	/**
	 * The row is the source system and the column the target; the input is multiplied by the
	 * entry.
	 */
	private static final double[][] conversionFactors = { { 1.0, 3.28084 },
		{ 0.3047999902464003, 1 } };
	/**
	 * The first index is 0 for the plain names and 1 for the long ones. The second index is
	 * the unit system.
	 */
	private static final int[][] lengthNames = {
		{ R.string.str_units_m, R.string.str_units_ft },
		{ R.string.str_units_lm, R.string.str_units_lft } };
	private static final int[][] distanceNames = {
		{ R.string.str_units_km, R.string.str_units_miles },
		{ R.string.str_units_lkm, R.string.str_units_lmiles } };
	private static final int[][] speedNames = {
		{ R.string.str_units_m_s,
			R.string.str_units_ft_s },
		{ R.string.str_units_lm_s,
			R.string.str_units_lft_s } };
	private static final int[][] speedKmhNames = {
		{ R.string.str_units_km_h,
			R.string.str_units_mph },
		{ R.string.str_units_lkm_h,
			R.string.str_units_lmph } };
	/**
	 * For each target system, the amount above which convertUnits divides into the larger unit.
	 */
	private static final double[] unitDivisors = { 1000.0, 5280.0 };
	private static int unitSystem = 0;

	public static int getUnitName(boolean bigUnit, boolean speed, boolean longName) {
		// Example: bigUnit and speed true, longName false and unitSystem 1 give str_units_mph.
		return (bigUnit ? (speed ? speedKmhNames[longName ? 1 : 0]
			: distanceNames[longName ? 1 : 0]) : (speed ? speedNames[longName ? 1 : 0]
			: lengthNames[longName ? 1 : 0]))[unitSystem];
	}

	public static final class ConversionResult {
		public float value;
		public boolean scaled;
		public int unitIndex;
	}

	public static void convertUnits(float meters, int sourceUnit,
			boolean allowScale, ConversionResult result) {
		int targetUnit = unitSystem;
		float value = meters;
		final boolean unknownIn = sourceUnit == -1;
		final boolean unknownOut = targetUnit == -1;
		// -1 on either side skips conversion and returns the input unchanged with unit index 0.
		if (!unknownIn && !unknownOut) {
			value = (float) (meters * conversionFactors[sourceUnit][targetUnit]);
			// Example: 2000 with source 0, unitSystem 0 and allowScale true exceeds 1000, giving
			// value 2.0, scaled true and unitIndex 1; 500 stays 500 with unitIndex 0.
			final boolean scale = allowScale
				&& value > unitDivisors[targetUnit];

			value = scale ? (float) (value / unitDivisors[targetUnit]) : value;
			result.unitIndex = !allowScale || scale ? 1 : 0;
			result.scaled = scale;

		} else {
			result.scaled = false;
			result.unitIndex = 0;
		}
		result.value = value;
	}

	public static void loadUnitPreference(Context context) {
		final String current = PreferenceManager
			.getDefaultSharedPreferences(context).getString("prefUnits", null);
		if (current != null) {
			try {
				// A non-numeric preference leaves the previous unit system in place.
				unitSystem = Integer.valueOf(current);
			} catch (NumberFormatException e) {
			}
		}
	}

}
