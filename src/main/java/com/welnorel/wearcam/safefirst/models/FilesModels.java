/*
 * Carries one file's display name, size text, path, time text and timestamp, all fixed at
 * construction because there are no setters. FileUtil deletes files and finds their thumbnails by
 * the path, and FileComparator orders files by the timestamp. Being Serializable, a model can
 * travel in an Intent or a Bundle.
 */
package com.welnorel.wearcam.safefirst.models;

import java.io.Serializable;

/**
 * One file, on the camera or on the phone.
 */
public class FilesModels implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mText;
	private String mSize;
	private String mPath;
	private String mTime;
	private long mLastModified;
	private boolean download = false;

	public FilesModels(String text, String size, String path, String time, long lastModified) {
		mText = text;
		mSize = size;
		mPath = path;
		mTime = time;
		mLastModified = lastModified;
	}

	public String getmText() {
		return mText;
	}

	public String getmSize() {
		return mSize;
	}

	public String getmPath() {
		return mPath;
	}

	public String getmTime() {
		return mTime;
	}

	public long getmLastModified() {
		return mLastModified;
	}

	public boolean isDownload() {
		return download;
	}
}
