/*
 * Sorts FilesModels lists, and the same instance can switch between the two orders.
 */
package com.welnorel.wearcam.safefirst.utils;

import com.welnorel.wearcam.safefirst.models.FilesModels;

import java.util.Comparator;

/**
 * Orders files newest first, or by name once setCompareByName(true) is called.
 */
public class FileComparator implements Comparator<FilesModels> {
	private boolean compareByName = false;

	public void setCompareByName(boolean compareByName) {
		this.compareByName = compareByName;
	}

	@Override
	public int compare(FilesModels a, FilesModels b) {
		if (compareByName) {
			// Case-sensitive: String.compareTo compares character codes, so Z sorts before a.
			return a.getmText().compareTo(b.getmText());
		}
		// The arguments are swapped for descending order. Example: a at 2000 and b at 1000 gives a
		// negative result, so a comes first.
		return Long.compare(b.getmLastModified(), a.getmLastModified());
	}
}
