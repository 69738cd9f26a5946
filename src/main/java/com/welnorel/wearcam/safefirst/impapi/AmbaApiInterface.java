/*
 * Most commands return nothing and deliver their result as messages to the Handler passed in.
 * readSDFile and loadFrames also return a value directly, while stopSession, RESET_VF and
 * sendBackToCMD take no Handler at all. The screens get the instance from
 * AppContext.getApiVersion, which always returns a NovaTekApi.
 */
package com.welnorel.wearcam.safefirst.impapi;

import android.graphics.Bitmap;
import android.os.Handler;

import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.models.PrencesMode;

import java.util.List;

/**
 * The camera commands the screens send; replies come back to the given Handler.
 */
public interface AmbaApiInterface {

	void takePhoto(Handler iui);

	void startRecord(Handler iui, boolean videoRecording);

	void isCamearRecording(Handler iui, int timeValue);

	void getConfig(Handler iui);

	void reset(Handler iui);

	void formatSD(Handler iui);

	void getFileList(Handler innerUIHandler);

	List<FilesModels> readSDFile(Handler iui);

	void getSingleConfigOption(Handler iui, PrencesMode mode);

	void sendConfigWithPrarm(String command, String parame, Handler iui);

	void stopSession();

	void startSession(Handler iui, boolean videoRecording);

	void deleteFile(List<FilesModels> delresult, Handler iui, boolean isList, List<FilesModels> resultList);

	void RESET_VF();

	void sendBackToCMD();

	Bitmap loadFrames(Handler innerUIHandler);

	void getVersionNumber(Handler innerUIHandler);

	void setCarNumber(Handler iui, String carNUm);

	void update(Handler iui, String password);

	void setSSID(Handler iui, String ssidNumb);

	void setDate(Handler iui, String date);

	void setTime(Handler iui, String time);
}
