/*
 * Shows one camera file, picked by index from a list passed in the Intent, either as an image or
 * as a video played through BVideoView, and lets the user see its details, share it, go fullscreen
 * or delete it. onCreate reads the extras and initView picks a path: images load at once through
 * showPicThread, while videos wait for the start button, which builds a source path and hands it
 * to a background EventHandler. Player callbacks update mPlayerStatus, wake a waiting play request
 * through SYNC_Playing, and post UI work to mUIHandler for the progress loop or to messageHandler
 * for start-button, photo and delete results. One ProgressDialog, built before initView, is shown
 * while loading and closed by whichever callback ends the load.
 */
package com.welnorel.wearcam.safefirst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.welnorel.wearcam.safefirst.api.NovaTekApi;
import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.helpers.DataCacheManager;
import com.welnorel.wearcam.safefirst.impapi.AmbaApiInterface;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.utils.Constants;
import com.welnorel.wearcam.safefirst.utils.FileUtil;
import com.welnorel.wearcam.safefirst.utils.HDCamUtils;
import com.welnorel.wearcam.safefirst.utils.UmengShareUtils;
import com.welnorel.wearcam.safefirst.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is itself the BVideoView listener, so initUI registers it for prepared, completion,
 * error and info events; onPlayingBufferCache has an empty body.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "DefaultLocale",
		"Wakelock" })
public class FileActivity extends Activity implements View.OnClickListener,
		BVideoView.OnPreparedListener, BVideoView.OnCompletionListener,
		BVideoView.OnErrorListener, BVideoView.OnInfoListener,
		BVideoView.OnPlayingBufferCacheListener {
	// Read from the "file" serializable extra; i_position indexes into it, so the extra must be
	// present and the position in range, or get() throws.
	List<FilesModels> files;
	AmbaApiInterface api;
	FilesModels mFileModels;
	ImageLoader imageLoader = ImageLoader.getInstance();
	String fileName;
	ImageView image;
	File file;
	boolean isLocal;
	// From the "isList" extra; when true the file lives on the camera: video streams from
	// CAMERA_ADDRESS, delete goes through api.deleteFile, and share is hidden.
	boolean isList;
	private Bitmap bitmap;
	private final static int TASK_LOOP_VIDEO = 100;
	private final static int TASK_LOOP_PHOTO = 101;
	public static final int DELECT_FILE_SUCCES = 103;
	public static final int DELECT_FILE_ERROR = 104;
	public static final int CHANGE_DIALOG = 105;
	// True only when isLocal and the file at str_path exists; it selects the local bitmap decode
	// and local video playback.
	private boolean bExist = false;
	private String str_path = "";
	// Size passed to FileUtil.getResizedBitmap when a local image is decoded.
	private static final int target = 400;
	// Count and zero-based index from the extras, default -1; numText shows index plus one over
	// count, so position 2 of 5 reads "3/5".
	private int i_size;
	private int i_position;
	private String Detail_Name = "";
	private String Detail_Tiem = "";
	private String Detail_size = "";
	RelativeLayout actionBar;
	RelativeLayout bottom_stripes;
	TextView numText;
	ImageButton imageDetail;
	ImageButton share;
	ImageButton full_screen;
	ImageView videostart;
	private ProgressDialog mDialog;
	private UmengShareUtils umengShareUtils;
	private String path;
	private Uri uri;
	DisplayImageOptions options;
	private String AK = "YOUR_ACCESS_KEY";
	private String SK = "YOUR_SECRET_KEY";
	private String mVideoSource = null;
	private ImageButton mPlaybtn = null;
	private LinearLayout mController = null;
	private SeekBar mProgress = null;
	private TextView mDuration = null;
	private TextView mCurrPostion = null;
	// Saved in onPause; EventHandler seeks to it on the next play and then resets it to 0.
	private int mLastPos = 0;
	private final int EVENT_PLAY = 0;
	private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
	// IDLE means nothing is playing or playback ended, PREPARING is set after start(), PREPARED is
	// set in onPrepared; onPause saves the position only in PREPARED.
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
	}

	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	private BVideoView mVV = null;
	// Monitor EventHandler waits on when a play request arrives while the player is not idle;
	// onCompletion and onError notify it.
	private final Object SYNC_Playing = new Object();
	private EventHandler mEventHandler;
	// Acquired in createVideoView if not held and released in onDestroy, so the screen stays on
	// while a video plays.
	private PowerManager.WakeLock mWakeLock = null;
	private static final String POWER_LOCK = "VideoViewPlayingActivity";
	private boolean mIsHwDecode = false;
	private HandlerThread mHandlerThread;
	/* 控制部分变量 */
	private long mTouchTime;
	// Records whether the control bar is visible so onTouchEvent can flip it.
	private boolean barShow = true;
	// Built on the main thread, so it runs on the UI thread and may touch the SeekBar and labels.
	Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_UPDATE_CURRPOSITION:
				// Both values go to updateTextViewWithTimeFormat as seconds and to the SeekBar as
				// max and progress, so a drag seeks in the same unit.
				int currPosition = mVV.getCurrentPosition();
				int duration = mVV.getDuration();
				updateTextViewWithTimeFormat(mCurrPostion, currPosition);
				updateTextViewWithTimeFormat(mDuration, duration);
				mProgress.setMax(duration);
				mProgress.setProgress(currPosition);
				// The handler re-posts itself every 200 ms while playing. onCompletion, onError,
				// onDestroy and the start of a SeekBar drag remove the pending copy to stop the loop.
				mUIHandler.sendEmptyMessageDelayed(
						UI_EVENT_UPDATE_CURRPOSITION, 200);
				break;
			default:
				break;
			}
		}
	};

	// Fullscreen flags must be set before super.onCreate and setContentView; Constants.isLandscape
	// is set by the full_screen button and cleared at the end of initView.
	protected void onCreate(Bundle savedInstanceState) {
		if (Constants.isLandscape) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		AppContext.addActivity(this);
		Intent intent = getIntent();
		files = (List<FilesModels>) intent.getSerializableExtra("file");
		// i_position is still 0 here, since it is read from the Intent further down; initView
		// reassigns mFileModels and fileName from the real position.
		mFileModels = files.get(i_position);
		fileName = mFileModels.getmText();
		setContentView(R.layout.file_detail_layout);
		api = AppContext.getApiVersion(FileActivity.this);
		mDialogProgressDialog();
		
		// 获取电量锁
		mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
				.newWakeLock(PowerManager.FULL_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
		// 硬件解码选择
		mIsHwDecode = getIntent().getBooleanExtra("isHW", false);

		isLocal = intent.getBooleanExtra("local", false);
		isList = intent.getBooleanExtra("isList", false);
		i_size = intent.getIntExtra("size", -1);
		i_position = intent.getIntExtra("position", -1);
		Detail_Name = files.get(i_position).getmText();
		String str_time;
		// NovaTek models carry a ready time string; other models carry a last-modified millisecond
		// value, formatted here as yyyy-MM-dd HH:mm:ss.
		if (api instanceof NovaTekApi) {
			str_time = files.get(i_position).getmTime();
		} else {
			long time = files.get(i_position).getmLastModified();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(time);
			str_time = formatter.format(curDate);
		}
		Detail_Tiem = str_time;
		Detail_size = files.get(i_position).getmSize();
		// Must run after i_position and the Detail fields are set, because initView indexes files
		// with i_position.
		initView();
	}

	// Only builds the spinner; callers show it and the load or player callbacks dismiss it.
	private void mDialogProgressDialog() {
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setMessage(getString(R.string.loading));
	}

	private void initView() {
		numText = (TextView) findViewById(R.id.num_textview);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.delete_ibtn).setOnClickListener(this);
		numText.setText(i_position + 1 + "/" + i_size);
		bottom_stripes = (RelativeLayout) findViewById(R.id.bottom_stripes);
		actionBar = (RelativeLayout) findViewById(R.id.actionBar);
		share = (ImageButton) findViewById(R.id.share);
		full_screen = (ImageButton) findViewById(R.id.full_screen);
		share.setOnClickListener(this);
		full_screen.setOnClickListener(this);
		// Constants.isShare can reveal the share button, but isList hides it again afterwards, so
		// list items never show it.
		if (Constants.isShare) {
			share.setVisibility(View.VISIBLE);
		}
		if (isList) {
			share.setVisibility(View.INVISIBLE);
		}

		RelativeLayout video_f = (RelativeLayout) findViewById(R.id.video_f);
		video_f.setDrawingCacheEnabled(false);
		videostart = (ImageView) findViewById(R.id.videostart);
		videostart.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.imageView);
		imageDetail = (ImageButton) findViewById(R.id.imageDetail);
		imageDetail.setOnClickListener(this);
		mFileModels = files.get(i_position);
		fileName = mFileModels.getmText();
		str_path = HDCamUtils.getFilePath() + "/" + fileName;
		file = new File(str_path);
		if (file.exists() && isLocal) {
			bExist = true;
		} else {
			bExist = false;
		}
		// initUI must run before the branch below, which reads mController.
		initUI();
		// Videos wait for the videostart tap and only NovaTek shows the controller; images show
		// the spinner and start loading at once.
		if (isVideo(fileName)) {
			image.setVisibility(View.GONE);
			if (api instanceof NovaTekApi) {
				mController.setVisibility(View.VISIBLE);
			}
		} else {
			mDialog.show();
			mController.setVisibility(View.INVISIBLE);
			image.setVisibility(View.VISIBLE);
			videostart.setVisibility(View.INVISIBLE);
			showPicThread();
		}
		// Clears the flag set by full_screen once onCreate has used it for the window flags.
		Constants.isLandscape = false;
	}

	// Tests the fileName field rather than the parameter, against four exact extensions; "a.Mp4"
	// returns false and is treated as an image.
	private boolean isVideo(String str) {
		if (fileName.endsWith(".mp4") || fileName.endsWith(".MP4")
				|| fileName.endsWith(".MOV") || fileName.endsWith(".mov")) {
			return true;
		} else
			return false;
	}

	// An image path takes precedence over a video path; if the file is missing or not a regular
	// file no type is set and the stream extra stays null. The image branch targets the MMS
	// compose screen by class name, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
	// the chooser.
	public static void shareMsg(Context context, String activityTitle,
			String msgTitle, String msgText, String imgPath, String videoPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		Uri u = null;
		if (imgPath != null) {
			File f = new File(imgPath);

			// 查看短信需要填充以下这两行代码
			intent.setClassName("com.android.mms",
					"com.android.mms.ui.ComposeMessageActivity");
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/*");
				u = Uri.fromFile(f);
				System.out.println(imgPath + "jinnnnnnnnnnnn" + f);
			}
		} else if (videoPath != null) {
			File f = new File(videoPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("video/*");
				u = Uri.fromFile(f);
			}
		}

		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.putExtra(Intent.EXTRA_STREAM, u);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	// Only logs the new orientation; the keyboard branches are empty.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("当前为横屏， 在此处添加额外的处理代码");

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			System.out.println("当前为竖屏， 在此处添加额外的处理代码");
		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			// 有键盘
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			// 无键盘
		}
	}

	// 视频数据
	private void showvideoThread() {
		if (api instanceof NovaTekApi) {
			System.out.println("**********************" + isLocal + isList);
		}
		// For a camera item the URL is CAMERA_ADDRESS plus its path, switched to the _thm.mp4
		// variant when Constants.resultall holds a "_thm" entry that maps back to this path;
		// "/DCIM/A.mp4" with "/DCIM/A_thm.mp4" listed plays "/DCIM/A_thm.mp4".
		if (isList) {
			String mPath = mFileModels.getmPath();
			path = "";
			List<FilesModels> filesall = Constants.resultall;
			path = Constants.CAMERA_ADDRESS + mPath;
			for (int j = 0; j < filesall.size(); j++) {
				if (filesall.get(j).getmPath().contains("_thm")
						&& filesall.get(j).getmPath()
								.replaceAll("_thm.mp4", ".mp4").equals(mPath)) {
					path = Constants.CAMERA_ADDRESS
							+ mPath.replaceAll(".mp4", "_thm.mp4");
				}
			}
			// Only NovaTek starts playback; the spinner stays up until onPrepared or onError
			// closes it.
			if (api instanceof NovaTekApi) {
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
				System.out.println("~~~~" + (path));
				createVideoView(path);
			}
			// Keeps list items from falling through to the local branch.
			return;
		}
		System.out.println("本地文件是否存在，存在就播放本地文件 否则播放网络文件");

		// Local playback needs the file to exist and be local; otherwise nothing starts.
		if (bExist && api instanceof NovaTekApi) {
			System.out.println(str_path);
			createVideoView(str_path);
		}
	}

	// Starts a new background HandlerThread for each playback so that EventHandler can block
	// waiting for the previous playback to end without freezing the UI; the earlier playback's
	// thread is quit. The wake lock is acquired only if not already held, so repeated taps do not
	// stack acquisitions.
	private void createVideoView(String str_path) {
		// The parameter shadows the str_path field; mVideoSource is read later on the handler
		// thread.
		mVideoSource = str_path;
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());

		// 启动播放
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		// EVENT_PLAY runs on the new thread and picks up the mVideoSource set above.
		mEventHandler.sendEmptyMessage(EVENT_PLAY);
	}

	// Looks up the control views, then sets keys and listeners on the player before any play
	// request can reach it.
	private void initUI() {
		// 播放按钮控制
		mPlaybtn = (ImageButton) findViewById(R.id.play_btn);
		mController = (LinearLayout) findViewById(R.id.controlbar);
		mProgress = (SeekBar) findViewById(R.id.media_progress);
		mDuration = (TextView) findViewById(R.id.time_total);
		mCurrPostion = (TextView) findViewById(R.id.time_current);
		registerCallbackForControl();

		BVideoView.setAKSK(AK, SK);
		mVV = (BVideoView) findViewById(R.id.video_view);
		mVV.setOnPreparedListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);
		// 0: hardware decoding, 1: software decoding
		mVV.setDecodeMode(mIsHwDecode ? 0 : 1);
	}

	private void registerCallbackForControl() {
		mPlaybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on the current playing state; the icon shows what the next tap will do.
				if (mVV.isPlaying()) {
					mPlaybtn.setImageResource(R.drawable.play_btn_style);
					mVV.pause();
				} else {
					mPlaybtn.setImageResource(R.drawable.pause_btn_style);
					mVV.resume();
				}
			}
		});

		// 以下代码实现SeekBar相关逻辑，包括显示播放时间、拖动进行快进或后退
		SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The label follows the thumb whether the user or the refresh loop moved it.
				updateTextViewWithTimeFormat(mCurrPostion, progress);
			}

			// Halts the periodic refresh so it does not pull the thumb back during a drag.
			public void onStartTrackingTouch(SeekBar seekBar) {
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			}

			// Seeks to the released position and restarts the refresh loop at once.
			public void onStopTrackingTouch(SeekBar seekBar) {
				int iseekPos = seekBar.getProgress();
				mVV.seekTo(iseekPos);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
			}
		};
		mProgress.setOnSeekBarChangeListener(seekBarListener);
	}

	// Splits seconds into hours, minutes and seconds, showing hours only when nonzero; 3725 gives
	// "01:02:05" and 125 gives "02:05".
	private void updateTextViewWithTimeFormat(TextView view, int second) {
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;
		String strTemp = null;
		if (0 != hh) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		view.setText(strTemp);
	}

	// Saving only in PREPARED lets EventHandler resume there on the next play; the button is reset
	// to the play icon to match the paused state.
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			mLastPos = mVV.getCurrentPosition();
			mVV.pause();
			mPlaybtn.setImageResource(R.drawable.play_btn_style);
		}
	}

	// For videos a down-up shorter than 400 ms counts as a tap and flips the bar, so 150 ms
	// toggles and 600 ms does not; returning true consumes every event, images included.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isVideo(fileName)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTouchTime = System.currentTimeMillis();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if ((System.currentTimeMillis() - mTouchTime) < 400) {
					updateControlBar(!barShow);
				}
			}
		}
		return true;
	}

	// INVISIBLE keeps the bar's layout space; barShow stores the state for the next toggle.
	public void updateControlBar(boolean show) {
		if (show) {
			mController.setVisibility(View.VISIBLE);
		} else {
			mController.setVisibility(View.INVISIBLE);
		}
		barShow = show;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Stops playback, the wake lock, the play thread and the refresh loop, then deletes the
	// BlackMan/VideoCache folder on external storage.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清理工作
		mVV.stopPlayback();
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		String localUrl = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/BlackMan"
				+ "/VideoCache/";
		FileUtil.DeleteFile(localUrl);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.imageDetail:
			// Lists the name, time and size captured in onCreate; items have no click action.
			new AlertDialog.Builder(this)
					.setTitle(R.string.image_detail)
					.setItems(
							new String[] {
									getString(R.string.detail_name) + ":"
											+ Detail_Name,
									getString(R.string.detail_time) + ":"
											+ Detail_Tiem,
									getString(R.string.detail_size) + ":"
											+ Detail_size }, null)
					.setNegativeButton(R.string.detail_yes, null).show();
			break;
		// Forces landscape and hides both bars; isLandscape lets onCreate apply fullscreen flags
		// if the rotation recreates the activity.
		case R.id.full_screen:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Constants.isLandscape = true;
			if (Constants.isLandscape) {
				bottom_stripes.setVisibility(View.GONE);
				actionBar.setVisibility(View.GONE);
			}
			break;
		case R.id.share:
			// Share needs a network and no active camera session; videos get a toast, images go to
			// UmengShareUtils with the name and local path.
			if (Utils.isNetworkAvailable(this) && !Constants.isStartSession) {
				if (isVideo(fileName)) {
					Toast.makeText(FileActivity.this, "视频暂不支持分享！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				System.out.println("进来否？-------------------------------");
				umengShareUtils = new UmengShareUtils(FileActivity.this,
						fileName, str_path);
				umengShareUtils.share();
			}
			break;
		case R.id.delete_ibtn:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(fileName)
					.setMessage(R.string.delect)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									List<FilesModels> result = new ArrayList<FilesModels>();
									mDialog.show();
									// Camera items still downloading are refused; others go to
									// api.deleteFile with messageHandler, which handles
									// DELECT_FILE_SUCCES and DELECT_FILE_ERROR.
									if (isList) {
										if (mFileModels.isDownload()) {
											mDialog.dismiss();
											Toast.makeText(
													FileActivity.this,
													getString(R.string.being_downloaded),
													Toast.LENGTH_SHORT).show();
										} else {
											result.add(mFileModels);
											api.deleteFile(result,
													messageHandler, false,
													result);
										}
									} else {
										// Local items: removes the file and its thumbnail, then
										// reports success directly.
										FileUtil.clearObject(str_path);
										StringBuffer sb = new StringBuffer(
												str_path);
										// Non-video names get "_thm" before the last four
										// characters, so "IMG1.JPG" becomes "IMG1_thm.JPG"; video
										// names get "_thm" then a ".jpg" ending, so "VID1.MP4"
										// becomes "VID1_thm.MP4" and then "VID1_thm.jpg".
										if (!str_path.contains(".mp4")
												&& !str_path.contains(".MP4")
												&& !str_path.contains(".MOV")
												&& !str_path.contains(".mov")) {
											sb.insert(str_path.length() - 4,
													"_thm");
										} else {
											sb.insert(sb.length() - 4, "_thm");
											sb.replace(sb.length() - 4,
													sb.length(), ".jpg");
										}
										FileUtil.clearObject(sb.toString());
										messageHandler
												.sendEmptyMessage(DELECT_FILE_SUCCES);
									}
									System.out
											.println("FileActivity mFileModels.getmPath()  -----"
													+ mFileModels.getmPath());
									// Clears the files, cache and cache_download folders off the
									// UI thread after every confirmed delete, including the
									// refused-download case.
									new Thread() {
										@Override
										public void run() {
											File filesDir = getFilesDir();
											File cacheDir = getCacheDir();
											File imageCache = new File(
													FileUtil.getInternalCachePath(
															FileActivity.this,
															"cache_download"));
											DataCacheManager
													.clearCacheFolder(filesDir);
											DataCacheManager
													.clearCacheFolder(cacheDir);
											DataCacheManager
													.clearCacheFolder(imageCache);
										}
									}.start();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();

			break;
		// The start button hides even when showvideoThread starts nothing; VIDEOSTART_VISIBLE
		// brings it back after completion or error.
		case R.id.videostart:
			showvideoThread();
			videostart.setVisibility(View.INVISIBLE);
			break;
		}
	}

	// Runs on the UI thread: an existing local file is decoded into bitmap right here, otherwise
	// ImageLoader loads CAMERA_ADDRESS plus the path into the view. TASK_LOOP_PHOTO is posted
	// either way but shows bitmap only when set, so remote loads rely on the listener to close the
	// spinner.
	private void showPicThread() {
		try {
			if (isLocal) {
				if (bExist) {
					bitmap = FileUtil.getResizedBitmap(str_path, null, this,
							null, target, false);
				} else {
					imageLoader.displayImage(Constants.CAMERA_ADDRESS
							+ mFileModels.getmPath(), image,
							new onImageLoadLisenner());
				}
			} else {
				System.out.println("jinnnnnnnnnnnnnnnnnnnnnnnnnnn"
						+ mFileModels.getmPath());
				imageLoader.displayImage(Constants.CAMERA_ADDRESS
						+ mFileModels.getmPath(), image,
						new onImageLoadLisenner());
			}
			Message msg = messageHandler.obtainMessage();
			msg.what = TASK_LOOP_PHOTO;
			messageHandler.sendMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
			mDialog.dismiss();
		}
	}

	// Wakes a play request waiting on SYNC_Playing, marks the player idle, stops the refresh loop
	// and posts VIDEOSTART_VISIBLE so the button returns on the main thread.
	@Override
	public void onCompletion() {
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		Message msg = messageHandler.obtainMessage();
		msg.what = VIDEOSTART_VISIBLE;
		messageHandler.sendMessage(msg);
	}

	@Override
	public boolean onError(int what, int extra) {
		// Same wake-up as onCompletion, so a waiting EventHandler is not left blocked after a
		// failure.
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		// As after a completion, the start button comes back; the spinner shown for list playback
		// closes.
		mDialog.dismiss();
		messageHandler.sendEmptyMessage(VIDEOSTART_VISIBLE);
		return true;
	}

	@Override
	public boolean onInfo(int what, int extra) {
		// Every info code falls to the default branch.
		switch (what) {
		default:
			break;
		}
		return true;
	}

	@Override
	public void onPlayingBufferCache(int percent) {

	}

	// Closes the spinner, sets PREPARED so onPause can save position, and starts the refresh loop.
	@Override
	public void onPrepared() {
		mDialog.dismiss();
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
	}

	// Runs on mHandlerThread's looper, so waiting here stalls only that thread.
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PLAY:
				// A request while preparing or prepared blocks until onCompletion or onError
				// notifies SYNC_Playing.
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) { // 等待播放结束
					synchronized (SYNC_Playing) {
						try {
							SYNC_Playing.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				mVV.setVideoPath(mVideoSource);
				// Restores the onPause position once, then clears it so later plays start from the
				// beginning.
				if (mLastPos > 0) {
					mVV.seekTo(mLastPos);
					mLastPos = 0;
				}
				mVV.showCacheInfo(true);
				mVV.start();
				// onPrepared later moves this to PREPARED.
				mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
				break;
			default:
				break;
			}
		}
	}

	// Closes the spinner when a camera image load succeeds, fails or is cancelled.
	class onImageLoadLisenner implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			mDialog.dismiss();
			System.out.println("关掉2");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			mDialog.dismiss();
			System.out.println("关掉3");
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			mDialog.dismiss();
			System.out.println("关掉4");
		}
	}

	// Posted by onCompletion and onError so the button change runs on the main thread.
	public static final int VIDEOSTART_VISIBLE = 106;
	// Main-thread handler shared by image display, playback end and delete results.
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// removeMessages first keeps at most one pending copy.
			case TASK_LOOP_VIDEO:
				// keeps re-posting itself every 400 ms
				removeMessages(TASK_LOOP_VIDEO);
				Message ms = new Message();
				ms.what = TASK_LOOP_VIDEO;
				messageHandler.sendMessageDelayed(ms, 400);
				break;
			case TASK_LOOP_PHOTO:
				// bitmap is set only after a local decode in showPicThread.
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
					mDialog.dismiss();
					System.out.println("关掉0");
				}
				break;
			case DELECT_FILE_SUCCES:
				// RESULT_OK tells the caller a file was removed before the activity finishes.
				setResult(RESULT_OK);
				finish();
				mDialog.dismiss();
				Toast.makeText(FileActivity.this, R.string.delect_success,
						Toast.LENGTH_SHORT).show();
				break;
			case DELECT_FILE_ERROR:
				Toast.makeText(FileActivity.this, R.string.delect_error,
						Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				break;
			case VIDEOSTART_VISIBLE:
				videostart.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
}
