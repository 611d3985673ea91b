/*
 * Checks how UnitConverter's static calls convert metre values into the chosen unit system, and
 * which unit name resources they return. loadUnitPreference reads the system from the default
 * shared preferences, so each test writes "prefUnits" first and then reloads. That state is
 * static, so one test's choice would leak into the next; the @After hook returns it to metric.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.syrenor.hubblaster.R;

/** Metres shown in the unit system chosen in the settings ("prefUnits": 0 metric, 1 imperial). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnitConverterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void useUnits(String value) {
        // commit writes before it returns, so loadUnitPreference reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefUnits", value).commit();
        UnitConverter.loadUnitPreference(context);
    }

    @After
    public void backToMetric() {
        useUnits("0");
    }

    @Test
    public void metricScalesToKilometresAboveAThousand() {
        useUnits("0");
        UnitConverter.ConversionResult result = new UnitConverter.ConversionResult();
        // Source index 0 with scaling on: 2000 m becomes 2.0 with unitIndex 1, while 800 m below
        // stays 800 with unitIndex 0 and scaled false.
        UnitConverter.convertUnits(2000f, 0, true, result);
        assertEquals(2.0f, result.value, 0.0001f);
        assertTrue(result.scaled);
        assertEquals(1, result.unitIndex);

        UnitConverter.convertUnits(800f, 0, true, result);
        assertEquals(800f, result.value, 0.0001f);
        assertFalse(result.scaled);
        assertEquals(0, result.unitIndex);
    }

    @Test
    public void imperialShowsFeetThenMiles() {
        useUnits("1");
        UnitConverter.ConversionResult result = new UnitConverter.ConversionResult();
        UnitConverter.convertUnits(1500f, 0, true, result);
        // 1500 m × 3.28084 = 4921.26 ft, still the small unit. 2000 m goes to miles: 6561.68 ft /
        // 5280 ≈ 1.2427.
        assertEquals(4921.26f, result.value, 0.01f);
        assertEquals(0, result.unitIndex);

        UnitConverter.convertUnits(2000f, 0, true, result);
        assertEquals(2000 * 3.28084f / 5280f, result.value, 0.001f);
        assertTrue(result.scaled);
        assertEquals(1, result.unitIndex);
    }

    @Test
    public void withoutScalingTheBigUnitIndexIsKept() {
        useUnits("0");
        UnitConverter.ConversionResult result = new UnitConverter.ConversionResult();
        // With scaling off the value is not turned into kilometres, yet unitIndex still reports 1.
        UnitConverter.convertUnits(2000f, 0, false, result);
        assertEquals(2000f, result.value, 0.0001f);
        assertFalse(result.scaled);
        assertEquals(1, result.unitIndex);
    }

    @Test
    public void anUnknownSourcePassesTheValueThrough() {
        UnitConverter.ConversionResult result = new UnitConverter.ConversionResult();
        // An index of -1 matches no source, so 1234 comes back unchanged, unscaled, with unitIndex
        // 0.
        UnitConverter.convertUnits(1234f, -1, true, result);
        assertEquals(1234f, result.value, 0.0001f);
        assertFalse(result.scaled);
        assertEquals(0, result.unitIndex);
    }

    @Test
    public void aBadSettingKeepsTheUnitSystem() {
        useUnits("1");
        // "miles" is not an accepted value, so the imperial system set just before stays: 1000 m
        // reads as 3280.84 ft.
        useUnits("miles");
        UnitConverter.ConversionResult result = new UnitConverter.ConversionResult();
        UnitConverter.convertUnits(1000f, 0, false, result);
        assertEquals(3280.84f, result.value, 0.01f);
    }

    @Test
    public void unitNamesFollowTheSystem() {
        useUnits("0");
        // getUnitName returns string resource ids; the expected ids show which flag combination
        // names which unit in each system.
        assertEquals(R.string.str_units_km, UnitConverter.getUnitName(true, false, false));
        assertEquals(R.string.str_units_m, UnitConverter.getUnitName(false, false, false));
        assertEquals(R.string.str_units_lkm_h, UnitConverter.getUnitName(true, true, true));
        useUnits("1");
        assertEquals(R.string.str_units_miles, UnitConverter.getUnitName(true, false, false));
        assertEquals(R.string.str_units_ft_s, UnitConverter.getUnitName(false, true, false));
    }
}
