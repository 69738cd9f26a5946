/*
 * Keeps the activity, name and path given at construction and hands them to FileActivity.shareMsg.
 * The share string is the first text, name fills two argument places, and the last argument is
 * null.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.app.Activity;

import com.welnorel.wearcam.safefirst.FileActivity;
import com.welnorel.wearcam.safefirst.R;

/**
 * Shares one photo through the system's share chooser.
 */
public class UmengShareUtils {
	private Activity activity;
	private String name;
	private String path;

	public UmengShareUtils(Activity activity, String name, String path) {
		this.activity = activity;
		this.name = name;
		this.path = path;
	}

	public void share() {
		FileActivity.shareMsg(activity, activity.getString(R.string.share), name, name, path, null);
	}
}
