/*
 * Matches on the lower-cased name, so X.JPG and clip.MOV pass too; a folder passes only if its
 * name ends the same way.
 */
package com.welnorel.wearcam.safefirst;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the photos and clips the app shows: .jpg, .mp4 and .mov files.
 */
public class PlaylistFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".mp4") || name.endsWith(".mov");
	}
}
