/*
 * Drives the camera's files screens end to end under Robolectric. Each test writes files into the
 * camera's card folders, opens FilesListActivity in "store" mode, and waits with idleUntil for the
 * camera's replies to fill the pulled-down list. It then clicks rows, the footer, the header or
 * the buttons. openRow reads the intent the list started for a result and builds FileActivity from
 * it. The controllers and that intent are kept in fields, so later steps can drive the screen's
 * lifecycle or hand a result back. Afterwards the camera's command log and card folders show what
 * was sent and what changed.
 */
package com.welnorel.wearcam.safefirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.utils.HDCamUtils;
import com.welnorel.wearcam.safefirst.views.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** The camera's files: FilesListActivity in "store" mode, FileActivity and GridSettingActivity. */
public class CameraFilesTest extends CameraTestBase {
	/**
	 * Set by openStore. openRow pauses and resumes it to take the list out of multi-select.
	 */
	private ActivityController<FilesListActivity> controller;
	/**
	 * Set by openRow so a test can drive FileActivity's lifecycle, as the video test does when it
	 * leaves the screen.
	 */
	private ActivityController<FileActivity> opened;
	/**
	 * The intent the list started FileActivity with. It is passed back to receiveResult so the
	 * list treats the result as the answer to that request.
	 */
	private Intent fileIntent;

	/**
	 * Each file's content is its own name. Files.write creates no folders, so cardFolder(folder)
	 * must already exist on the card.
	 */
	private static void putOnCard(String folder, String name) throws Exception {
		Files.write(new File(cardFolder(folder), name).toPath(), name.getBytes());
	}

	private FilesListActivity openStore() {
		AppContext.mBuuton = true;
		controller = Robolectric.buildActivity(FilesListActivity.class, new Intent().putExtra("Type", "store")).setup();
		return controller.get();
	}

	/**
	 * The real ListView is PullDownListView's mListView field, not the files_list view itself.
	 */
	private static ListView list(Activity activity) {
		return ((PullDownListView) activity.findViewById(R.id.files_list)).mListView;
	}

	/** File rows shown: the list's rows less its header and footer. */
	private static int rows(Activity activity) {
		// For example, ten files shown give an adapter count of 12.
		return list(activity).getAdapter().getCount() - 2;
	}

	private static String row(Activity activity, int index) {
		// Adapter item 0 is the header, so row(files, 0) reads adapter item 1.
		return ((FilesModels) list(activity).getAdapter().getItem(index + 1)).getmText();
	}

	@Test
	public void listsTheCardByNameTenAtATimeAndRefreshes() throws Exception {
		// Writes 25 files, 2026_1216_100000.MOV through 2026_1216_100024.MOV: two full pages of
		// ten and a last page of five.
		for (int i = 24; i >= 0; i--) {
			putOnCard("MOVIE", String.format("2026_1216_1000%02d.MOV", i));
		}
		FilesListActivity files = openStore();
		idleUntil(() -> rows(files) == 10);
		assertEquals("2026_1216_100000.MOV", row(files, 0));
		// The whole log is compared as a string, so any extra command sent while loading fails the
		// test.
		assertEquals("[3001=2, 3015]", camera.log.toString());

		PullDownListView pull = files.findViewById(R.id.files_list);
		// Adapter position 11 is the footer, coming after the header and ten rows. Clicking it
		// loads the next page.
		View footer = list(files).getAdapter().getView(11, null, list(files));
		footer.performClick();
		idleUntil(() -> rows(files) == 20);
		footer.performClick();
		// The third click brings only the remaining five, for 25 in all, and the footer hides
		// because nothing is left to load.
		idleUntil(() -> rows(files) == 25);
		assertEquals("2026_1216_100024.MOV", row(files, 24));
		assertEquals(View.GONE, footer.getVisibility());

		// This photo is added after the list has loaded, so it can only appear through a
		// pull-to-refresh.
		putOnCard("PHOTO", "2026_1216_1100.JPG");
		TextView header = (TextView) list(files).getAdapter().getView(0, null, list(files));
		// The refresh completes when the new list comes, not before: the camera is held meanwhile.
		synchronized (camera) {
			long now = SystemClock.uptimeMillis();
			// Touching down at y 10 and lifting at y 300 drags the list 290 pixels down from its
			// top, which starts a refresh.
			pull.mListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
			pull.mListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 300, 0));
			// The real sleep gives the refresh request time to reach the camera. The camera cannot
			// answer while this block holds it, so the header still reads refreshing.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(files.getString(R.string.pull_to_refresh_refreshing_label), header.getText().toString());
		}
		// Once the lock is released the reply arrives with 26 rows: the 25 movies, plus the new
		// photo at index 25.
		idleUntil(() -> rows(files) == 26);
		assertEquals("2026_1216_1100.JPG", row(files, 25));
		// The header returns to its pull label when the refresh ends.
		assertEquals(files.getString(R.string.pull_to_refresh_pull_label), header.getText().toString());
	}

	@Test
	public void anEmptyCardShowsNoFiles() {
		openStore();
		// With nothing on the card, the nofiles toast is the only sign the list is empty.
		idleUntil(() -> toasted(R.string.nofiles));
	}

	@Test
	public void multiSelectDeleteRemovesTheChosenFiles() throws Exception {
		putOnCard("MOVIE", "a.MOV");
		putOnCard("MOVIE", "b.MOV");
		putOnCard("PHOTO", "c.JPG");
		FilesListActivity files = openStore();
		idleUntil(() -> rows(files) == 3);
		// Pressing delete before any row is chosen only raises the select_a_file alert.
		files.findViewById(R.id.multi_select_delete_ibtn).performClick();
		assertEquals(files.getString(R.string.select_a_file),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Positions 1 and 3 are a.MOV and c.JPG, since position 0 is the header. b.MOV at position
		// 2 is left unchosen.
		list(files).performItemClick(null, 1, 1);
		list(files).performItemClick(null, 3, 3);
		files.findViewById(R.id.multi_select_delete_ibtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast joins the success label with the count 2 and the error label with the count 0,
		// in that order.
		String report = files.getString(R.string.delect_success_list) + 2 + files.getString(R.string.delect_error_list) + 0;
		idleUntil(() -> ShadowToast.showedToast(report));
		// Each deletion reaches the camera as command 4003 with the file's A:\CARDV path in
		// backslash form.
		assertTrue(camera.log.contains("4003=A:\\CARDV\\MOVIE\\a.MOV") && camera.log.contains("4003=A:\\CARDV\\PHOTO\\c.JPG"));
		assertEquals("[b.MOV]", Arrays.toString(cardFolder("MOVIE").list()));
		assertEquals(0, cardFolder("PHOTO").list().length);
		// The list drops the deleted rows itself, leaving only b.MOV.
		assertEquals(1, rows(files));
		assertEquals("b.MOV", row(files, 0));
	}

	/** Opens a row once multi-select is left, which a pause does. */
	private FileActivity openRow(FilesListActivity files, int index) {
		controller.pause().resume();
		// The adapter position is index + 1 to skip the header.
		list(files).performItemClick(null, index + 1, index + 1);
		fileIntent = shadowOf(files).getNextStartedActivityForResult().intent;
		assertTrue(fileIntent.getBooleanExtra("isList", false));
		// FileActivity is built from the very intent the list started, so it sees the same extras,
		// including isList.
		opened = Robolectric.buildActivity(FileActivity.class, fileIntent).setup();
		return opened.get();
	}

	@Test
	public void aPhotoLoadsFromTheCameraAndShowsItsDetails() throws Exception {
		// A real JPEG from the test resources is needed because the screen decodes it into the
		// ImageView.
		Files.copy(getClass().getResourceAsStream("/photo.jpg"), new File(cardFolder("PHOTO"), "p.JPG").toPath());
		FilesListActivity files = openStore();
		idleUntil(() -> rows(files) == 1);
		FileActivity photo = openRow(files, 0);
		ImageView image = photo.findViewById(R.id.imageView);
		// Waits both for the drawable and for the loading dialog to close.
		idleUntil(() -> image.getDrawable() != null && !ShadowDialog.getLatestDialog().isShowing());

		photo.findViewById(R.id.imageDetail).performClick();
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(photo.getString(R.string.detail_name) + ":p.JPG", items[0].toString());
		// Only the shape of the date item is checked, because its value follows the file's time on
		// the card.
		assertTrue(items[1].toString().matches(".*:\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The size item is the file length shown with two decimals and a B unit.
		assertEquals(photo.getString(R.string.detail_size) + ":" + "304.00B", items[2].toString());

		photo.findViewById(R.id.full_screen).performClick();
		assertEquals(View.GONE, photo.findViewById(R.id.actionBar).getVisibility());
		assertEquals(View.GONE, photo.findViewById(R.id.bottom_stripes).getVisibility());
	}

	@Test
	public void aVideoPlaysPausesAndSeeks() throws Exception {
		// The clip's content is only its name. What plays comes from the ShadowMediaPlayer media
		// info set in the base, 5000 ms long.
		putOnCard("MOVIE", "v.MOV");
		FilesListActivity files = openStore();
		idleUntil(() -> rows(files) == 1);
		FileActivity video = openRow(files, 0);
		BVideoView player = video.findViewById(R.id.video_view);
		video.findViewById(R.id.videostart).performClick();
		idleUntil(() -> player.isPlaying() && !ShadowDialog.getLatestDialog().isShowing());
		// The seek bar's max of 5 is the 5000 ms duration counted in seconds.
		assertEquals(5, ((SeekBar) video.findViewById(R.id.media_progress)).getMax());

		// play_btn toggles: the first click pauses and the second resumes.
		video.findViewById(R.id.play_btn).performClick();
		assertFalse(player.isPlaying());
		video.findViewById(R.id.play_btn).performClick();
		assertTrue(player.isPlaying());

		SeekBar seek = video.findViewById(R.id.media_progress);
		// Setting the progress alone does not seek. The stop-tracking callback is called by hand,
		// as a finger lift would call it, to seek to 3.
		seek.setProgress(3);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		idleUntil(() -> player.getCurrentPosition() >= 3);

		// Leaving the screen stops the clip, its position updates and the screen's wake lock.
		opened.pause().stop().destroy();
		assertFalse(player.isPlaying());
		// Message 1 on mUIHandler must be gone, so no progress update is left pending after
		// destroy.
		assertFalse(((Handler) ReflectionHelpers.getField(video, "mUIHandler")).hasMessages(1));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aVideoThatFailsToOpenGivesBackTheStartButton() throws Exception {
		putOnCard("MOVIE", "v.MOV");
		FilesListActivity files = openStore();
		idleUntil(() -> rows(files) == 1);
		// The camera's address plus the card path is the URL the screen opens for this clip. The
		// shadow throws IOException when that source is set.
		ShadowMediaPlayer.addException(DataSource.toDataSource(camera.address() + "CARDV/MOVIE/v.MOV"), new IOException("gone"));
		FileActivity video = openRow(files, 0);
		video.findViewById(R.id.videostart).performClick();
		// On failure the start button shows again and the loading dialog is closed.
		idleUntil(() -> video.findViewById(R.id.videostart).getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deletingAnOpenedFileDropsItsRow() throws Exception {
		putOnCard("MOVIE", "a.MOV");
		putOnCard("MOVIE", "b.MOV");
		FilesListActivity files = openStore();
		idleUntil(() -> rows(files) == 2);
		// The camera now refuses command 4003, so the first delete fails.
		camera.failing.add(4003);
		FileActivity opened = openRow(files, 0);
		opened.findViewById(R.id.delete_ibtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> toasted(R.string.delect_error));
		// A failed delete keeps the file screen open.
		assertFalse(opened.isFinishing());

		camera.failing.clear();
		opened.findViewById(R.id.delete_ibtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(opened::isFinishing);
		// A successful delete finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(opened).getResultCode());
		assertFalse(new File(cardFolder("MOVIE"), "a.MOV").exists());

		// The result is delivered by hand with the kept intent, as the list would receive it on
		// return. RESULT_OK makes it drop the opened row.
		shadowOf(files).receiveResult(fileIntent, Activity.RESULT_OK, null);
		assertEquals(1, rows(files));
		assertEquals("b.MOV", row(files, 0));
	}

	@Test
	public void gridModeShowsAndDeletesPhoneFilesAndItsSettingsOpenWifi() throws Exception {
		// The grid lists the files in the phone folder that HDCamUtils.getFilePath names.
		File phone = new File(HDCamUtils.getFilePath());
		Files.write(new File(phone, "a.jpg").toPath(), new byte[] { 1 });
		Files.write(new File(phone, "b.jpg").toPath(), new byte[] { 2 });
		FilesListActivity files = openStore();
		// Waits until the camera has been asked for 3015 before switching to the phone view.
		idleUntil(() -> camera.log.contains("3015"));
		files.findViewById(R.id.is_phone_liner).performClick();
		GridView grid = files.findViewById(R.id.photos_grid);
		idleUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, grid.getVisibility());

		// The store screen hides its multi-select box; the grid's delete runs behind it.
		files.findViewById(R.id.multi_select).performClick();
		grid.performItemClick(null, 0, 0);
		// The name is read from the adapter so the folder check below can confirm that this file
		// is the one removed.
		String chosen = ((FilesModels) grid.getAdapter().getItem(0)).getmText();
		files.findViewById(R.id.multi_select_delete_ibtn).performClick();
		idleUntil(() -> grid.getAdapter().getCount() == 1);
		assertFalse(new File(phone, chosen).exists());

		// down_setting opens GridSettingActivity, whose wifi_grid preference must lead to the
		// system Wi-Fi settings.
		files.findViewById(R.id.down_setting).performClick();
		Intent intent = shadowOf(files).getNextStartedActivity();
		assertEquals(GridSettingActivity.class.getName(), intent.getComponent().getClassName());
		GridSettingActivity gridSettings = Robolectric.buildActivity(GridSettingActivity.class, intent).setup().get();
		SettingActivityTest.clickPreference(gridSettings, "wifi_grid");
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(gridSettings).getNextStartedActivity().getAction());
	}
}
