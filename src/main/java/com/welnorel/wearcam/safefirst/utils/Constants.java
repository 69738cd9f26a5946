/*
 * Plain static fields that every screen and the camera code read and write directly. They keep
 * their values until the process ends and start from the defaults below.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.os.Handler;

import com.welnorel.wearcam.safefirst.models.FilesModels;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the screens and the camera commands.
 */
public class Constants {
	/** The camera's HTTP address; NovaTekApi sets it from the camera.address setting. */
	public static String CAMERA_ADDRESS = "";
	public static String RTSP_URL = "";
	public static String FILE_URL = "";
	/** The result of the last 1001 (1020 success, 1021 failure) until 3001 "1" reports it; 0 for none. */
	public static int flag = 0;
	/** The live-view screen's Handler. */
	public static Handler handler;
	/** 1 once Wi-Fi drops, 2 after the first reconnect. */
	public static int isBrokenPipe = 0;
	public static int isReconnection = 0;
	public static boolean isRecord = false;
	/** True while the camera files show as a list rather than as the phone grid. */
	public static boolean isList = true;
	/**
	 * Read by FilesListAdapter.getView to show or hide each row's check box; rows pick up a change
	 * only when the adapter is notified.
	 */
	public static boolean isMultiSelect = false;
	public static boolean isLandscape = false;
	public static boolean isShare = true;
	public static boolean isStartSession = false;
	/** The camera's whole file list, as last read. */
	public static List<FilesModels> resultall = new ArrayList<FilesModels>();
}
