/*
 * Posts each toast to the main looper, so worker threads may call it. Even a call from the main
 * thread shows the toast on a later turn of the loop.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread, on the main thread.
 */
public class ToastShow {

	public static void toastShow(Context context, int messageId) {
		// The resource string is looked up on the calling thread before posting.
		toastShow(context, context.getString(messageId));
	}

	public static void toastShow(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
