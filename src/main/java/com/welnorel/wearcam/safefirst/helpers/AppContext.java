/*
 * Runs once per process before any screen opens. It publishes itself as the static context that
 * SharedUtil reads, records whether the locale is English, and sets up the image loader.
 * Everything else is static state that the screens read and write directly, plus the one shared
 * camera api object.
 */
package com.welnorel.wearcam.safefirst.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welnorel.wearcam.safefirst.api.NovaTekApi;
import com.welnorel.wearcam.safefirst.impapi.AmbaApiInterface;
import com.welnorel.wearcam.safefirst.models.CmdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the camera api, the worker threads and the state the screens share.
 */
public class AppContext extends Application {
	/** Runs each camera command and each file scan. */
	public static ExecutorService mExcutor = Executors.newCachedThreadPool();
	/** The camera's settings as last read (3014). */
	public static List<CmdModel> cmdModelList = new ArrayList<CmdModel>();
	/** True while the camera is connected and its screens may load. */
	public static boolean mBuuton = false;
	/** 1 for an English locale, 0 otherwise. */
	public static int type = 0;
	public static Context context;
	private static List<Activity> activities = new ArrayList<Activity>();
	private static AmbaApiInterface api;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		type = Locale.getDefault().getLanguage().equals("en") ? 1 : 0;
		// The loader refuses a second init, so it is configured only when it has not been set up
		// yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * The context argument is not used. The first call makes a NovaTekApi, and every later call
	 * returns that same object.
	 */
	public static AmbaApiInterface getApiVersion(Context context) {
		if (api == null) {
			api = new NovaTekApi();
		}
		return api;
	}
}
