/*
 * Exercises the two live-view screens against the camera. Each screen is opened with a wifibutton
 * extra and then told Wi-Fi is enabled. That starts a session whose commands land in the camera's
 * log, shows the current size setting and plays the stream into surface_view. Tests press the
 * shared recording button, which records on VideoActivity and takes a photo on PhotoActivity. They
 * check the camera's state, the card folders and the screen's counter, including after failed
 * replies, leaving and returning, and Wi-Fi loss.
 */
package com.welnorel.wearcam.safefirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welnorel.wearcam.rtsp.VideoPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** VideoActivity and PhotoActivity: the live view, recording and the shutter. */
public class LiveViewTest extends CameraTestBase {

	private <T extends Activity> T openWithWifi(Class<T> screen) {
		return openWithWifiController(screen).get();
	}

	private <T extends Activity> ActivityController<T> openWithWifiController(Class<T> screen) {
		Intent intent = new Intent().putExtra("wifibutton", true);
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// Sent after setup so it reaches the receiver the screen has registered by then.
		controller.get().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		return controller;
	}

	private static boolean streamShown(Activity activity) {
		// The stream counts as shown once surface_view is visible.
		return activity.findViewById(R.id.surface_view).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void press(View button) {
		long now = SystemClock.uptimeMillis();
		// A down touch comes before the click, as a finger press would deliver both.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.performClick();
	}

	@Test
	public void wifiOnStartsTheSessionShowsTheMovieSizeAndPlaysTheStream() {
		// Setting 2002 is 1, so the screen must show entry 1 of _MOVIE_SIZE.
		camera.setSetting(2002, 1);
		VideoActivity video = openWithWifi(VideoActivity.class);
		String size = video.getResources().getStringArray(R.array._MOVIE_SIZE)[1];
		idleUntil(() -> text(video, R.id.mainsettingshow).equals(size));
		// The session's first three commands must come in exactly this order.
		assertEquals("[3001=1, 3024, 3014]", camera.log.subList(0, 3).toString());
		// The player is read by reflection from the screen's videoPlayer field.
		assertTrue(((VideoPlayerView) ReflectionHelpers.getField(video, "videoPlayer")).getPlayerState());
		assertEquals(View.VISIBLE, video.findViewById(R.id.surface_view).getVisibility());
	}

	@Test
	public void aRunningRecordingResumesItsCounter() {
		// The recording is 65 seconds in, so the resumed counter must read 01:05 or later.
		camera.startRecording(65);
		VideoActivity video = openWithWifi(VideoActivity.class);
		idleUntil(() -> text(video, R.id.time_Text).startsWith("01:"));
		assertEquals(View.VISIBLE, video.findViewById(R.id.rec).getVisibility());
	}

	@Test
	public void recordButtonStartsAndStopsRecordingAndTheCardGetsTheClip() {
		VideoActivity video = openWithWifi(VideoActivity.class);
		// Waits until the screen has asked for 2016 before pressing record.
		idleUntil(() -> camera.log.contains("2016"));
		press(video.findViewById(R.id.recording));
		// The counter must have reached a value from 00:01 to 00:09, proving it counts.
		idleUntil(() -> camera.isRecording() && text(video, R.id.time_Text).matches("00:0[1-9]"));
		assertEquals(View.VISIBLE, video.findViewById(R.id.rec).getVisibility());

		press(video.findViewById(R.id.recording));
		idleUntil(() -> !camera.isRecording());
		// Stopping leaves exactly one clip in MOVIE.
		assertEquals(1, cardFolder("MOVIE").list().length);
		assertEquals(View.GONE, video.findViewById(R.id.rec).getVisibility());
	}

	@Test
	public void comingBackToTheScreenLoadsTheStreamAgainAndTheRecordButtonStillStops() {
		ActivityController<PhotoActivity> photo = openWithWifiController(PhotoActivity.class);
		idleUntil(() -> streamShown(photo.get()));
		// A full stop and restart must load the stream again.
		photo.pause().stop().restart().resume();
		idleUntil(() -> streamShown(photo.get()));

		ActivityController<VideoActivity> controller = openWithWifiController(VideoActivity.class);
		VideoActivity video = controller.get();
		idleUntil(() -> camera.log.contains("2016"));
		press(video.findViewById(R.id.recording));
		idleUntil(camera::isRecording);
		controller.pause().stop();
		// While the screen is stopped, the camera switches to a recording 65 seconds in. On return
		// the counter must pick up the camera's time, not keep its own.
		camera.startRecording(65);
		controller.restart().resume();
		idleUntil(() -> streamShown(video) && text(video, R.id.time_Text).startsWith("01:"));
		// After the return the record button still stops the recording, and the counter hides.
		press(video.findViewById(R.id.recording));
		idleUntil(() -> !camera.isRecording());
		assertEquals(View.GONE, video.findViewById(R.id.time_Text).getVisibility());
	}

	@Test
	public void aFailedRecordReplyShowsErrorAndWifiLossShowsDisconnected() {
		// With command 2001 failing, pressing record gives an error toast.
		camera.failing.add(2001);
		VideoActivity video = openWithWifi(VideoActivity.class);
		idleUntil(() -> camera.log.contains("2016"));
		press(video.findViewById(R.id.recording));
		idleUntil(() -> toasted(R.string.error));
		assertFalse(camera.isRecording());
		// The error reloads the session and the stream on the same screen, with its one receiver.
		idleUntil(() -> camera.log.indexOf("3014") != camera.log.lastIndexOf("3014") && streamShown(video));
		Object receiver = ReflectionHelpers.getField(video, "wifiReceiver");
		// Exactly one registration of wifiReceiver must exist, so the reload did not register it
		// twice.
		assertEquals(1, shadowOf(video.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.getBroadcastReceiver() == receiver).count());

		video.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		idleUntil(() -> text(video, R.id.lianjie_Text1).equals(video.getString(R.string.disconnected)));
		// With Wi-Fi off, the record button is disabled.
		assertFalse(video.findViewById(R.id.recording).isEnabled());
		// multimedia finishes the screen.
		video.findViewById(R.id.multimedia).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void photoScreenShowsThePhotoSize() {
		// Setting 1002 is 2, so entry 2 of _PHOTO_SIZE must show.
		camera.setSetting(1002, 2);
		PhotoActivity photo = openWithWifi(PhotoActivity.class);
		String size = photo.getResources().getStringArray(R.array._PHOTO_SIZE)[2];
		idleUntil(() -> text(photo, R.id.mainsettingshow).equals(size));
	}

	@Test
	public void shutterTakesAPhotoOnTheCard() {
		PhotoActivity photo = openWithWifi(PhotoActivity.class);
		idleUntil(() -> camera.log.contains("3014"));
		press(photo.findViewById(R.id.recording));
		idleUntil(() -> toasted(R.string.shooting_success));
		// Only the last three log entries are compared, so the earlier session commands do not
		// matter.
		assertEquals("[3001=0, 1001, 3001=1]", camera.log.subList(camera.log.size() - 3, camera.log.size()).toString());
		assertEquals(1, cardFolder("PHOTO").list().length);
		// The button is enabled again once the photo is taken.
		assertTrue(photo.findViewById(R.id.recording).isEnabled());
	}

	@Test
	public void aFailedShutterShowsError() {
		// With 1001 failing, no photo may reach the card.
		camera.failing.add(1001);
		PhotoActivity photo = openWithWifi(PhotoActivity.class);
		idleUntil(() -> camera.log.contains("3014"));
		press(photo.findViewById(R.id.recording));
		idleUntil(() -> toasted(R.string.error));
		assertEquals(0, cardFolder("PHOTO").list().length);
	}
}
