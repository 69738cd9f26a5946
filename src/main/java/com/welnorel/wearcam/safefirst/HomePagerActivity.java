/*
 * Home screen that checks the camera Wi-Fi link and routes the user to the camera, file and
 * settings screens. Each onResume draws a random four-digit number and starts a two-step check
 * through NovaTekApi. The results come back to mHandler, which syncs the camera's date and time on
 * success and opens the Wi-Fi picker on failure. The photo, stored-file and settings buttons first
 * record a target in ActivityFlag and ask whether the camera is recording; the handler opens that
 * target when message 10003 arrives. The video and phone-file buttons open their screens directly.
 */
package com.welnorel.wearcam.safefirst;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnorel.wearcam.safefirst.api.NovaTekApi;
import com.welnorel.wearcam.safefirst.helpers.AppContext;

import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * 应用首页HomePagerActivity
 */
public class HomePagerActivity extends Activity implements View.OnClickListener {
	private ImageButton imgbtn_video; // 录像
	private ImageButton imgbtn_photo; // 拍照
	private ImageButton imgbtn_storeFile; // 存档文件
	private ImageButton imgbtn_moblieFile; // 手机文件
	private ImageButton imgbtn_setting; // 设置
	private ImageView imag_logo;

	/**
	 * Target of the pending recording check: 1 is photo, 2 is stored files, 3 is settings. It
	 * stays 0 until one of those buttons sets it, and a 10003 message while it is 0 opens nothing.
	 */
	private int ActivityFlag = 0;
	/**
	 * Random value from the latest onResume, reused by the second Wi-Fi check step.
	 */
	private int firstNo;
	private boolean wifibutton;
	private NovaTekApi api;
	public static final int WIFI_5001 = 1;
	public static final int WIFI_5002 = 2;
	public static final int WIFI_ERROR = 3;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WIFI_5001:
				// The second step sends three times the first number, for example firstNo 1234
				// gives "3702", tagged 5002.
				api.isCorrectConnectedWifi(mHandler, 5002,
						String.valueOf(firstNo * 3));
				break;
			case WIFI_5002:
				Toast.makeText(HomePagerActivity.this, R.string.wifi_succeed,
						Toast.LENGTH_LONG).show();
				updateTimeCAM();
				break;
			case WIFI_ERROR:
				enterWIFI();
				break;
			case 10003:
				Intent intent = null;
				if (ActivityFlag == 1) {
					intent = new Intent(HomePagerActivity.this,
							PhotoActivity.class);
					intent.putExtra("wifibutton", wifibutton);
					System.out.println("已经进入拍摄界面================");
				} else if (ActivityFlag == 2) {
					AppContext.mBuuton = true; // 以此标示为存档文件,然后再防止wifi断开就刷新列表
					intent = new Intent(HomePagerActivity.this,
							FilesListActivity.class);
					intent.putExtra("Type", "store");
				} else if (ActivityFlag == 3) {
					intent = new Intent(HomePagerActivity.this,
							SettingActivity.class);
				}
				if(intent != null)
				    startActivity(intent);
				break;
			case 10004:
				Toast.makeText(HomePagerActivity.this, R.string.stop_record,
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	// 获取当前日期并更新SDK里面的日期
	protected void updateTimeCAM() {
		// Formats the phone's current local date and time with the default locale and sends them
		// to the camera in two separate calls.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		api.setDate(null, date);

		SimpleDateFormat sDateFormat2 = new SimpleDateFormat("HH:mm:ss");
		String time = sDateFormat2.format(new java.util.Date());
		api.setTime(null, time);
	}

	// 连接WIFI
	protected void enterWIFI() {
		Toast.makeText(HomePagerActivity.this, R.string.skip_wifi_activity,
				Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
		intent.putExtra("extra_prefs_show_button_bar", true);
		intent.putExtra("wifi_enable_next_on_connect", true);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepager);
		imag_logo = (ImageView) findViewById(R.id.main_image_logo);
		initView();
		AppContext.addActivity(this);
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		String wifi = wifiManager.getConnectionInfo().getSSID();
		// Any non-null SSID sets wifibutton, which is forwarded to the video and photo screens as
		// an extra.
		if (wifi != null)
			wifibutton = true;
		else
			wifibutton = false;
		// Only value 1 swaps in the English-language drawables. Any other value keeps the
		// drawables from the layout.
		switch (AppContext.type) {
		//英文
		case 1:
            System.out.println("进来了吗？");
			imgbtn_video.setImageDrawable(getResources().getDrawable(
					R.drawable.video_btn_style_en));
			imgbtn_photo.setImageDrawable(getResources().getDrawable(
					R.drawable.photo_btn_style_en));
			imgbtn_storeFile.setImageDrawable(getResources().getDrawable(
					R.drawable.storefile_btn_style_en));
			imgbtn_moblieFile.setImageDrawable(getResources().getDrawable(
					R.drawable.mobilefile_btn_style_en));
			imag_logo.setImageDrawable(getResources().getDrawable(
					R.drawable.logo_en));
			break;
		}
		// Cast to NovaTekApi so the handshake and recording-check calls are available. onResume
		// and onClick both use this field.
		api = (NovaTekApi) AppContext.getApiVersion(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		firstNo = randomNumber();
		api.isCorrectConnectedWifi(mHandler, 5001,
				String.valueOf(firstNo));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imgbtn_video = (ImageButton) findViewById(R.id.imgbtn_video);
		imgbtn_video.setOnClickListener(this);
		imgbtn_photo = (ImageButton) findViewById(R.id.imgbtn_photo);
		imgbtn_photo.setOnClickListener(this);
		imgbtn_storeFile = (ImageButton) findViewById(R.id.imgbtn_storeFile);
		imgbtn_storeFile.setOnClickListener(this);
		imgbtn_moblieFile = (ImageButton) findViewById(R.id.imgbtn_moblieFile);
		imgbtn_moblieFile.setOnClickListener(this);
		imgbtn_setting = (ImageButton) findViewById(R.id.imgbtn_setting);
		imgbtn_setting.setOnClickListener(this);
	}

	private int randomNumber() {
		// random four-digit number (1000-9999)
		Random random = new Random();
		// nextDouble is below 1, so truncation keeps the result under 10000. For example, a draw
		// of 0.5 gives 5500, and 0.99995 gives 9999.5, which becomes 9999.
		return (int) (random.nextDouble() * 9000 + 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_video:
			Intent intent = new Intent(HomePagerActivity.this,
					VideoActivity.class);
			intent.putExtra("wifibutton", wifibutton);
			startActivity(intent);
			break;
		case R.id.imgbtn_photo:
			System.out.println("点击进入拍摄界面-----------------");
			ActivityFlag = 1;
			// ActivityFlag must be set before this call, because the 10003 reply reads it to
			// choose which screen to open.
			api.isCamearRecording(mHandler, 0);
			break;
		case R.id.imgbtn_moblieFile:
			AppContext.mBuuton = true; // 以此标示为手机文件,然后再防止wifi断开就刷新列表
			intent = new Intent(HomePagerActivity.this, MoblieFileActivity.class);
			intent.putExtra("Type", "moblie");
			startActivity(intent);
			break;
		case R.id.imgbtn_storeFile:
			ActivityFlag = 2;
			api.isCamearRecording(mHandler, 0);
			break;
		case R.id.imgbtn_setting:
			ActivityFlag = 3;
			api.isCamearRecording(mHandler, 0);
			break;
		}
	}

}
