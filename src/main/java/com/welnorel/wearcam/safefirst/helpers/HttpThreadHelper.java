/*
 * Sends numbered commands to the camera as HTTP GET requests and turns each reply into a message
 * for a Handler. Each constructor fills in the request state and then submits the object to
 * AppContext.mExcutor, so constructing an instance is what issues the request. run() either
 * replays a batch of delete URLs or fetches one URL, and parsingCMD picks the message from cmd.
 * Some replies chain a follow-up request by constructing a new instance, with the static
 * Constants.flag carrying a photo result from a 1001 reply to the 3001 reply that reports it.
 * Batch deletes remove each succeeded entry from the caller's list and finish with one summary
 * message.
 */
package com.welnorel.wearcam.safefirst.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welnorel.wearcam.safefirst.FileActivity;
import com.welnorel.wearcam.safefirst.FilesListActivity;
import com.welnorel.wearcam.safefirst.HomePagerActivity;
import com.welnorel.wearcam.safefirst.PhotoActivity;
import com.welnorel.wearcam.safefirst.R;
import com.welnorel.wearcam.safefirst.SettingActivity;
import com.welnorel.wearcam.safefirst.VideoActivity;
import com.welnorel.wearcam.safefirst.models.CmdModel;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.utils.Constants;
import com.welnorel.wearcam.safefirst.utils.HDCamUtils;
import com.welnorel.wearcam.safefirst.utils.PullFilesParser;
import com.welnorel.wearcam.safefirst.utils.PullSingleParser;
import com.welnorel.wearcam.safefirst.utils.PullStatusParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HttpThreadHelper extends Thread {

    /** The camera's address: the camera.address setting, by default the camera's own. */
    public static final String ADDRESS = System.getProperty("camera.address", "http://192.168.1.254/");
    /**
     * Every command URL is head, then the cmd number, then an optional parameter; for example cmd
     * 3001 with param "1" becomes ADDRESS + "?custom=1&cmd=3001&par=1".
     */
    public static final String head = ADDRESS + "?custom=1&cmd=";
    /**
     * Receives the result messages. The thumbnail constructor leaves it null, and only the final
     * send in parsingCMD checks for that.
     */
    private Handler callBackHandler;
    private int cmd;
    private String param;
    /**
     * Set by buildUrl when cmd is 4003, which switches run() to the delCmdList loop.
     */
    private boolean isListDel = false;
    private List<FilesModels> delresult;
    /**
     * The caller's list, which parsingCMD shrinks in place on the executor thread as deletes
     * succeed.
     */
    private List<FilesModels> result;
    /**
     * Counts successful deletes in the current batch; sendHandleMessage reports it and resets it.
     */
    private int delNum = 0;
    /**
     * When true, the FilesListActivity progress and summary messages are used; when false, the
     * FileActivity messages are used.
     */
    private boolean isList;
    /**
     * Set only by the thumbnail constructor; it makes javaHttpGet read the reply as raw bytes
     * instead of parsing it.
     */
    private boolean isGetThumb = false;
    private String cmdUrl;
    private String fileName = "";

    /**
     * Builds the URL and submits this object at once, so the request is already under way when the
     * constructor returns. param must not be null, because buildUrl calls param.equals on it.
     */
    public HttpThreadHelper(Handler handler, int cmd, String param) {
        this.callBackHandler = handler;
        this.param = param;
        this.cmd = cmd;
        buildUrl();
        AppContext.mExcutor.execute(this);
    }

    /**
     * Created only by the batch constructor; index i matches delresult.get(i).
     */
    ArrayList<String> delCmdList;

    /**
     * Batch delete: builds one URL per entry of delresult, in list order. run() replays them in
     * that order, and parsingCMD relies on it through num. With an empty delresult no URL is built
     * and no summary (DELECT_FILE_SUCCES_LIST, DELECT_FILE_SUCCES or DELECT_FILE_ERROR) is ever
     * sent.
     */
    public HttpThreadHelper(Handler handler, int cmd, List<FilesModels> delresult, boolean isList, List<FilesModels> result) {
        delCmdList = new ArrayList<String>();
        this.callBackHandler = handler;
        this.cmd = cmd;
        this.delresult = delresult;
        this.result = result;
        this.isList = isList;
        if (isList) {
            // SHOW_PD announces the start, with arg1 0 done and arg2 the total.
            sendListMessage(handler, FilesListActivity.SHOW_PD, 0, delresult.size());
        }
        for (int i = 0; i < delresult.size(); i++) {
            // The stored path becomes a backslash path on drive A, e.g. "DIR/a.MP4" turns into
            // "A:/DIR/a.MP4" and then "A:\DIR\a.MP4". The replacement "\\\\" is one literal
            // backslash once both Java and regex escaping are undone.
            param = "A:/" + delresult.get(i).getmPath();
            param = param.replaceAll("/", "\\\\");
            // Only cmd 4003 uses the &str= form here and sets isListDel. With any other cmd, run()
            // takes the single-request path and sends only the last URL built.
            buildUrl();
            delCmdList.add(cmdUrl);
        }
        AppContext.mExcutor.execute(this);
    }

    /**
     * Fetches from address + name + cmd, joined as given; the cmd field stays 0 and no handler is
     * set. name must be at least 16 characters or substring throws here: "ABCDEFGHIJKLfoo.JPG"
     * gives fileName "foo_thm", dropping the first 12 characters and the last four.
     */
    public HttpThreadHelper(String address, String name, String cmd) {
        cmdUrl = address + name + cmd;
        fileName = (name.substring(12, name.length() - 4)) + "_thm";
        isGetThumb = true;
        AppContext.mExcutor.execute(this);

    }

    /**
     * Index into delresult for the 4003 reply being parsed: run() sets it to each request's index
     * before sending it, so a request that got no reply does not shift the later ones.
     */
    int num = 0;

    /**
     * Fills cmdUrl from cmd and param. An empty param adds nothing, so cmd 3014 with "" gives head
     * + "3014".
     */
    private void buildUrl() {

        String parString;
        // Commands 4003, 3005 and 3006 send their parameter as &str=; all others send it as &par=.
        if (cmd == 4003) {
            isListDel = true;
            parString = (param.equals("") ? "" : "&str=" + param);
        } else if (cmd == 3005) {
            parString = (param.equals("") ? "" : "&str=" + param);
        } else if (cmd == 3006) {
            parString = (param.equals("") ? "" : "&str=" + param);
        } else {
            parString = (param.equals("") ? "" : "&par=" + param);
        }
        cmdUrl = head + cmd + parString;
        switch (cmd) {
            case 2016:
                cmdUrl = head + "2016" + parString;
                break;
            case 3012:
                cmdUrl = head + "3012" + parString;
                break;
            case 3024:
                cmdUrl = head + "3024" + parString;
                break;
            case 5001:
                cmdUrl = head + "5001" + parString;
                break;
            case 5002:
                cmdUrl = head + "5002" + parString;
                break;
        }
    }

    @Override
    public void run() {
        System.out.println(cmdUrl);
        // In batch mode each delete URL goes out in list order, one at a time. javaHttpGet blocks
        // until the reply is parsed, so replies are counted in order and the summary comes after
        // the last one.
        if (isListDel) {
            for (int i = 0; i < delCmdList.size(); i++) {
                System.out.println(delCmdList.get(i));
                num = i;
                javaHttpGet(delCmdList.get(i));
            }
            sendHandleMessage();
        } else {
            javaHttpGet(cmdUrl);
        }
    }

    /**
     * Sends the GET on the executor thread with a 10-second connect timeout. A
     * MalformedURLException or IOException is printed and swallowed, so no message is sent for
     * that request; in batch mode it simply counts as not deleted.
     */
    protected void javaHttpGet(String cmdUrl2) {
        try {
            URL pathUrl = new URL(cmdUrl2);
            HttpURLConnection urlConnect = (HttpURLConnection) pathUrl.openConnection();
            // 设置超时时间
            urlConnect.setConnectTimeout(10000);
            // 连接
            urlConnect.connect();

            if (!isGetThumb){
                InputStreamReader in = new InputStreamReader(urlConnect.getInputStream());

                BufferedReader buffer = new BufferedReader(in);
                String inputLine = null;
                String resultData = "";


                // Lines are joined with their line breaks dropped, so a reply of "ab" and "cd" on
                // two lines reaches the parser as "abcd".
                while (((inputLine = buffer.readLine()) != null)) {
                    resultData += inputLine;
                }
                System.out.println("resultData-----------------" + resultData);

                // The joined text is turned back into UTF-8 bytes because parsingCMD takes an
                // InputStream.
                ByteArrayInputStream is = new ByteArrayInputStream(resultData.getBytes("UTF-8"));
                parsingCMD(is);

            } else {
                System.out.println("获取到缩略图");
                InputStream inputStream = urlConnect.getInputStream();
                if (inputStream != null) {

                } else {
                    // A RuntimeException is not caught by the handlers below, so it leaves run()
                    // on the executor thread.
                    throw new RuntimeException("stream is null");
                }
                try {

                    // The whole body is read before decoding. Errors while reading or decoding are
                    // printed, and the stream is still closed below.
                    byte[] data = readStream(inputStream);

                    if (data != null) {

                        BitmapFactory.decodeByteArray(data, 0, data.length);

                        Log.e("tag", "缩略图url路径："+"===" + cmdUrl2);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inputStream.close();

            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }

    }


    /**
     * Copies the stream at most 1024 bytes per read until read returns -1; a 2500-byte body can
     * arrive as 1024, 1024 and 452. It also closes the input stream, so the caller cannot read
     * from it afterwards.
     */
    private byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }


    public void saveMyBitmap(String bitName, Bitmap bitmap) throws IOException {
        // Writes bitName + ".JPG" under HDCamUtils.getFilePath() at JPEG quality 100. An existing
        // file is overwritten, since the false result of createNewFile is ignored and
        // FileOutputStream truncates it.
        File f = new File(HDCamUtils.getFilePath() + "/" + bitName + ".JPG");
        System.out.println(f.toString());
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch sets msg.what and sometimes data. One send at the end covers every cmd except
     * 3015, which sends its own message, and 3006, which sends none. A branch that sets nothing
     * still sends what 0, for example 3005, each 4003 reply, and a 3001 reply that starts a
     * follow-up request.
     */
    private void parsingCMD(InputStream in) {
        Message msg = Message.obtain();
        switch (cmd) {
            case 1001: {
                // 记录结果后再用 3001 "1" 查询模式，结果在 3001 中回传
                CmdModel mCmdModel2 = getCmdModel(in);
                // Status 0 counts as success, and a reply that fails to parse counts as error.
                // Either way the flag is set before the 3001 request is constructed, so that reply
                // sees it.
                if (mCmdModel2 != null && mCmdModel2.getStatus() == 0) {
                    Constants.flag = PhotoActivity.TAKEPHOTO_SUCCESS;
                    new HttpThreadHelper(callBackHandler, 3001, "1");
                } else {
                    Constants.flag = PhotoActivity.TAKEPHOTO_ERROR;
                    new HttpThreadHelper(callBackHandler, 3001, "1");
                }

                break;
            }
            case 2001: {
                CmdModel mCmdModel = getCmdModel(in);
                if (mCmdModel != null && mCmdModel.getStatus() == 0) {
                    msg.what = VideoActivity.REFRESH_RTSP;
                } else {
                    msg.what = VideoActivity.RECORD_ERROR_NOVA;
                }
                break;
            }
            case 2016: {
                CmdModel mCmdModel1 = getCmdModel(in);
                // A reply that fails to parse tells nothing of the recording: its message goes
                // out with what 0.
                if (mCmdModel1 == null) {
                    break;
                }
                String values = mCmdModel1.getValue();
                // The value must be a decimal integer: "0" sends 10003, and "125" sends 10004 with
                // tval 125. Anything else throws NumberFormatException, which javaHttpGet does not
                // catch.
                int time = Integer.valueOf(values);
                if (time == 0) {
                    msg.what = 10003;
                } else {
                    msg.what = 10004;
                    Bundle bundle = new Bundle();
                    bundle.putInt("tval", time);
                    msg.setData(bundle);
                }
                break;
            }
            case 3001:
                // The parsed reply is not used; param alone chooses what follows. "0" starts 1001,
                // "1" reports the stored result, "2" starts 3015, and any other value sends what
                // 0.
                getCmdModel(in);
                if (param.equals("0")) {
                    new HttpThreadHelper(callBackHandler, 1001, "");
                } else if (param.equals("1")) {
                    // Constants.flag is static and shared by all instances. Clearing it to 0 after
                    // reporting keeps a later 3001 "1" from reporting the same result, and an
                    // unset flag sends a 3024 request instead.
                    if (Constants.flag == PhotoActivity.TAKEPHOTO_SUCCESS) {
                        msg.what = PhotoActivity.TAKEPHOTO_SUCCESS;
                        Constants.flag = 0;
                    } else if (Constants.flag == PhotoActivity.TAKEPHOTO_ERROR) {
                        msg.what = PhotoActivity.TAKEPHOTO_ERROR;
                        Constants.flag = 0;
                    } else {
                        new HttpThreadHelper(callBackHandler, 3024, "");
                    }
                } else if (param.equals("2")) {
                    new HttpThreadHelper(callBackHandler, 3015, "");
                }
                break;
            case 3005:
            case 3006:
                break;
            case 3010: {
                CmdModel mCmdModel8 = getCmdModel(in);
                if (mCmdModel8 != null && mCmdModel8.getStatus() == 0) {
                    msg.what = SettingActivity.FORMATTING_TRUE;
                } else {
                    msg.what = SettingActivity.FORMATTING_FALSE;
                }
                break;
            }
            case 3011: {
                CmdModel mCmdModel5 = getCmdModel(in);
                if (mCmdModel5 != null && mCmdModel5.getStatus() == 0) {
                    msg.what = SettingActivity.RESET_CORRECT;
                } else {
                    msg.what = SettingActivity.RESET_FAILURE;
                }
                break;
            }
            case 3012: {
                CmdModel mCmdModel6 = getCmdModel(in);
                // Only a reply carrying a string sends 3012, with the string in obj; otherwise
                // what stays 0.
                if (mCmdModel6 != null && mCmdModel6.getString() != null) {
                    msg.what = 3012;
                    msg.obj = mCmdModel6.getString();
                }
                break;
            }
            case 3014: {
                List<CmdModel> mSettingCmdModelList = getSettingCmdModel(in);
                // AppContext.cmdModelList is replaced even by an empty list; 10001 is sent only
                // when the list has entries.
                AppContext.cmdModelList = mSettingCmdModelList;
                if (AppContext.cmdModelList.size() != 0) {
                    msg.what = 10001;
                }
                break;
            }
            case 3015: {
                // The list is sent from here, in the bundle under "result" with "state" 10002. cmd
                // 3015 is excluded from the send at the end, so the message goes out once.
                ArrayList<FilesModels> mFileList = (ArrayList<FilesModels>) getFileList(in);
                Bundle b = new Bundle();
                b.putInt("state", 10002);
                b.putSerializable("result", mFileList);
                msg.setData(b);
                msg.what = 10002;
                callBackHandler.sendMessage(msg);
                break;
            }
            case 3024: {
                CmdModel mCmdModel4 = getCmdModel(in);
                if (mCmdModel4 != null && mCmdModel4.getStatus() == 0) {
                    msg.what = 10000;

                }
                break;
            }
            case 4003: {
                CmdModel mCmdModel9 = getCmdModel(in);
                if (mCmdModel9 != null && mCmdModel9.getStatus() == 0) {
                    System.out.println("成功删除一个");
                    // List.remove(Object) drops the first entry of result that equals the one at
                    // index num, and delNum counts it.
                    result.remove(delresult.get(num));
                    delNum++;
                }
                // run() sets num again before the next request, so this increment does not affect
                // indexing.
                num++;
                break;
            }
            case 5001: {
                CmdModel mCmdModel10 = getCmdModel(in);
                if (mCmdModel10 != null && mCmdModel10.getStatus() == 0) {
                    msg.what = HomePagerActivity.WIFI_5001;
                } else {
                    msg.what = HomePagerActivity.WIFI_ERROR;
                }
                break;
            }
            case 5002: {
                CmdModel mCmdModel11 = getCmdModel(in);
                if(mCmdModel11 != null && mCmdModel11.getStatus() == 0){
                    msg.what = HomePagerActivity.WIFI_5002;
                } else {
                    msg.what = HomePagerActivity.WIFI_ERROR;
                }
                break;
            }
            default: {
                // Any other command reports status 0 as MODIFYSUCCESS and anything else as
                // MODIFYFAILURE.
                CmdModel mCmdModel12 = getCmdModel(in);
                if (mCmdModel12 != null && mCmdModel12.getStatus() == 0) {
                    msg.what = SettingActivity.MODIFYSUCCESS;
                } else {
                    msg.what = SettingActivity.MODIFYFAILURE;
                }
                break;
            }
        }
        if (cmd != 3015 && cmd != 3006 && callBackHandler != null && msg != null) {
            callBackHandler.sendMessage(msg);
        }
    }

    //完成所有的操作，删除列表一个成功，传一部分结果过去
    private void sendHandleMessage() {
        // Counters are reset so a later batch starts from zero. A non-list delete reports
        // DELECT_FILE_SUCCES only when exactly one file succeeded, and DELECT_FILE_ERROR otherwise.
        int suc = delNum;
        delNum = 0;
        num = 0;
        // In list mode arg1 is the succeeded count and arg2 the batch size; e.g. 3 of 5 deleted
        // gives arg1 3 and arg2 5.
        if (isList) sendListMessage(callBackHandler, FilesListActivity.DELECT_FILE_SUCCES_LIST, suc, delresult.size());
        else {
            if (suc == 1) {
                callBackHandler.sendEmptyMessage(FileActivity.DELECT_FILE_SUCCES);
            } else {
                callBackHandler.sendEmptyMessage(FileActivity.DELECT_FILE_ERROR);
            }
        }
    }
    
    /**
     * Every cmd takes the same path: what 0 with the filtered file list in obj. callBackHandler
     * must be set.
     */
    public void handleResult(InputStream in) {
        Message msg = new Message();
        switch (cmd) {
            case 3015:
                msg.what = 0;
                msg.obj = getFileList(in);
                break;
            default:
                msg.what = 0;
                msg.obj = getFileList(in);
                break;
        }
        callBackHandler.sendMessage(msg);
    }

    /**
     * Keeps only entries whose path contains "CARDV", case-sensitive: paths "CARDV/a", "X/b",
     * "CARDV/c" collect index 1 and keep the first and third. Any exception is swallowed. If
     * parsing throws, the empty list comes back; a failure while checking paths returns the list
     * unfiltered.
     */
    public List<FilesModels> getFileList(InputStream in) {
        List<FilesModels> fileList = new ArrayList<FilesModels>();
        List<Integer> array = new ArrayList<Integer>();
        try {
            PullFilesParser parser = new PullFilesParser();
            fileList = parser.parse(in);
            for (int i = 0; i < fileList.size(); i++) {
                FilesModels filesModels = fileList.get(i);
                if (!filesModels.getmPath().contains("CARDV")) {
                    array.add(i);
                }
            }
            // 从后往前删除，避免索引前移
            for (int j = array.size() - 1; j >= 0; j--) {
                int num = array.get(j);
                // num is an int, so this calls remove(int index), not remove(Object); an Integer
                // here would search for an equal element instead.
                fileList.remove(num);
            }
        } catch (Exception e) {

        }
        return fileList;
    }

    /**
     * Returns null when parsing throws, and most branches of parsingCMD treat null like a non-zero
     * status.
     */
    public CmdModel getCmdModel(InputStream in) {
        CmdModel mCmdModel = null;
        try {
            PullSingleParser parser = new PullSingleParser();
            mCmdModel = parser.parse(in);
            System.out.println(mCmdModel.toString());
        } catch (Exception e) {
        }
        return mCmdModel;
    }

    /**
     * Returns the empty list when parsing throws.
     */
    public List<CmdModel> getSettingCmdModel(InputStream in) {
        // Names each known setting and attaches its option array. The language check compares the
        // language code exactly, so en_US and en_GB both take the _EN arrays for seven settings.
        // 1002, 2002, 3009 and 3029 use one array in any language, and unknown cmds are left as
        // parsed. The list is changed in place.
        List<CmdModel> mSettingCmdModelList = new ArrayList<CmdModel>();
        boolean isEnglish = Locale.getDefault().getLanguage().equals("en");
        try {
            PullStatusParser parser = new PullStatusParser();
            mSettingCmdModelList = parser.parse(in);
            Iterator<CmdModel> iter = mSettingCmdModelList.iterator();
            while (iter.hasNext()) {
                CmdModel cmdmodel = iter.next();
                System.out.println(cmdmodel.toString());
                switch (cmdmodel.getCmd()) {
                    case 1002:
                        cmdmodel.setName("_PHOTO_SIZE");
                        cmdmodel.setArraysR(R.array._PHOTO_SIZE);
                        break;
                    case 2002:
                        cmdmodel.setName("_MOVIE_SIZE");
                        cmdmodel.setArraysR(R.array._MOVIE_SIZE);
                        break;
                    case 2003:
                        cmdmodel.setName("_MOVIE_CYCLICREC");
                        if (isEnglish)
                            cmdmodel.setArraysR(R.array._MOVIE_CYCLICREC_EN);
                        else
                            cmdmodel.setArraysR(R.array._MOVIE_CYCLICREC);
                        break;
                    case 2006:
                        cmdmodel.setName("_MOTION_DETECTIOM");
                        if (isEnglish)
                            cmdmodel.setArraysR(R.array._MOTION_DETECTIOM_EN);
                        else
                            cmdmodel.setArraysR(R.array._MOTION_DETECTIOM);
                        break;
                    case 2007:
                        cmdmodel.setName("_MOVIE_AUDIO");
                        if (isEnglish)
                            cmdmodel.setArraysR(R.array._MOVIE_AUDIO_EN);
                        else
                            cmdmodel.setArraysR(R.array._MOVIE_AUDIO);
                        break;
                    case 2011:
                        cmdmodel.setName("_GSENSOR");
                        if (isEnglish)
                            cmdmodel.setArraysR(R.array._GSENSOR_EN);
                        else
                            cmdmodel.setArraysR(R.array._GSENSOR);
                        break;
                    case 2019:
                        cmdmodel.setName("_SHRINK_VIDEO");
                        if (isEnglish)
                            cmdmodel.setArraysR(R.array._SHRINK_VIDEO_EN);
                        else
                            cmdmodel.setArraysR(R.array._SHRINK_VIDEO);
                        break;
                    case 2020:
                        cmdmodel.setName("PARKING_GUARD");
                        if (isEnglish)
                            cmdmodel.setArraysR(R.array.PARKING_GUARD_EN);
                        else
                            cmdmodel.setArraysR(R.array.PARKING_GUARD);
                        break;
                    case 3007:
                        cmdmodel.setName("_POWEROFF_SETTING");
                        if (isEnglish)
                            cmdmodel.setArraysR(R.array._POWEROFF_SETTING_EN);
                        else
                            cmdmodel.setArraysR(R.array._POWEROFF_SETTING);
                        break;
                    case 3009:
                        cmdmodel.setName("_VIDEO_STARNARD");
                        cmdmodel.setArraysR(R.array._VIDEO_STARNARD);
                        break;
                    case 3029:
                        cmdmodel.setName("_LIGHT_FREQENCY");
                        cmdmodel.setArraysR(R.array._LIGHT_FREQENCY);
                        break;
                }
            }
        } catch (Exception e) {
        }
        return mSettingCmdModelList;
    }

    /**
     * arg1 carries done and arg2 carries total. Does nothing when handler is null.
     */
    private void sendListMessage(Handler handler, int what, int done, int total) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = done;
            msg.arg2 = total;
            handler.sendMessage(msg);
        }
    }

}
