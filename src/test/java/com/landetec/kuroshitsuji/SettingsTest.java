/*
 * Robolectric tests of WallPaperSettingActivity. They check that its preferences land in the
 * wallpapersettings store that PreferenceLoad reads, and that the six third_ options are enabled
 * only while third_checked is on. They also check how points callbacks unlock third and toggle
 * five. Each test starts with a fresh activity and uses the idle, click and printed helpers from
 * ViewerTest.
 */
package com.landetec.kuroshitsuji;

import static com.landetec.kuroshitsuji.ViewerTest.click;
import static com.landetec.kuroshitsuji.ViewerTest.idle;
import static com.landetec.kuroshitsuji.ViewerTest.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static final String[] SIX = { "third_rotate_checked", "third_rotate_speed", "third_alpha_checked",
			"third_alpha_speed", "third_scale_checked", "third_scale_speed" };
	WallPaperSettingActivity s;
	SharedPreferences prefs;

	@Before
	public void start() {
		s = Robolectric.setupActivity(WallPaperSettingActivity.class);
		// Same file name and mode 0 as the wallpaper tests, so the values asserted here are the
		// ones the service reads.
		prefs = s.getSharedPreferences("wallpapersettings", 0);
	}

	Preference pref(String key) {
		return s.findPreference(key);
	}

	void clickPref(String key) {
		pref(key).performClick(s.getPreferenceScreen());
		// Running the main looper lets dialogs and storage writes queued by the click finish
		// before the test looks.
		idle();
	}

	void assertSixEnabled(boolean enabled) {
		for (String key : SIX) {
			assertEquals(key, enabled, pref(key).isEnabled());
		}
	}

	@Test
	public void opensFromXmlStoresInWallpaperSettingsAndSixFollowThird() {
		// The xml default for the effect list is already stored as 0 once the screen opens.
		assertEquals("0", prefs.getString("background_effect_selected", null));
		clickPref("middle_random_checked");
		assertTrue(prefs.getBoolean("middle_random_checked", false));
		assertSixEnabled(false);

		prefs.edit().putBoolean("third_checked", true).commit();
		// Recreating the activity after committing third_checked checks that the six take their
		// enabled state from stored values at start, not only from a click.
		s = Robolectric.setupActivity(WallPaperSettingActivity.class);
		assertSixEnabled(true);
	}

	@Test
	public void everyOptionSetHereIsWhatTheWallpaperReads() {
		((ListPreference) pref("background_effect_selected")).setValue("3");
		((ListPreference) pref("background_effect_speed")).setValue("2");
		((ListPreference) pref("third_rotate_speed")).setValue("1");
		((ListPreference) pref("third_alpha_speed")).setValue("0");
		((ListPreference) pref("third_scale_speed")).setValue("2");
		for (String key : new String[] { "middle_random_checked", "third_checked", "third_rotate_checked",
				"third_alpha_checked", "third_scale_checked", "four_random_checked", "five_random_checked" }) {
			((CheckBoxPreference) pref(key)).setChecked(true);
		}
		PreferenceLoad load = PreferenceLoad.getInstance();
		// In these assertions list value 0 reads as MIN, 1 as MIDDLE and 2 as MAX, and effect
		// value 3 reads as FLY.
		load.loadPreference(s);
		assertEquals(Constants.BACKGROUND_SWITCH_EFFECTS_FLY, load.getBackgroundEffects());
		assertEquals(Constants.MAX_BACKGROUND_SWITCH_SPEED, load.getBackgroundSwitchSpeed());
		assertEquals(Constants.MIDDLE_SPEED_ROTATE, load.getRotateSpeed());
		assertEquals(Constants.MIN_SPEED_ALPHA, load.getAlphaSpeed());
		assertEquals(Constants.MAX_SPEED_SIZE, load.getScaleSpeed());
		assertTrue(load.isRandomPics() && load.isClickEffects() && load.isRotateEffects() && load.isAlphaEffects()
				&& load.isScaleEffects() && load.isFour() && load.isFive());

		((ListPreference) pref("background_effect_speed")).setValue("1");
		((CheckBoxPreference) pref("four_random_checked")).setChecked(false);
		// Loading again on the same instance must pick up the changed values.
		load.loadPreference(s);
		assertEquals(Constants.MIDDLE_BACKGROUND_SWITCH_SPEED, load.getBackgroundSwitchSpeed());
		assertFalse(load.isFour());
	}

	@Test
	public void lockedThirdAsksForPointsAndUnlocksAtNinety() {
		clickPref("third_checked");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the current points, 0 here, before any points callback.
		assertEquals("0 分", ((TextView) dialog.findViewById(R.id.add_alert_m1)).getText().toString());
		assertTrue(printed(() -> click(DialogInterface.BUTTON_POSITIVE)).contains("offers wall"));
		assertFalse(((CheckBoxPreference) pref("third_checked")).isChecked());
		assertSixEnabled(false);

		// 89 is one short of the unlock level, so nothing changes until the callback reports 90.
		s.getUpdatePoints("points", 89);
		idle();
		assertFalse(prefs.getBoolean("unLocked", false));
		s.getUpdatePoints("points", 90);
		idle();
		assertTrue(prefs.getBoolean("unLocked", false));
		assertTrue(prefs.getBoolean("third_checked", false));
		assertSixEnabled(true);

		// Clearing recorded dialogs means a null latest dialog below proves that the click after
		// unlocking showed none.
		ShadowAlertDialog.reset();
		s = Robolectric.setupActivity(WallPaperSettingActivity.class);
		clickPref("third_checked");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(((CheckBoxPreference) pref("third_checked")).isChecked());
		assertSixEnabled(true);
	}

	@Test
	public void fiveAsksForPointsAndTogglesAtNinety() {
		clickPref("five_random_checked");
		assertEquals(s.getString(R.string.ad_alert_button_get),
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(prefs.getBoolean("five_random_checked", false));
		s.getUpdatePoints("points", 90);
		idle();
		assertTrue(prefs.getBoolean("five_random_checked", false));
		// A second callback at or above 90 flips five back: 90 turned it on and 95 turns it off.
		s.getUpdatePoints("points", 95);
		idle();
		assertFalse(prefs.getBoolean("five_random_checked", false));
	}

	@Test
	public void aboutOpensMoreAppsAndFeedbackAndFailedQueryToasts() {
		assertTrue(printed(() -> clickPref("about_app")).contains("more apps"));
		assertTrue(printed(() -> clickPref("about_res")).contains("feedback"));
		// A failed points query shows the ad_get_marks_error toast.
		s.getUpdatePointsFailed("offline");
		idle();
		assertEquals(s.getString(R.string.ad_get_marks_error), ShadowToast.getTextOfLatestToast());
	}
}
