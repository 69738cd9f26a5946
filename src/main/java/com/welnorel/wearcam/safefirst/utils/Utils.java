/*
 * Small helpers: an empty-string test, a one-button alert dialog, and a connectivity check.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welnorel.wearcam.safefirst.R;

public class Utils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static void SimpleTipsDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.confirm, null).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
