/*
 * Starts the app the way the launcher would and reports what the first screen shows. The launch
 * intent comes from the package manager and its activity class is built reflectively. After the
 * connection toast or the skip toast appears, the method prints the camera address. It then prints
 * a walk of the visible app views, the latest toast and the path of a PNG of the window.
 */
package com.welnorel.wearcam.safefirst;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorel.wearcam.safefirst.helpers.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The start command (see README): the camera stand-in, then the manifest's launcher activity under
 * Robolectric, which plays the host. Prints what the screen shows and saves its picture in target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends CameraTestBase {

	@Test
	public void start() throws Exception {
		PrintStream console = System.out;
		// The app's own printing during startup is muted so it doesn't mix with the report. The
		// saved console is put back once startup is done.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		Intent launch = AppContext.context.getPackageManager().getLaunchIntentForPackage(AppContext.context.getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Either toast ends the wait, whether the app connected or skipped the Wi-Fi step.
		idleUntil(() -> toasted(R.string.wifi_succeed) || toasted(R.string.skip_wifi_activity));
		System.setOut(console);
		System.out.println("Camera stand-in at " + camera.address());
		System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
		describe(screen.getWindow().getDecorView(), console);
		System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Picture: " + saveScreen(screen, "home"));
	}

	private static void describe(View view, PrintStream out) {
		// A view that is GONE or INVISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// getId() > 0 drops views without an id. A top byte of 0x7f marks ids from the app's own
		// resources, so framework views are left out.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f && (view instanceof TextView || view instanceof ImageView)) {
			String name = view.getResources().getResourceEntryName(view.getId());
			out.println("  " + view.getClass().getSimpleName() + " " + name
					+ (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the window into target/NAME.png. */
	static String saveScreen(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		// createBitmap throws for a zero width or height, so the window must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must exist, or
		// FileOutputStream throws.
		String path = "target/" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}
}
