/*
 * Helpers for the phone's copies of camera files. They delete files along with their _thm.jpg
 * thumbnails, delete whole folders, and decode images or clip frames at reduced size.
 * getResizedBitmap reads the bounds first, then decodes again with a power-of-two sample size, and
 * decode picks the source. A clip's thumbnail comes from its side-car jpg when one exists,
 * otherwise from a frame of the clip.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.welnorel.wearcam.safefirst.FilesListActivity;
import com.welnorel.wearcam.safefirst.helpers.DataCacheManager;
import com.welnorel.wearcam.safefirst.models.FilesModels;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FileUtil {
	private static final int THUMBNAIL_SIZE = 200;

	/** A folder under the app's internal cache, created when missing. */
	public static String getInternalCachePath(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		// mkdirs returns false when the folder already exists; the path is returned either way.
		dir.mkdirs();
		return dir.getPath();
	}

	/** Deletes the phone files and their _thm jpgs, then sends DELETE_RETURN. */
	public static void deleteFile(Context context, List<FilesModels> files, ProgressDialog dialog, Handler handler) {
		for (FilesModels file : files) {
			// File.delete just returns false for a missing file, so a file with no thumbnail, or
			// one already gone, does not stop the loop.
			clearObject(file.getmPath());
			clearObject(thumbnailPath(file.getmPath()));
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// Sent only after every deletion and the dismissal, so the receiver sees the final state.
		handler.sendEmptyMessage(FilesListActivity.DELETE_RETURN);
	}

	/** The _thm jpg beside a file: a.mp4 and a.jpg both have a_thm.jpg. */
	private static String thumbnailPath(String path) {
		return path.substring(0, path.lastIndexOf('.')) + "_thm.jpg";
	}

	/**
	 * Decodes the file (or else the data, or else the uri) scaled down by a power of two toward
	 * target pixels: on the width when width is true, else on the longer side.
	 */
	public static Bitmap getResizedBitmap(String path, byte[] data, Context context, Uri uri, int target, boolean width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		decode(path, data, context, uri, options);
		int side = width ? options.outWidth : Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Doubles while the side divided by the next sample size still reaches target. Example: a
		// 4000x3000 image with target 200 stops at 16, because 4000/32 = 125 is below 200, and it
		// decodes at about 250x188.
		while (side / (options.inSampleSize * 2) >= target) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return decode(path, data, context, uri, options);
	}

	private static Bitmap decode(String path, byte[] data, Context context, Uri uri, BitmapFactory.Options options) {
		if (path != null) {
			return BitmapFactory.decodeFile(path, options);
		}
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		// Reached only when path and data are both null, so it needs a context and a uri. An
		// unreadable stream gives null.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	public static void clearObject(String path) {
		new File(path).delete();
	}

	/** Deletes a folder and all it holds. */
	public static void DeleteFile(String folder) {
		File dir = new File(folder);
		// File.delete removes only empty folders, so the contents are cleared first.
		DataCacheManager.clearCacheFolder(dir);
		dir.delete();
	}

	/** The clip's _thm jpg when there is one, else a frame of the clip. */
	public static Bitmap getVideoThumbnail(String path) {
		String thumbnail = thumbnailPath(path);
		if (new File(thumbnail).exists()) {
			return getImageThumbnail(thumbnail);
		}
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	public static Bitmap getImageThumbnail(String path) {
		// Passes only the path, so decode never reaches the uri branch that would need a context.
		return getResizedBitmap(path, null, null, null, THUMBNAIL_SIZE, false);
	}
}
