/*
 * Small helpers for the camera screens: the phone-side storage folder, spinner dialogs, duration
 * text, and a pager that adds files from a newline-separated listing without duplicates.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import com.welnorel.wearcam.safefirst.R;
import com.welnorel.wearcam.safefirst.models.FilesModels;

import java.io.File;
import java.util.List;

public class HDCamUtils {
	public static final int PAGE_SIZE = 10;
	/** Cleared before the camera's list is read. */
	public static boolean bFormat = false;

	/** The app's folder on external storage, where the phone's files live. */
	public static String getFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "BlackMan");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Returns the path whether or not mkdirs succeeded.
		return dir.getPath();
	}

	public static ProgressDialog showProgressDialog(Context context) {
		return showDialog(context, R.string.please_wait);
	}

	public static ProgressDialog showProgressDialogList(Context context) {
		return showDialog(context, R.string.loading);
	}

	private static ProgressDialog showDialog(Context context, int messageId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(context.getString(messageId));
		// Shown before it is returned, so the caller only has to dismiss it.
		dialog.show();
		return dialog;
	}

	/** A duration in milliseconds as mm:ss, or HH:mm:ss from one hour on. */
	public static String formatLongToTimeStr(long ms) {
		// Example: 3725000 ms is 3725 s and gives 01:02:05, while 59999 ms truncates to 59 s and
		// gives 00:59.
		long seconds = ms / 1000;
		if (seconds >= 3600) {
			return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Adds the files of one page of the listing (one path a line) that the list lacks. The camera
	 * lists everything at once, so its listing is the text "null" and adds nothing.
	 */
	public static void listAddItem(StringBuilder listing, int page, List<FilesModels> list) {
		if (listing == null || "null".equals(listing.toString())) {
			return;
		}
		String[] paths = listing.toString().split("\n");
		for (int i = page * PAGE_SIZE; i < paths.length && i < (page + 1) * PAGE_SIZE; i++) {
			String path = paths[i].trim();
			// A blank line counts as already listed, so it never becomes a file.
			boolean listed = path.length() == 0;
			for (FilesModels file : list) {
				listed |= file.getmPath().equals(path);
			}
			if (!listed) {
				// Only the path and the name after its last slash are known; size and time stay
				// empty and the timestamp stays 0.
				list.add(new FilesModels(path.substring(path.lastIndexOf('/') + 1), "", path, "", 0));
			}
		}
	}
}
