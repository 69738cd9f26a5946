/*
 * Tests the phone-files grid over the folder HDCamUtils.getFilePath returns. openGrid saves copies
 * of one resource image under five names and times, opens MoblieFileActivity and waits for the
 * grid. Only the photo and the two clips become tiles, newest first. b_thm.jpg and notes.txt are
 * not tiles, and b_thm.jpg is deleted together with b.mp4. A tile click starts FileActivity for a
 * result. The kept intent is later sent back through receiveResult so the grid drops the deleted
 * file.
 */
package com.welnorel.wearcam.safefirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.cyberplayer.core.BVideoView;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.utils.HDCamUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** MoblieFileActivity: the phone's saved files, opened in FileActivity. */
public class PhoneFilesTest extends CameraTestBase {
	private final File folder = new File(HDCamUtils.getFilePath());
	private MoblieFileActivity phone;
	private Intent fileIntent;

	private void save(String name, long modified) throws Exception {
		File file = new File(folder, name);
		Files.copy(getClass().getResourceAsStream("/photo.jpg"), file.toPath());
		// The set times order the grid: b.mp4 at 3000000 ms, c.mov at 2000000 and a.jpg at
		// 1000000. notes.txt is newest but never shows.
		file.setLastModified(modified);
	}

	/**
	 * files is the tile count to wait for. The five saved files give three tiles.
	 */
	private GridView openGrid(int files) throws Exception {
		save("a.jpg", 1000000);
		save("b.mp4", 3000000);
		save("b_thm.jpg", 3000000);
		save("c.mov", 2000000);
		save("notes.txt", 4000000);
		phone = Robolectric.buildActivity(MoblieFileActivity.class, new Intent().putExtra("Type", "moblie")).setup().get();
		GridView grid = phone.findViewById(R.id.moblie_grid);
		idleUntil(() -> grid.getAdapter().getCount() == files);
		return grid;
	}

	private static String name(GridView grid, int position) {
		return ((FilesModels) grid.getAdapter().getItem(position)).getmText();
	}

	private FileActivity open(GridView grid, int position) {
		// The tile's view is passed so the click handler receives the tapped child.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Kept so the test can hand FileActivity's result back through receiveResult.
		fileIntent = shadowOf(phone).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FileActivity.class, fileIntent).setup().get();
	}

	@Test
	public void showsPhotosAndClipsNewestFirstWithThumbnails() throws Exception {
		GridView grid = openGrid(3);
		assertEquals("b.mp4 c.mov a.jpg", name(grid, 0) + " " + name(grid, 1) + " " + name(grid, 2));
		// The clip's time field shows its duration: 5000 ms from the base's media info, as 00:05.
		assertEquals("00:05", ((FilesModels) grid.getAdapter().getItem(0)).getmTime());
		// Both the clip tile and the photo tile must get an image.
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.cam_image)).getDrawable());
		assertNotNull(((ImageView) grid.getChildAt(2).findViewById(R.id.cam_image)).getDrawable());
	}

	@Test
	public void anEmptyFolderShowsNoFiles() {
		// Built with no Type extra and with nothing saved in the folder.
		Robolectric.buildActivity(MoblieFileActivity.class).setup();
		idleUntil(() -> toasted(R.string.nofiles));
	}

	@Test
	public void opensAPhotoAndSharesIt() throws Exception {
		GridView grid = openGrid(3);
		FileActivity photo = open(grid, 2);
		idleUntil(() -> ((ImageView) photo.findViewById(R.id.imageView)).getDrawable() != null);
		photo.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share wraps a send intent in a chooser, carrying the file's Uri as its stream.
		assertEquals(Uri.fromFile(new File(folder, "a.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void playsAClipAndDeletesItWithItsThumbnail() throws Exception {
		GridView grid = openGrid(3);
		FileActivity clip = open(grid, 0);
		BVideoView player = clip.findViewById(R.id.video_view);
		clip.findViewById(R.id.videostart).performClick();
		idleUntil(player::isPlaying);

		clip.findViewById(R.id.delete_ibtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(clip::isFinishing);
		// The clip and its _thm.jpg both go, while the other clip stays.
		assertFalse(new File(folder, "b.mp4").exists() || new File(folder, "b_thm.jpg").exists());
		assertTrue(new File(folder, "c.mov").exists());

		shadowOf(phone).receiveResult(fileIntent, Activity.RESULT_OK, null);
		// Two tiles remain, c.mov then a.jpg.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("c.mov", name(grid, 0));
	}
}
