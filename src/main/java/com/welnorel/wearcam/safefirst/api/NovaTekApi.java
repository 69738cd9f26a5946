/*
 * Implements the camera interface by turning most calls into a new HttpThreadHelper built from the
 * caller's Handler, a numeric command code and a string parameter. The constructor writes the
 * camera address, stream URL and file folder into the static Constants, so creating an instance
 * changes shared state that other code reads. Several interface methods have empty bodies or
 * return null.
 */
package com.welnorel.wearcam.safefirst.api;

import android.graphics.Bitmap;
import android.os.Handler;

import com.welnorel.wearcam.safefirst.helpers.HttpThreadHelper;
import com.welnorel.wearcam.safefirst.impapi.AmbaApiInterface;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.models.PrencesMode;
import com.welnorel.wearcam.safefirst.utils.Constants;

import java.util.List;

public class NovaTekApi implements AmbaApiInterface {
	Bitmap bitmap = null;

	public NovaTekApi() {
		System.out.println("NovaTekApi  - manager    ======");
		// Copies the helper's address into Constants.
		Constants.CAMERA_ADDRESS = HttpThreadHelper.ADDRESS;
		Constants.RTSP_URL = "rtsp://192.168.1.254:554/xxx.mov";
		// This overwrites the previous assignment, so RTSP_URL ends up holding this second value.
		Constants.RTSP_URL = "rtsp://192.168.1.254/CARDV/MOVIE/2014_1107_162229_022.MOV";
		// Because of Java escapes, the stored text is \CARDV\MOVIE\ with single backslashes.
		Constants.FILE_URL="\\CARDV\\MOVIE\\";
	}

	@Override
	public void takePhoto(Handler iui) {
		new HttpThreadHelper(iui, 3001, "0");
	}

	@Override
	public void startRecord(Handler iui, boolean videoRecording) {
		// Both cases send code 2001: true sends "0" and false sends "1".
		if (videoRecording) {
			new HttpThreadHelper(iui, 2001, "0");
		} else {
			new HttpThreadHelper(iui, 2001, "1");
		}
	}

	@Override
	public void isCamearRecording(Handler iui, int timeValue) {
		// timeValue is not used; the request is always code 2016 with an empty parameter.
		new HttpThreadHelper(iui, 2016, "");
	}
	
	public void isCorrectConnectedWifi(Handler iui,int command, String parame){
		new HttpThreadHelper(iui,command, parame);
	}

	@Override
	public void getConfig(Handler iui) {
		new HttpThreadHelper(iui, 3014, "");
	}
	@Override
	public void reset(Handler iui) {
		new HttpThreadHelper(iui, 3011, "");
	}

	@Override
	public void formatSD(Handler iui) {
		new HttpThreadHelper(iui, 3010, "1");
	}

	@Override
	public void getFileList(Handler innerUIHandler) {
		// takePhoto, startSession and this method all send code 3001, and only the parameter ("0",
		// "1", "2") tells them apart.
		new HttpThreadHelper(innerUIHandler, 3001, "2");
	}

	@Override
	public List<FilesModels> readSDFile(Handler iui) {
		return null;
	}

	@Override
	public void getSingleConfigOption(Handler iui, PrencesMode mode) {
	}

	@Override
	public void sendConfigWithPrarm(String command, String parame, Handler iui) {
		// A non-numeric command makes Integer.valueOf throw NumberFormatException, while a null or
		// empty command sends code -1 with the parameter.
		if (command != null && !"".equals(command)) {
			new HttpThreadHelper(iui, Integer.valueOf(command), parame);
		} else {
			new HttpThreadHelper(iui, -1, parame);
		}
	}

	@Override
	public void stopSession() {
		
	}

	@Override
	public void startSession(Handler iui, boolean videoRecording) {
		new HttpThreadHelper(iui, 3001, "1");
	}

	@Override
	public void deleteFile(List<FilesModels> delresult,Handler iui,boolean isList,List<FilesModels> resultList) {
		// Deletion uses the helper constructor that takes the file lists and flag instead of a
		// string parameter.
		new HttpThreadHelper(iui,4003, delresult,isList,resultList);
	}

	@Override
	public void RESET_VF() {
	
	}

	@Override
	public void sendBackToCMD() {

	}

	@Override
	public Bitmap loadFrames(Handler innerUIHandler) {
		
		return null;
	}

	@Override
	public void getVersionNumber(Handler innerUIHandler) {
		new HttpThreadHelper(innerUIHandler, 3012,"1");
		
	}

	@Override
	public void setCarNumber(Handler iui, String carNUm) {
		new HttpThreadHelper(iui, 3030, carNUm);
	}

	@Override
	public void update(Handler iui, String password) {
		new HttpThreadHelper(iui, 3004, password);
	}

	@Override
	public void setSSID(Handler iui, String ssidNumb) {
		new HttpThreadHelper(iui, 3003, ssidNumb);
	}

	@Override
	public void setDate(Handler iui, String date) {
		new HttpThreadHelper(iui, 3005, date);
	}

	@Override
	public void setTime(Handler iui, String time) {
		new HttpThreadHelper(iui, 3006, time);
	}

	
}
