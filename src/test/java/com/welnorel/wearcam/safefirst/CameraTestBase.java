/*
 * Gives every screen test one shared camera and a clean starting state. Because that camera lives
 * for the whole JVM, everything a test can leave behind is put back before each test. That covers
 * the camera's own state and the static fields in AppContext and Constants. Screens talk to the
 * camera on other threads, so tests wait with idleUntil instead of idling the looper once.
 */
package com.welnorel.wearcam.safefirst;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.models.CmdModel;
import com.welnorel.wearcam.safefirst.utils.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import dashcam.DashcamStandIn;

/**
 * Screens under Robolectric against the camera stand-in, which runs once per test JVM on a free
 * port of this machine; the camera.address setting points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraTestBase {
	/**
	 * Static, so it starts once, when the class is first loaded, and every subclass shares it.
	 */
	protected static final DashcamStandIn camera = startCamera();

	private static DashcamStandIn startCamera() {
		try {
			// The card is a fresh temporary folder. cardFolder resolves CARDV subfolders inside
			// it.
			DashcamStandIn standIn = new DashcamStandIn(0, Files.createTempDirectory("card").toFile());
			System.setProperty("camera.address", standIn.address());
			return standIn;
		} catch (Exception e) {
			// A failure here stops class initialisation, so every test in the class fails with
			// this cause.
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void resetCameraAndApp() {
		camera.reset();
		// These static fields carry over between tests in the same JVM, so each is reset here
		// before any screen is built.
		AppContext.mBuuton = false;
		AppContext.cmdModelList = new ArrayList<CmdModel>();
		Constants.isList = true;
		Constants.isMultiSelect = false;
		Constants.flag = 0;
		// The host's part: media info for every source MediaPlayer opens.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	/** Runs the main looper, with its clock, until the camera's replies bring the condition about. */
	protected static void idleUntil(BooleanSupplier condition) {
		// At most 250 rounds of 100 ms of looper time and 20 ms of real sleep. That is 25 seconds
		// on the looper clock and about 5 real seconds before the test fails.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The real sleep lets the camera's reply threads run. Idling the looper alone
				// would not wait for them.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting");
	}

	protected static boolean toasted(int stringId) {
		// ShadowToast.showedToast matches any toast shown since the last reset, not only the
		// latest one.
		return ShadowToast.showedToast(AppContext.context.getString(stringId));
	}

	protected static File cardFolder(String folder) {
		// Resolves CARDV subfolders such as MOVIE, matching the A:\CARDV\... paths the camera
		// reports.
		return new File(camera.card, "CARDV/" + folder);
	}
}
