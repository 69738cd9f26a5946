/*
 * Drives the settings screen under Robolectric against the camera object kept by the base class.
 * Each test opens the activity with openSettings, which waits for the asynchronous loads to
 * finish. It then taps rows with clickPreference and answers the dialog a tap opened through the
 * shadow's latest dialog. The results are checked on both sides: summaries and titles on screen,
 * and the camera's settings, stored values and command log. A dialog helper always reads the most
 * recent dialog, so each tap must come before the answer to it.
 */
package com.welnorel.wearcam.safefirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.views.PickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class SettingActivityTest extends CameraTestBase {

	/**
	 * setup() only creates, starts and resumes the activity, and the camera values arrive later.
	 * The wait therefore holds until the cyclic-record summary is filled and the firmware title
	 * carries the version text, since the tests read both.
	 */
	private SettingActivity openSettings() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		idleUntil(() -> summary(settings, "_MOVIE_CYCLICREC") != null
				&& settings.findPreference("mainboard_FW_version").getTitle().toString().contains("STANDIN"));
		return settings;
	}

	/**
	 * Gives null while a preference has no summary yet, which openSettings takes to mean "not
	 * loaded". An unknown key throws, because findPreference then returns null.
	 */
	private static String summary(PreferenceActivity activity, String key) {
		CharSequence summary = activity.findPreference(key).getSummary();
		return summary == null ? null : summary.toString();
	}

	/** Clicks a preference's row, as a finger does. */
	static void clickPreference(PreferenceActivity activity, String key) {
		// Goes through the adapter rather than the visible children, so a row that is scrolled off
		// screen is still found. A category has a null key, and key.equals simply rejects it.
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				// The view is null, and the position and id are both the row index. The click
				// takes the list's item-click path, the same one a finger takes.
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no preference " + key);
	}

	/**
	 * Acts on the most recently shown AlertDialog, so it must follow the click that opened the
	 * dialog.
	 */
	private static void answerLatestDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void loadsTheCameraSettingsAndFirmwareVersion() {
		// Setting this on the camera before the screen opens shows that the summary and the value
		// come from the camera's reply, not from a stored default.
		camera.setSetting(2002, 2);
		SettingActivity settings = openSettings();
		assertEquals(settings.getResources().getStringArray(R.array._MOVIE_SIZE)[2], summary(settings, "_MOVIE_SIZE"));
		assertEquals(settings.getResources().getStringArray(R.array._MOVIE_CYCLICREC_EN)[1], summary(settings, "_MOVIE_CYCLICREC"));
		// The ListPreference value is the index as text. Index 2 is stored as "2", and the summary
		// is the entry at that index.
		assertEquals("2", ((ListPreference) settings.findPreference("_MOVIE_SIZE")).getValue());
		assertEquals(settings.getString(R.string.mainboard_FW_version) + "DASHCAM-STANDIN-1.0",
				settings.findPreference("mainboard_FW_version").getTitle().toString());
	}

	/**
	 * The "zh" qualifier makes resources resolve to the Chinese arrays. The camera's default
	 * cyclic-record index 1 must then show as the Chinese two-minute entry.
	 */
	@Test
	@Config(qualifiers = "zh")
	public void chineseLocaleLoadsTheChinesePreferences() {
		SettingActivity settings = openSettings();
		assertEquals("循环录像", settings.findPreference("_MOVIE_CYCLICREC").getTitle().toString());
		assertEquals("2分钟", summary(settings, "_MOVIE_CYCLICREC"));
	}

	@Test
	public void choosingAnEntrySendsItsIndexAndReloads() {
		SettingActivity settings = openSettings();
		// Index 3 is the list position picked in the dialog. The camera must then hold 3 for 2011,
		// and the summary must follow only after the screen reloads.
		chooseEntry(settings, "_GSENSOR", 3);
		String high = settings.getResources().getStringArray(R.array._GSENSOR_EN)[3];
		idleUntil(() -> high.equals(summary(settings, "_GSENSOR")));
		assertEquals(3, camera.setting(2011));
		assertTrue(toasted(R.string.modify_success));

		// A refused change keeps the value and closes the wait dialog.
		camera.failing.add(2011);
		chooseEntry(settings, "_GSENSOR", 1);
		// Taken right after the choice, so that the wait below watches this change's dialog and
		// not one that opens later.
		Dialog wait = ShadowDialog.getLatestDialog();
		idleUntil(() -> !wait.isShowing());
		assertEquals(high, summary(settings, "_GSENSOR"));

		// Settings that come back unreadable leave a list that a later change still reads.
		camera.failing.clear();
		camera.garbled.add(3014);
		chooseEntry(settings, "_GSENSOR", 0);
		// With the reload reply unreadable, the parsed command list must end up null or empty
		// rather than keep stale entries. The next change must still complete and close its
		// dialog.
		idleUntil(() -> AppContext.cmdModelList == null || AppContext.cmdModelList.isEmpty());
		chooseEntry(settings, "_GSENSOR", 1);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void chooseEntry(SettingActivity settings, String key, int index) {
		clickPreference(settings, key);
		// An always-true condition only lets work that the click posted run, so the list dialog
		// exists before its item is clicked.
		idleUntil(() -> true);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idleUntil(() -> true);
	}

	@Test
	public void formatRestoreAndCancel() throws Exception {
		// A one-byte clip on the card gives formatting something visible to remove.
		Files.write(new File(cardFolder("MOVIE"), "a.MOV").toPath(), new byte[] { 1 });
		// Index 3 differs from the default of 1, so the reset is proven by the value changing
		// back.
		camera.setSetting(2003, 3);
		SettingActivity settings = openSettings();
		clickPreference(settings, "formatting");
		answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
		clickPreference(settings, "default_settings");
		answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
		idleUntil(() -> true);
		// The log holds whole entries, "cmd" or "cmd=par", so this matches only the two commands
		// sent without a parameter.
		assertFalse(camera.log.contains("3010") || camera.log.contains("3011"));

		clickPreference(settings, "formatting");
		answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
		idleUntil(() -> toasted(R.string.formattingtrue));
		assertEquals(0, cardFolder("MOVIE").list().length);

		clickPreference(settings, "default_settings");
		answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
		// Index 1 is the default cyclic-record choice, which the reset must bring back onto the
		// screen.
		String twoMinutes = settings.getResources().getStringArray(R.array._MOVIE_CYCLICREC_EN)[1];
		idleUntil(() -> toasted(R.string.reset_success) && twoMinutes.equals(summary(settings, "_MOVIE_CYCLICREC")));
		assertEquals(1, camera.setting(2003));
	}

	@Test
	public void clearCacheEmptiesTheAppsFoldersAndWifiOpensSettings() throws Exception {
		SettingActivity settings = openSettings();
		File cached = new File(settings.getCacheDir(), "x.tmp");
		File kept = new File(settings.getFilesDir(), "y.tmp");
		assertTrue(cached.createNewFile() && kept.createNewFile());
		clickPreference(settings, "the_cache");
		answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
		idleUntil(() -> toasted(R.string.clearcachetrue));
		// Both the cache folder and the files folder must be emptied, not just the cache.
		assertFalse(cached.exists() || kept.exists());

		clickPreference(settings, "wifi_setting");
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// checked only once.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
	}

	@Test
	public void carPlateIsPickedStoredAndSentToTheCamera() {
		SettingActivity settings = openSettings();
		assertEquals("车牌号:京A00000", settings.findPreference("car_number").getTitle().toString());
		clickPreference(settings, "car_number");
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The current plate is handed to the picker as the "car_number" extra.
		assertEquals("京A00000", pick.getStringExtra("car_number"));

		SelectCarNumActivity select = Robolectric.buildActivity(SelectCarNumActivity.class, pick).setup().get();
		PickerView province = select.findViewById(R.id.province);
		PickerView last = select.findViewById(R.id.number_five);
		// The test expects a drag of a third of the picker's height to move one entry. Here the
		// province goes one step, from 京 to 津, and the last digit goes two steps with two thirds,
		// from 0 to 2.
		drag(province, -province.getHeight() / 3f);
		drag(last, -2 * last.getHeight() / 3f);
		assertEquals("车牌号:津A00002", ((TextView) select.findViewById(R.id.tx_carNumb)).getText().toString());
		select.findViewById(R.id.sure).performClick();
		idleUntil(() -> camera.stored.containsKey(3030));
		// The camera receives the coded form of the plate, not the text shown in the title.
		assertEquals("1-01-A00002", camera.stored.get(3030));
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// The two activities were built separately, so the picker's result is handed to the
		// settings screen by hand.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("车牌号:津A00002", settings.findPreference("car_number").getTitle().toString());
		clickPreference(settings, "car_number");
		assertEquals("津A00002", shadowOf(settings).getNextStartedActivityForResult().intent.getStringExtra("car_number"));
	}

	private static void drag(PickerView picker, float dy) {
		long now = SystemClock.uptimeMillis();
		// Down at y=100, then a move and an up at y=100+dy, all with one timestamp. A negative dy
		// drags upward.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	@Test
	public void cameraWifiNameAndPasswordTakeEightToTwelveCharacters() {
		SettingActivity settings = openSettings();
		clickPreference(settings, "wifi_ssid");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText("Dashcam");
		assertFalse(dialog.findViewById(R.id.edit_dialog_username_ok).isClickable());
		((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText("Dashcam-01");
		dialog.findViewById(R.id.edit_dialog_username_ok).performClick();
		idleUntil(() -> camera.stored.containsKey(3003));
		assertEquals("Dashcam-01", camera.stored.get(3003));

		clickPreference(settings, "wifi_password");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText("secret123");
		dialog.findViewById(R.id.edit_dialog_username_ok).performClick();
		idleUntil(() -> camera.stored.containsKey(3004));
		assertEquals("secret123", camera.stored.get(3004));
	}
}
