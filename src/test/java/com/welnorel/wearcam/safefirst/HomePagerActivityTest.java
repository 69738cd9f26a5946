/*
 * Checks the home screen against the camera. On opening, the screen checks the link with command
 * 5002. When that answers, the phone's date and time are stored through 3005 and 3006. A failed or
 * garbled answer opens the system Wi-Fi picker instead. The buttons open the photo, card files,
 * settings, video and phone files screens. While the camera records, three of them only toast
 * stop_record.
 */
package com.welnorel.wearcam.safefirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomePagerActivityTest extends CameraTestBase {

	private HomePagerActivity openHome() {
		// setup runs create, start and resume, and that starts the check.
		ActivityController<HomePagerActivity> controller = Robolectric.buildActivity(HomePagerActivity.class).setup();
		return controller.get();
	}

	@Test
	public void wifiCheckSucceedsAndSetsTheCameraClock() {
		openHome();
		// Waits until the camera has a stored value for 3006.
		idleUntil(() -> camera.stored.containsKey(3006));
		assertTrue(toasted(R.string.wifi_succeed));
		// Only the shape of the values is compared, because they come from the device clock.
		assertTrue(camera.stored.get(3005).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(camera.stored.get(3006).matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void failedWifiCheckOpensTheWifiPicker() {
		// With 5002 failing, the check cannot pass.
		camera.failing.add(5002);
		HomePagerActivity home = openHome();
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(home).getNextStartedActivity().getAction());
		assertTrue(toasted(R.string.skip_wifi_activity));

		// A reply that is not the camera's XML fails the check too.
		camera.reset();
		camera.garbled.add(5002);
		HomePagerActivity again = openHome();
		idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(again).getNextStartedActivity().getAction());
	}

	@Test
	public void buttonsOpenTheirScreensWhileTheCameraIsIdle() {
		HomePagerActivity home = openHome();
		idleUntil(() -> camera.stored.containsKey(3006));
		// The two arrays are paired by index: each button must start the screen at the same
		// position.
		int[] buttons = { R.id.imgbtn_photo, R.id.imgbtn_storeFile, R.id.imgbtn_setting, R.id.imgbtn_video, R.id.imgbtn_moblieFile };
		Class<?>[] screens = { PhotoActivity.class, FilesListActivity.class, SettingActivity.class, VideoActivity.class, MoblieFileActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// getNextStartedActivity consumes each intent, so the next button's check sees only
			// its own.
			idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (screens[i] == FilesListActivity.class) {
				assertEquals("store", started.getStringExtra("Type"));
			}
		}
	}

	@Test
	public void whileRecordingTheButtonsAskToStopFirst() {
		// The camera reports a recording already 30 seconds in before the screen opens.
		camera.startRecording(30);
		HomePagerActivity home = openHome();
		for (int button : new int[] { R.id.imgbtn_photo, R.id.imgbtn_storeFile, R.id.imgbtn_setting }) {
			// Toasts are cleared so each button's stop_record toast is seen afresh.
			org.robolectric.shadows.ShadowToast.reset();
			home.findViewById(button).performClick();
			idleUntil(() -> toasted(R.string.stop_record));
			// No screen may start while the camera records.
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}
}
