/*
 * Shows a camera's live RTSP preview, takes photos on a button press and keeps the screen in step
 * with the Wi-Fi link. onCreate builds the views and the player, then a main-thread Handler runs
 * almost everything else: delayed messages from sendMyMessage, messages arriving on the handler
 * that is also passed to the api calls, and lifecycle refreshes. Two flags gate stream loading:
 * the shared AppContext.mBuuton marks the camera as reachable and isMainActivity marks this screen
 * as in front, and mainButton loads only when both are true. A Wi-Fi broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, drives wifibreak and wificonnect, which
 * redraw the connection icons and restart the session.
 */
package com.welnorel.wearcam.safefirst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.List;
import java.util.TimerTask;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class PhotoActivity extends Activity implements View.OnClickListener {

	private MediaPlayer cameraSoundPlayer;// 拍照声音
	private Button recordingButton; // 拍照按钮
	private ImageButton imgBtn_back;// 多媒体按钮
	private TextView rec;
	private TextView timeText;	// 时间
	private SurfaceView surfaceView ;
	private VideoPlayerView videoPlayer ;//  this class has some thing useful for display video to surfaceview .

	
	private AmbaApiInterface api;

	private static final int STARTSHUTDOWN = 101;
	// 启动检测 看是否连wifi
	private static final int START_CHECK = 103;
	public static final int SHOWPIC = 1003;	// 刷新预览的界面
	public static final int UPDATATIMER = 1004; // 录像计时
	public static final int SHOWSETTING = 1006; // 显示设置
	private static final int REFRESH_DATA = 1007;// 刷新数据
	private static final int UPSHOWSETTINGZX = 1009;  // 显示照片尺寸
	public static final int START_SESSION = 2001;	// 开启会话 
	public final int STOP_SESSION = 2002;	// 关闭会话
	public static final int GET_CONFIG_OK = 1012;	// 取数据成功
	public static final int GET_CONFIG_ERROR = 1013;// 取数据失败
	public static final int GET_RTSP = 1014;		// 开始播放
	public static final int CONNECTTIMEOUT = 1015;	// 网络连接失败
	public static final int REFRESH_RTSP = 1022;		// 刷新RTSP
	public static final int TAKEPHOTO_SUCCESS = 1020;// 拍照成功
	public static final int TAKEPHOTO_ERROR = 1021;	// 拍照失败
	public static final int REFRESH_ACTIVITY = 1019;// 程序返回此界面后刷新界面
	public static final int REFRESHSETTING = 1016;	// 程序返回此界面后刷新界面
	public static final int RECORDERROR = 1018;
	public static final int RECORD_ERROR_NOVA = 1023;
	
	TimerTask taskREC;

	private TextView lianjie_Text1, lianjie_Text2, settingshow;   // 标题说明文字
	private ImageView main_wifitu, main_xiangji, main_shouji, imgLogo;
	// Set on each photo tap and cleared once a CONNECTED broadcast has been handled, so only a
	// reconnect that follows a tap runs wificonnect.
	private boolean wifiFlag = false;	// wifi标志
	public static final int ERROR_START_SESSION = 2007; // 开启会话失败
	public final int STOP_RECORD = 2006;
	public final int START_RECORD = 2005;
	public final int TAKE_PHOTO = 2004;
	public final int RESET_VF = 2003;
	boolean video_recoding = false;	// 有没有录像
	private boolean wifibuuton;		// wifi按钮
	private ProgressDialog mDialog;  // 等待对话框

	private boolean isConnetion = true;  // 有没有连接切换

	// Cleared in onStop and set again in onCreate and onRestart; while false, neither mainButton
	// nor the Wi-Fi-enabled broadcast does anything.
	private boolean isMainActivity = false; 
	boolean isRecord=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.addActivity(this);
		api = AppContext.getApiVersion(this);
		setContentView(R.layout.main);
		registeWifiBST();
		// A missing extra reads as false, so the screen starts in the disconnected state; this
		// must happen before initView, because nullJudge reads isConnetion there.
		wifibuuton = getIntent().getBooleanExtra("wifibutton", false);
		if (wifibuuton == false) {
			Toast.makeText(PhotoActivity.this, R.string.eeror_wifi, Toast.LENGTH_SHORT).show();
			isConnetion = false;
		}
		
		// isMainActivity is still false at this point, so the mainButton call inside initView
		// starts no stream.
		initView();
		// 语言---加载图片

		switch (AppContext.type) {
		// When AppContext.type is 1 the logo is swapped; every other value keeps the layout's
		// default.
		case 1:
			imgLogo.setBackgroundResource(R.drawable.logo_en);
			break;
		default:
			break;
		}

		isMainActivity = true;
		recordingButton.setBackgroundResource(R.drawable.take_photo_img);// 设置按钮的状态图片
	}

	private void initView() {
		// 标题加载图片
		imgLogo = (ImageView) findViewById(R.id.logo_image);
		// 加载视频
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		// The stream address reuses only the host part of Constants.CAMERA_ADDRESS, with the RTSP
		// port 554 and a fixed path.
		videoPlayer = new VideoPlayerView(surfaceView, "rtsp://" + Uri.parse(Constants.CAMERA_ADDRESS).getHost() + ":554/xxx.mov",this) ;
		
		cameraSoundPlayer = MediaPlayer.create(this,R.raw.camera_click);// 拍照声音加载

		recordingButton = (Button) findViewById(R.id.recording);

		timeText = (TextView) findViewById(R.id.time_Text);

		// 图标提示文字
		lianjie_Text1 = (TextView) findViewById(R.id.lianjie_Text1);
		lianjie_Text2 = (TextView) findViewById(R.id.lianjie_Text2);

		// 没有连接
		main_wifitu = (ImageView) findViewById(R.id.main_wifitu);
		main_xiangji = (ImageView) findViewById(R.id.main_xiangji);
		main_shouji = (ImageView) findViewById(R.id.main_shouji);

		// 分辨率
		settingshow = (TextView) findViewById(R.id.mainsettingshow);
		// 录像时的文字显示 , 录像时 显示录像文字
		rec = (TextView) findViewById(R.id.rec);
		rec.setVisibility(View.GONE);

		// Pulses the Wi-Fi icon between 10% and full opacity, 2 s each way, reversing forever.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		main_wifitu.setAnimation(alphaAnimation);
		alphaAnimation.start();

		// 多媒体按钮
		imgBtn_back = (ImageButton) findViewById(R.id.multimedia);
		
		mainButton();
		nullJudge();

		// *******************初始化结束，下面是点击事件*******************************
		recordingButton.setOnClickListener(this);

		// The photo is taken on ACTION_DOWN in this touch listener; onClick has no case for this
		// button.
		recordingButton.setOnTouchListener(imageButtonTouchListener);

		imgBtn_back.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause()onPause()");
		// 仅限nova暂停播放
		if(api instanceof NovaTekApi){
			
			if(videoPlayer != null){
				videoPlayer.pause();
			}
			
			
		};
		
		
		

	}

	// 主页刷新流，
	private void mainButton() {
		Log.e("anytek", "AppContext.mBuuton:::" + AppContext.mBuuton);
		// mBuuton is set true only after configuration data arrives (message 10001), so the stream
		// never loads before then.
		if (AppContext.mBuuton == true && isMainActivity == true ) {	// 如果有网络
			loadFram();
		}
	}

	private void loadFram() {
		// 仅限这个用了，nova去拉流
		if ((AppContext.mBuuton == true) && (api instanceof NovaTekApi)) {
			System.out.println(videoPlayer.getPlayerState());
			surfaceView.setVisibility(View.VISIBLE);
			// A player that is not yet created is built here; an existing one is restarted through
			// REFRESH_RTSP after 60 ms.
			if(videoPlayer.getPlayerState() == false){
				System.out.println("创建RTSP");
				videoPlayer.createPlayer();
			}else{
				System.out.println("播放RTSP");
				sendMyMessage(REFRESH_RTSP, 60);
			}
			Log.e("tag", "------------loadFram()---------------");
		}
	}

	private void doOtherInit() {// 开会话
		api.startSession(handler,false);
	}

	// time is the delay in milliseconds before the handler receives the message.
	private void sendMyMessage(int what, int time) { // 发送消息
		Message msg = Message.obtain();
		msg.what = what;
		handler.sendMessageDelayed(msg, time);
	}

	// 判断有没有网，切换状态
	protected void nullJudge() {
		if (isConnetion) {
			main_xiangji.setImageResource(R.drawable.main_xiangji);
			main_wifitu.setImageResource(R.drawable.main_wifitu);
			lianjie_Text1.setText(R.string.Connect_camera);
			lianjie_Text1.setTextColor(Color.GRAY);
			lianjie_Text2.setText(R.string.Keep_steady);
			
		} else {
			// The disconnected branch also clears mBuuton, so any following mainButton call loads
			// nothing.
			AppContext.mBuuton = false;
			main_xiangji.setImageResource(R.drawable.main_x);
			main_wifitu.setImageResource(R.drawable.main_x);
			lianjie_Text1.setText(R.string.disconnected);
			lianjie_Text1.setTextColor(Color.YELLOW);
			lianjie_Text2.setText(R.string.Please_check);
			main_wifitu.setVisibility(View.VISIBLE);
			main_xiangji.setVisibility(View.VISIBLE);
			main_shouji.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisteWifiBST();
		if(videoPlayer != null){
			videoPlayer.releasePlayer();
		}
		// Not null-checked, so this relies on MediaPlayer.create having succeeded in initView.
		cameraSoundPlayer.release();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.multimedia:
			// 退出当前界面
			finish();
			break;
		}
	}


	// 拍照时的等待对话框
	private void mDialogProgressDialog() {
		mDialog = new ProgressDialog(PhotoActivity.this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setMessage(getString(R.string.please_wait));
		mDialog.show();
	}

	// Built during construction on the main thread, so its messages run on the UI thread one at a
	// time, after the current callback returns.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARTSHUTDOWN:// 关机
				// These cases only drop other pending messages of the same code and take no
				// further action.
				removeMessages(STARTSHUTDOWN);
				break;
			case START_CHECK:
				removeMessages(START_CHECK);
				break;
			case GET_RTSP:
				removeMessages(GET_RTSP);
				break;
			case SHOWPIC: // 刷新预览的界面
				removeMessages(SHOWPIC);
				break;
			case UPDATATIMER:// 录象计时
				removeMessages(UPDATATIMER);
				break;

			case SHOWSETTING:// 显示设置
				Bundle bundle = msg.getData();

				// Kept in a field because the text is shown one hop later, in UPSHOWSETTINGZX.
				photosetting = bundle.getString("photo");

				sendMyMessage(UPSHOWSETTINGZX, 60);
				break;
			case REFRESH_DATA:
				isConnetion = true;
				// mBuuton is cleared first, so the mainButton call below loads nothing; the stream
				// comes back only when the new session's configuration arrives as 10001.
				AppContext.mBuuton = false;
				surfaceView.setVisibility(View.INVISIBLE);
				mainButton();
				settingshow.setText("");
				doOtherInit();
				break;
			case UPSHOWSETTINGZX:
				settingshow.setText(photosetting);
				break;
			// Asks the api for the camera configuration; the reply is handled by case 10001.
			case 10000:// 取配置
				api.getConfig(handler);
				timeText.setText(" ");
				break;
			case 10001:// 取到配置数据
				isConnetion = true;
				// Marks the camera reachable before mainButton so that the stream loads now.
				AppContext.mBuuton = true;
				mainButton();

				List<CmdModel> cmdModelList = AppContext.cmdModelList;
				String photo = "";
				for (int i = 0; i < cmdModelList.size(); i++) {
					CmdModel cmdModel = cmdModelList.get(i);
					int cmd = cmdModel.getCmd();
					int status = cmdModel.getStatus();
					// Command 1002 holds the photo size: a status of 2, for example, selects the
					// third entry of _PHOTO_SIZE. If several entries match, the last one wins; if
					// none match, the text stays empty; a status outside the array throws.
					if (cmd == 1002) {
						photo = getResources().getStringArray(R.array._PHOTO_SIZE)[status];
					}
				}
				mainsettingshow(photo);
				break;

			case TAKEPHOTO_SUCCESS:
				
				recordingButton.setEnabled(true);
				// Undoes the dimming set on ACTION_DOWN; the button and the back button are
				// re-enabled whether the shot succeeded or failed.
				recordingButton.getBackground().setAlpha(255);// 设置为不透明
				setTakePhotoSwitchBtnState(true);
				Toast.makeText(PhotoActivity.this, R.string.shooting_success,Toast.LENGTH_SHORT).show();
				sendMyMessage( REFRESH_RTSP, 60 );
				mDialog.dismiss();// 收到成功的消息关闭
				break;
			case TAKEPHOTO_ERROR:
				recordingButton.setEnabled(true);
				recordingButton.getBackground().setAlpha(255);// 设置为不透明
				setTakePhotoSwitchBtnState(true);
				Toast.makeText(PhotoActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
				sendMyMessage( REFRESH_RTSP, 60 );
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case REFRESH_RTSP:
				// 刷新预览的界面
				removeMessages(REFRESH_RTSP);
				if(videoPlayer!= null){
					videoPlayer.play();
				}
				
				break;
			}
		};
	};
	
	private void setTakePhotoSwitchBtnState(boolean isEnable){
		Log.e("tag", "---setTakePhotoSwitchBtnState-----"+isEnable);
		imgBtn_back.setEnabled(isEnable);
		// 255 is fully opaque and 75 is the dimmed look used while a shot is pending.
		imgBtn_back.getBackground().setAlpha(isEnable?255:75);
	}

	// Holds the photo-size text between SHOWSETTING and UPSHOWSETTINGZX.
	private String photosetting = "";
	private View.OnTouchListener imageButtonTouchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				wifiFlag = true; // 点击的时候
				// Both buttons are locked until TAKEPHOTO_SUCCESS or TAKEPHOTO_ERROR re-enables
				// them, so a second shot or leaving the screen cannot start mid-capture.
				setTakePhotoSwitchBtnState(false);
				recordingButton.getBackground().setAlpha(75);// 设置为半透明
				api.takePhoto(handler);
				recordingButton.setEnabled(false);
				cameraSoundPlayer.start();
				System.out.println("点击拍摄进来这里....");
				// The dialog is created after takePhoto; replies queued on the handler are handled
				// only after this callback returns, so mDialog is already set when they are
				// dismissed.
				PhotoActivity.this.mDialogProgressDialog();
				break;
			default:
				break;
			}
			// Returning false leaves the rest of the touch handling to the button itself.
			return false;
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
			videoPlayer.stop();
			// onCreate, or onRestart when the screen comes back, sets isMainActivity back to true.
			// Until then, mainButton and the WIFI_STATE_ENABLED branch do nothing.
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
	protected void onResume() {
		super.onResume();
			// The surface stays hidden until the queued REFRESH_RTSP calls play 60 ms later.
			surfaceView.setVisibility(View.INVISIBLE);
			sendMyMessage(REFRESH_RTSP, 60);
	}

	// 半路wifi
	protected void wifibreak() {
		surfaceView.setVisibility(View.INVISIBLE);
		settingshow.setText(" ");
		isConnetion = false;
		nullJudge();
		// This repeats what nullJudge did in the disconnected branch, so mainButton below loads
		// nothing.
		AppContext.mBuuton = false;

		mainButton();
		wifibuuton = false;

	}

	// 半路连接上wifi
	protected void wificonnect() {
		// A new session is started; its configuration reply, via 10000 and 10001, is what brings
		// the stream back.
		doOtherInit();
		surfaceView.setVisibility(View.VISIBLE);
		settingshow.setVisibility(View.VISIBLE);
		isConnetion = true;
		nullJudge();
		wifibuuton = true;
	}

	// 监听wifi
	private void registeWifiBST() {
		IntentFilter mWifiFilter = new IntentFilter();
		mWifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		mWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mWifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiReceiver, mWifiFilter);
	}

	private void unRegisteWifiBST() {
		// The receiver field is nulled after unregistering, so a second call does nothing instead
		// of unregistering twice.
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	}

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {// ---------------
				NetworkInfo info = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// A drop of the link stops the player before wifibreak hides the preview and shows
				// the disconnected icons.
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {// ---------------
					Log.e("TTT", "断开连接");
					videoPlayer.stop();
					settingshow.setText(" ");
					surfaceView.setVisibility(View.INVISIBLE);
					// The shared flag is set to 1 on every disconnect and on Wi-Fi being switched
					// off.
					Constants.isBrokenPipe = 1;
					wifibreak();
				}
				if (NetworkInfo.State.CONNECTED == info.getState()) {
					Log.e("TTT", "连接到wifi网络");
					// A connect is handled only if a photo was tapped since the last one, so
					// routine reconnects are ignored.
					if (wifiFlag == true) {
						wificonnect();
						wifiFlag = false;
					}
				}
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {// ---------------
				// A broadcast without the state extra is treated as disabled and runs wifibreak.
				int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_DISABLED);
				if (wifistate == WifiManager.WIFI_STATE_DISABLED) {// ---------------
					Log.e("TTT", "系统关闭wifi");
					Constants.isBrokenPipe = 1;
					wifibreak();
				}
				if (wifistate == WifiManager.WIFI_STATE_ENABLED) {// ---------------
					// When Wi-Fi is switched on while the screen is stopped, nothing happens;
					// onRestart later reloads through REFRESH_DATA.
					if (isMainActivity == true) {
						Log.e("TTT", "系统打开wifi");
						wificonnect();
					}
				}
			}
		}
	};
	
	// The size text reaches the screen in two hops: SHOWSETTING is handled at once and stores it,
	// then UPSHOWSETTINGZX writes it about 60 ms later.
	private void mainsettingshow(String photo) {
		Message message = Message.obtain();
		message.what = SHOWSETTING;
		Bundle bundle = new Bundle();
		bundle.putString("photo", photo);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
