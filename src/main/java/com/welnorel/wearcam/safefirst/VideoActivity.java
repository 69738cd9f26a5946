/*
 * Shows a camera's live RTSP preview and drives its recording from one button, with an on-screen
 * mm:ss counter. Camera calls take the shared handler, which is also published as
 * Constants.handler. The handler's cases chain the start-up steps: 10000 requests the config,
 * 10001 reads it, enables the button and loads the preview, and 10004 can resume the counter. A
 * Wi-Fi receiver and the lifecycle callbacks switch the screen between its connected and
 * disconnected states. The handler, the receiver and each timer tick do their UI work on the main
 * thread, where time, isRecord and the other flags are changed.
 */
package com.welnorel.wearcam.safefirst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.wearcam.rtsp.VideoPlayerView;
import com.welnorel.wearcam.safefirst.api.NovaTekApi;
import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.impapi.AmbaApiInterface;
import com.welnorel.wearcam.safefirst.models.CmdModel;
import com.welnorel.wearcam.safefirst.utils.Constants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "NewApi", "HandlerLeak", "SimpleDateFormat" })
public class VideoActivity extends Activity implements View.OnClickListener {
	// Message codes for handler; the public ones can also be posted by code that reaches the
	// handler through Constants.handler.
	public final static int RECORDERROR = 1018;
	public final static int REFRESH_ACTIVITY = 1019;
	public final static int RECORD_ERROR_NOVA = 1023;

	public final static int NORECORDING = 2222;
	public final static int ISRECORDING = 1111;

	public final static int START_SESSION = 2001;
	public final static int ERROR_START_SESSION = 2007;


	public final static int TAKEPHOTO_ERROR = 1021;
	public final static int TAKEPHOTO_SUCCESS = 1020;
	public final static int SHOWPIC = 1003;
	public final static int STOPRECORD = 1010;

	public final static int REFRESH_RTSP = 1022;

	private final static int STARTSHUTDOWN = 101;
	private final static int START_CHECK = 103;

	Thread mLoadImgThread;
	

	// True while the counter runs from a button press; the touch listener uses it to choose
	// between stopping and starting the counter, then flips it.
	boolean isStartVideo = false;
	
	
	

	private MediaPlayer videoSoundPlayer ;


	private TextView settingshow;

	public static final int GET_CONFIG_OK = 1012;
	public static final int GET_CONFIG_ERROR = 1013;

	public static final int GET_RTSP = 1014;
	public static final int SHOWSETTING = 1006;
	private static final int REFRESH_DATA = 1007;
	private static final int UPSHOWSETTINGLX = 1008;
	public static final int UPDATATIMER = 1004;
	public final int STOP_SESSION = 2002;
	public final int RESET_VF = 2003;
	public final int TAKE_PHOTO = 2004;
	public final int START_RECORD = 2005;
	public final int STOP_RECORD = 2006;

	int cacheSize = 0;

	// isConnetion picks the connected or disconnected look in nullJudge; isMainActivity lets
	// loadFram and the Wi-Fi-enabled reconnect act only while the screen is not stopped.
	boolean isConnetion = true;
	boolean isSettingActivity = false;
	private boolean change = false;
	private boolean isMainActivity = false;
	// Recording state: passed to api.startRecord before each press flips it, read by onClick to
	// pick the button image, and kept across recreation.
	boolean isRecord = false;

	AmbaApiInterface api;
	private Bundle bundle;

	private boolean wifibutton;
	// Status of config command 2003; in timerStart the values 1, 2 and 3 make the counter restart
	// at 120, 300 and 600 seconds.
	int timeValue;

	private View imgLogo;
	private View bottom;

	private ImageButton imgBtn_back;
	private Button recordingButton;
	private SurfaceView surfaceView;

	private TextView timeText;
	private TextView lianjie_Text1;
	private TextView lianjie_Text2;
	private ImageView main_wifitu;
	private ImageView main_xiangji;
	private ImageView main_shouji;
	private VideoPlayerView videoPlayer;

	private Timer timer;
	private TextView rec;
	
	// Acts on ACTION_DOWN and returns false, so the same press still reaches onClick, which then
	// sees the flipped isRecord. From idle: isStartVideo is false, so the counter starts,
	// startRecord gets false, then isRecord and isStartVideo both become true and onClick shows
	// the pause image.
	private View.OnTouchListener imageButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				setSwitchBtnState(isStartVideo);
				// STOPRECORD stops the counter once more 60 ms later; UPDATATIMER only clears
				// itself.
				sendMyMessage(isStartVideo?STOPRECORD:UPDATATIMER, 60);
				Log.e("tag", "isRecord:====" + isRecord);
				api.startRecord(handler,isRecord);
				isRecord = !isRecord;
				isStartVideo = !isStartVideo;
				videoSoundPlayer.start();
				break;
			}
			return false;
		}
	};
	// Main-thread handler that reacts to camera replies and to the delayed UI steps posted through
	// sendMyMessage and mainsettingshow.
	private Handler handler = new Handler() {
		// Carries the label text from SHOWSETTING to the UPSHOWSETTINGLX message posted 60 ms
		// later.
		private String videosetting = "";

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESH_RTSP:
				// Several cases first remove queued copies of their own code, so a burst of the
				// same request is handled once.
				removeMessages(REFRESH_RTSP);
				if (videoPlayer != null) {
					videoPlayer.play();
				}
				break;

			// Resets the counter, button and flags to idle before refresh; because isRecord is
			// already false, the NovaTek path of refresh does not restart recording.
			case RECORDERROR:
				SimpleTipsDialog(R.string.prompt, R.string.memory_card_full);
				timerStop();	
				timeText.setText(" ");
				recordingButton.getBackground().setAlpha(255);
				recordingButton.setEnabled(true);
				isStartVideo = false;
				isRecord=false;
				refresh();
				break;
			case RECORD_ERROR_NOVA:
				Toast.makeText(VideoActivity.this,R.string.error ,Toast.LENGTH_SHORT).show();
				timerStop();
				timeText.setText(" ");
				recordingButton.getBackground().setAlpha(255);
				recordingButton.setEnabled(true);
				isStartVideo = false;
				isRecord = false;
				refresh();
				break;
			case STOPRECORD:
				removeMessages(STOPRECORD);
				timerStop();
				break;
			// These codes do nothing beyond dropping further queued copies.
			case STARTSHUTDOWN:
				removeMessages(STARTSHUTDOWN);
				break;
			case START_CHECK:
				removeMessages(START_CHECK);
				break;
			case SHOWSETTING:
				bundle = msg.getData();
				videosetting = bundle.getString("video");
				sendMyMessage(UPSHOWSETTINGLX, 60);
				break;
			case UPSHOWSETTINGLX:

				settingshow.setText(videosetting);
				break;
			case UPDATATIMER:
				removeMessages(UPDATATIMER);
				break;
			case SHOWPIC:
				removeMessages(SHOWPIC);
				break;
			// Starts a reconnect: the button stays disabled and the preview hidden until the 10001
			// case enables them.
			case REFRESH_DATA:
				isConnetion = true;
				AppContext.mBuuton = false;
				surfaceView.setVisibility(View.INVISIBLE);
				
				mainButton();
				settingshow.setText("");
				doOtherInit();
				
				break;
			case GET_RTSP:
				removeMessages(GET_RTSP);
				
					
				break;
			case REFRESH_ACTIVITY:
				timerStop();
				timeText.setText(" ");
				refresh();
				break;
			
			// 10000 asks the camera for its config, passing the handler on.
			case 10000:
				api.getConfig(handler);
				timeText.setText(" ");
				break;
			// 10001 enables the button, which also loads the preview, then reads
			// AppContext.cmdModelList: command 2002's status indexes the _MOVIE_SIZE array and
			// command 2003's status becomes timeValue.
			case 10001:
				isConnetion = true;
				AppContext.mBuuton = true;
				mainButton();
				List<CmdModel> cmdModelList = AppContext.cmdModelList;
				String video = "";
				for (int i = 0; i < cmdModelList.size(); i++) {
					CmdModel cmdModel = cmdModelList.get(i);
					int cmd = cmdModel.getCmd();
					int status = cmdModel.getStatus();
					if (cmd == 2002) {
						String[] arr = getResources().getStringArray(R.array._MOVIE_SIZE);
						int size = arr.length;
						// Only indices inside the array are used; with 4 entries a status of 4
						// leaves video empty.
						if (size-1 >= status) {
							video = arr[status];
						}
					}
					if (cmd == 2003) {
						timeValue = cmdModel.getStatus();
					}
					
					System.out.println("timeValue+++++++++++++"+timeValue);
				}
				// The label goes through SHOWSETTING and then UPSHOWSETTINGLX, so it appears about
				// 60 ms later.
				mainsettingshow(video);
				 
				
				break;
			
			// 10003 clears flag_isrecording, so the next onClick only updates the images.
			case 10003:
				flag_isrecording = false;
				break;
			// 10004 sets both flags and clicks the button, so onClick starts the counter. time is
			// set from tval after the click, but the first tick is posted to the main thread and
			// runs after this message, so counting continues from tval.
			case 10004:
				flag_isrecording = true;
				isRecord = true;
				recordingButton.performClick();
				bundle = msg.getData();
				time = bundle.getInt("tval");
			}
		}

	};
	
	
	// Sends the phone's current date as yyyy-MM-dd and its time as HH:mm:ss to the camera in two
	// separate calls.
	protected void updateTimeCAM() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		api.setDate(handler,date);
		SimpleDateFormat sDateFormat1 = new SimpleDateFormat("HH:mm:ss");
		String time = sDateFormat1.format(new Date());
		api.setTime(handler,time);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the NovaTek api pauses the preview here; onStop stops it in every case.
		if (api instanceof NovaTekApi) {
			if (videoPlayer != null) {
				videoPlayer.pause();
				
			}
			
		}
	}


	
	// Applies AppContext.mBuuton to the record button: disabled at alpha 75 of 255, or enabled at
	// full alpha; when enabled on a live screen it also loads the preview.
	private void mainButton() {
		if (AppContext.mBuuton == false) {
			recordingButton.setEnabled(false);
			recordingButton.getBackground().setAlpha(75);
		} else {
			recordingButton.setEnabled(true);
			recordingButton.getBackground().setAlpha(255);
			if (isMainActivity) {
				loadFram();
			}
		}
	}
	
	// A player that does not exist yet is created; otherwise play is requested through
	// REFRESH_RTSP. One second later, if isRecord is set, the button is clicked to restore its
	// images, and the camera is asked about its recording state along with the current time.
	private void loadFram() {
		if (AppContext.mBuuton) {
			if(api instanceof NovaTekApi){
				surfaceView.setVisibility(View.VISIBLE);
				if (!videoPlayer.getPlayerState()) {
					videoPlayer.createPlayer();
				} else {
					sendMyMessage(REFRESH_RTSP, 60);
				}
				Log.e("tag", "------------loadFram()---------------");
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(isRecord){
							recordingButton.performClick();
						}
						((NovaTekApi)api).isCamearRecording(handler,time);
					}
				}, 1000);
			}
		}
	}
	
	// Starts a camera session, handing it this handler.
	private void doOtherInit(){
		api.startSession(handler,true);
	}
	
	// Posts an empty message with the given code after time milliseconds.
	private void sendMyMessage(int what,int time){
		Message msg = Message.obtain();
		msg.what = what;
		handler.sendMessageDelayed(msg, time);
	}
	// Kept so that a new tips dialog is built only when none is showing, so repeated errors don't
	// stack dialogs.
	AlertDialog tipsDialog = null;
	private void SimpleTipsDialog(int titleId, int messageId) {
		if (null == tipsDialog || !tipsDialog.isShowing()) {
			tipsDialog = new AlertDialog.Builder(this).setTitle(getString(titleId))
					.setMessage(getString(messageId))
					.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							timeText.setText(" ");
						}
					}).show();
		}
	}

	// Switches icons and texts between the connected and the disconnected look. The disconnected
	// branch clears AppContext.mBuuton but leaves the button itself to mainButton.
	protected void nullJudge() {
		if (isConnetion) {
			
			main_xiangji.setImageResource(R.drawable.main_xiangji);
			main_wifitu.setImageResource(R.drawable.main_wifitu);
			lianjie_Text1.setText(R.string.Connect_camera);
			lianjie_Text1.setTextColor(Color.GRAY);
			lianjie_Text2.setText(R.string.Keep_steady);
		} else {

			AppContext.mBuuton = false;

			main_xiangji.setImageResource(R.drawable.main_x);
			main_wifitu.setImageResource(R.drawable.main_w);

			lianjie_Text1.setText(R.string.disconnected);
			lianjie_Text1.setTextColor(Color.YELLOW);
			lianjie_Text2.setText(R.string.Please_check);
			main_wifitu.setVisibility(View.VISIBLE);
			main_xiangji.setVisibility(View.VISIBLE);
			main_shouji.setVisibility(View.VISIBLE);
		}
	}


	// Acts only on a network disconnect and on Wi-Fi being switched off or on. One outage can
	// arrive both as DISCONNECTED and as DISABLED, so wifibreak may run twice; it only sets
	// states.
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {			
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					Log.e("TTT", "断开连接");
					videoPlayer.stop();
					settingshow.setText(" ");
					surfaceView.setVisibility(View.INVISIBLE);
					Constants.isBrokenPipe = 1;
					wifibreak();
				}
				if (NetworkInfo.State.CONNECTED == info.getState()) {
					Log.e("TTT", "连接到wifi网络");
				}
			}
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// A missing extra counts as disabled.
				int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
				if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
					Log.e("TTT", "系统关闭wifi");
					Constants.isBrokenPipe = 1;
					wifibreak();
				}
				// Reconnects only while the screen is not stopped; onRestart does its own reload.
				if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
					if (isMainActivity) {
						Log.e("TTT", "系统打开wifi");
						wificonnect();
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered before the players are released, and the timer is cancelled
		// so no more ticks are posted.
		unRegisteWifiBST();
		if (videoPlayer != null) {
			videoPlayer.releasePlayer();
		}
		videoSoundPlayer.release();
		if (timer != null) {
			timer.cancel();
		}
	}
	
	private void initView() {
		imgLogo = findViewById(R.id.logo_image);
		bottom = findViewById(R.id.bottom_bar_main);
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		// The stream address keeps only the host of CAMERA_ADDRESS and uses RTSP port 554.
		videoPlayer = new VideoPlayerView(surfaceView, "rtsp://" + Uri.parse(Constants.CAMERA_ADDRESS).getHost() + ":554/xxx.mov", this);
		videoSoundPlayer = MediaPlayer.create(this, R.raw.video_record);
		recordingButton = (Button) findViewById(R.id.recording);
		timeText = (TextView) findViewById(R.id.time_Text);
		lianjie_Text1 = (TextView) findViewById(R.id.lianjie_Text1);
		lianjie_Text2 = (TextView) findViewById(R.id.lianjie_Text2);
		main_wifitu = (ImageView) findViewById(R.id.main_wifitu);
		main_xiangji = (ImageView) findViewById(R.id.main_xiangji);
		main_shouji = (ImageView) findViewById(R.id.main_shouji);
		settingshow = (TextView) findViewById(R.id.mainsettingshow);
		rec = (TextView) findViewById(R.id.rec);
		rec.setVisibility(View.INVISIBLE);
		// The counter text starts hidden unless Constants.isRecord is set.
		if(!Constants.isRecord)
		timeText.setVisibility(View.INVISIBLE);
		
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		int ori = getResources().getConfiguration().orientation;
        if( ori == Configuration.ORIENTATION_PORTRAIT)
        {
        	// Lifts the REC label in portrait; integer division runs left to right, so 1080x1920
        	// gives 1080/9*5 - 1920/20 = 600 - 96 = 504 pixels.
        	rec.setPadding(0, 0, 0, width/9*5-height/20);
        }
        
		
		// The Wi-Fi icon pulses between 10% and full opacity, 2 s each way, without end.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		main_wifitu.setAnimation(alphaAnimation);
		alphaAnimation.start();
		imgBtn_back = (ImageButton) findViewById(R.id.multimedia);
		// Sets the first button and connection look from mBuuton and from isConnetion as onCreate
		// left it.
		mainButton();
		nullJudge();
		recordingButton.setOnClickListener(this);
		recordingButton.setOnTouchListener(imageButtonTouchListener);

		imgBtn_back.setOnClickListener(this);
        if( ori == Configuration.ORIENTATION_LANDSCAPE){
        	// In landscape, tapping the preview toggles the bottom bar and logo
        	surfaceView.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_UP:
						bottom.setVisibility(bottom.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
						imgLogo.setVisibility(imgLogo.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
						 
						break;
					default:
						break;
					}
					return false;
				}           	
            });
        
        }
	}

	// For the record button it sets the REC label and image from isRecord. The counter is started
	// here only after 10004 set flag_isrecording, and only with a non-negative time and isRecord
	// set; the flag is then cleared, so it acts once.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recording:
			if(isRecord){
				rec.setVisibility(View.VISIBLE);
				recordingButton.setBackgroundResource(R.drawable.pause_img);
			}else{
				rec.setVisibility(View.GONE);
				recordingButton.setBackgroundResource(R.drawable.start_img);
			}
			if(flag_isrecording){
				if(time>=0){
					if(isRecord){
						timerStart();
						// The counter runs, so the next press stops it, whatever the flag was.
						isStartVideo = true;
					}
				}
				flag_isrecording = false;
			}
			break;
		// The back button closes the screen.
		case R.id.multimedia:
			finish();
			break;
		default:
			break;
		}
	}

	// Replaces any running timer with a daemon Timer whose task fires at once and then every 1000
	// ms; each tick posts to the main thread, so time and the views change only there.
	private void timerStart() {
		Log.e("tag", "----------timerStart---------");
		if (null != timer) {
			timer.cancel();
			timer = null;
			
		}
		timer = new Timer(true);
		taskREC = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						// Restart the counter when the camera starts a new clip segment
						if (timeValue != 0) {
							// With timeValue 1, at time 120 the counter drops to 0 and this tick
							// shows 00:01.
							if(timeValue==1&&time==120){
								time=time-120;
							}
							if(timeValue==2&&time==300){
								time=time-300;
							}
							if(timeValue==3&&time==600){
								time=time-600;
							}
						}
						time++;
						// time 75 shows 01:15; minutes are not capped at 59, so 3600 shows 60:00.
						DecimalFormat df = new DecimalFormat("00");
						String minute = df.format(time/60);
						String second = df.format(time%60);
						System.out.println("tx_timer  + " + minute +":"+second);
						timeText.setText(minute + ":"
								+ second);
						// REC swaps between red and transparent on each tick, a 2 s blink.
						if (change) {
							change = false;
							rec.setTextColor(Color.TRANSPARENT);

						} else {
							change = true;
							rec.setTextColor(Color.RED);
						}
					}
				});
			}
		};
		timeText.setVisibility(View.VISIBLE);
		rec.setVisibility(View.VISIBLE);
		recordingButton.getBackground().setAlpha(255);
		timer.schedule(taskREC, 0, 1000);
	}

	private TimerTask taskREC;
	private int time;
	// Cancels the timer, hides the counter and REC label, and resets time to 0 even when no timer
	// was running.
	private void timerStop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			taskREC = null;
		}
		timeText.setVisibility(View.GONE);
		rec.setVisibility(View.GONE);
		time = 0;
	}
	// Starts the counter when isEnable is false and stops it when true, matching isStartVideo
	// before the press flips it.
	private void setSwitchBtnState(boolean isEnable) {
		if (isEnable) {
			timerStop();

		} else {
			timerStart();

		}

	}


	// Undone in onDestroy by unRegisteWifiBST.
	private void registeWifiBST() {
		IntentFilter filter = new IntentFilter();
		// Signal-strength changes are received but not acted on in onReceive.
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		registerReceiver(wifiReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		videoPlayer.stop();
		// Both flags are cleared so Wi-Fi events and the UI treat a stopped screen as
		// disconnected, until onRestart.
		isConnetion = false;
		isMainActivity = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from onStop: the session and the stream load again through REFRESH_DATA.
		isMainActivity = true;
		sendMyMessage(REFRESH_DATA, 60);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.addActivity(this);
		api = AppContext.getApiVersion(this);
		setContentView(R.layout.main);
		// Code outside this screen reaches its handler through Constants.handler.
		Constants.handler = handler;
		// A recreated screen takes back the counter and recording state that onSaveInstanceState
		// kept.
		if (savedInstanceState != null) {
			time = savedInstanceState.getInt("time");
			isRecord = savedInstanceState.getBoolean("isRecord");
		}
		registeWifiBST();
		// Without the wifibutton extra the screen starts in the disconnected look.
		wifibutton = getIntent().getBooleanExtra("wifibutton", false);
		if (wifibutton == false) {
			Toast.makeText(this, R.string.eeror_wifi, Toast.LENGTH_SHORT).show();
			isConnetion = false;
		}
		initView();
		
		// Type 1 swaps in the logo_en image; type 0 keeps the layout's own logo.
		switch (AppContext.type) {
		case 0:
			break;
		case 1:
			imgLogo.setBackgroundResource(R.drawable.logo_en);
			break;

		}
		isMainActivity = true;
		
		
		
	}


	// Puts the screen into the disconnected state: preview hidden, label cleared, button disabled,
	// counter stopped.
	protected void wifibreak() {

		surfaceView.setVisibility(View.INVISIBLE);
		settingshow.setText(" ");
		isConnetion = false;
		nullJudge();
		AppContext.mBuuton = false;
		mainButton();
		wifibutton = false;
		timerStop();
	}

	// Moves isBrokenPipe from 1 to 2 and from no other value, restarts the session and restores
	// the connected look; the button stays disabled until the 10001 case enables it.
	protected void wificonnect() {
		if (Constants.isBrokenPipe == 1) {
			Constants.isBrokenPipe++;
		}
		doOtherInit();
		settingshow.setVisibility(View.VISIBLE);
		isConnetion = true;
		nullJudge();
		wifibutton = true;

	}



	// Nulling the field turns a second call into a no-op.
	private void unRegisteWifiBST() {
		if (wifiReceiver != null) {

			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}

	}

	// Wraps the label text in a SHOWSETTING message.
	private void mainsettingshow(String video) {
		Message message = Message.obtain();
		message.what = SHOWSETTING;
		Bundle bundle = new Bundle();
		bundle.putString("video", video);

		message.setData(bundle);
		handler.sendMessage(message);
	}
	// Set by 10004 and used up by the next onClick.
	boolean flag_isrecording = false;

	
	// Reloads the session and the stream, as REFRESH_DATA does
	private void refresh(){
		System.out.println("刷新界面");
			// NovaTek restarts recording only while isRecord is still set; other apis always call
			// startRecord with true.
			if (api instanceof NovaTekApi) {
				Constants.isBrokenPipe=0;
				settingshow.setText("");
				if(isRecord){
					Constants.isRecord = true;
					api.startRecord(handler,true);
				}
			} else {
				api.startRecord(handler,true);

			}
			// The timer is cancelled but its reference kept; timerStart cancels it again before
			// replacing it.
			if(timer!=null)
			timer.cancel();
			AppContext.mBuuton = false;
			
			videoPlayer.releasePlayer();
			Constants.isReconnection = 0;
		
		// REFRESH_DATA is sent without delay and restarts the session, which leads on to the
		// preview.
		handler.sendEmptyMessage(REFRESH_DATA);
    }
	@Override
	protected void onSaveInstanceState(Bundle outState) {
			// The counter seconds and the recording flag are read back in onCreate.
			outState.putInt("time", time);
			outState.putBoolean("isRecord", isRecord);
			super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview stays hidden until loadFram shows it; REFRESH_RTSP asks the player to play
		// 60 ms later.
		surfaceView.setVisibility(View.INVISIBLE);
		sendMyMessage(REFRESH_RTSP,60);
	}
}
