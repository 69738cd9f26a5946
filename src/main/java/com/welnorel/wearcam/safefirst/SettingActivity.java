/*
 * Settings screen for a wearable camera: it reads the camera's current options, shows them as list
 * preferences, and sends each change back through the api object obtained from AppContext. Every
 * request passes messageHandler, which acts on the returned message codes. Code 10001 copies each
 * option's status from AppContext.cmdModelList into the matching list and closes the progress
 * dialog opened before the request. A change is never stored by the list itself:
 * onPreferenceChange sends it, MODIFYSUCCESS asks for the config again, and only that reply moves
 * the selection. The screen also formats the SD card, resets the camera, clears local caches,
 * picks a plate number in SelectCarNumActivity, edits the camera Wi-Fi name and password, and
 * shows the firmware version.
 */
package com.welnorel.wearcam.safefirst;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.helpers.DataCacheManager;
import com.welnorel.wearcam.safefirst.impapi.AmbaApiInterface;
import com.welnorel.wearcam.safefirst.models.CmdModel;
import com.welnorel.wearcam.safefirst.models.ConfigModels;
import com.welnorel.wearcam.safefirst.models.PrencesMode;
import com.welnorel.wearcam.safefirst.utils.FileUtil;
import com.welnorel.wearcam.safefirst.utils.HDCamUtils;
import com.welnorel.wearcam.safefirst.utils.SharedUtil;
import com.welnorel.wearcam.safefirst.utils.ToastShow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends PreferenceActivity implements OnPreferenceChangeListener {

	/**
	 * Set in onCreate; every findPreference lookup in this screen goes through it.
	 */
	PreferenceManager manager;

	/**
	 * Values compared against msg.what in messageHandler, which also switches on the literal codes
	 * 3003, 3004, 3012 and 10001.
	 */
	private static final int TASK_LOOP_COMPLETE = 100;

	private static final int TASK_LOOP_FAILURE = 200;

	public static final int GET_OTRIONS_OK = 300;

	public static final int MODIFYSUCCESS = 400;

	public static final int MODIFYFAILURE = 500;
	public static final int FORMATTING_FALSE = 600;
	public static final int FORMATTING_TRUE = 700;
	public static final int VERSION_NUMBER = 800;
	public static final int GET_OTRIONS_NO = 600;
	public static final int DEFAULT_SETTINGSSUCCESS = 900;
	public static final int RESET_CORRECT = 1000;
	public static final int RESET_FAILURE = 1100;

	/**
	 * onCreate looks up each key and stores the list it finds in the same slot of listPreferences
	 * and in ListP, so ListP follows this order; a key absent from the loaded XML yields null, and
	 * the listener loop in onCreate then throws a NullPointerException.
	 */
	String[] settingName = {"_MOVIE_SIZE","_PHOTO_SIZE","_MOVIE_CYCLICREC","_MOVIE_AUDIO","_POWEROFF_SETTING",
			"_LIGHT_FREQENCY","_GSENSOR","PARKING_GUARD","_VIDEO_STARNARD"};

	ListPreference _MOVIE_SIZE;
	ListPreference _PHOTO_SIZE;
	ListPreference _MOVIE_CYCLICREC;
	ListPreference _MOVIE_AUDIO;
	ListPreference _POWEROFF_SETTING;
	ListPreference _LIGHT_FREQENCY;
	ListPreference _GSENSOR;
	ListPreference PARKING_GUARD;
	ListPreference _VIDEO_STARNARD;
	HashMap<String, PrencesMode> HashPrencesMode;
	PrencesMode prencesMode;
	ConfigModels models;
	List<ListPreference> ListP;
	PreferenceScreen car_number;
	/**
	 * Each slot is overwritten in onCreate by the list found for the settingName key at the same
	 * index.
	 */
	ListPreference[] listPreferences = {_MOVIE_SIZE,_PHOTO_SIZE,_MOVIE_CYCLICREC,_MOVIE_AUDIO,_POWEROFF_SETTING,
			_LIGHT_FREQENCY,_GSENSOR,PARKING_GUARD,_VIDEO_STARNARD,};

	String version; // 版本号
	List<PrencesMode> list = null;
	AmbaApiInterface api;
	Dialog dialogsetting;
	AppContext mContext = (AppContext) getApplication();

	/**
	 * Display width in pixels, read in onCreate and used to make the Wi-Fi dialog 90% as wide as
	 * the screen.
	 */
	private int screenWidth;
	private AlertDialog myDialog;
	ViewHolder holder;
	private View dialogView;
	/**
	 * Progress dialog for a running camera request; onCreate and onPreferenceChange each assign a
	 * new one, and the MODIFYFAILURE and 10001 cases dismiss whichever is current.
	 */
	private ProgressDialog pDialog;
	private String newValue;
	/**
	 * Default plate built in onCreate, passed as the fallback to SharedUtil.getValue for the
	 * car_number key.
	 */
	private String mCarNum;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// The camera accepted a change; the lists are refreshed by requesting the whole
				// config again, so the progress dialog stays open until the 10001 case runs.
				case MODIFYSUCCESS:
					Toast.makeText(SettingActivity.this, getString(R.string.modify_success), Toast.LENGTH_LONG).show();
					api.getConfig(messageHandler);
					break;
				case MODIFYFAILURE:
					// The camera refused the change: the list keeps its value and the progress
					// dialog from onPreferenceChange closes.
					pDialog.dismiss();
					break;
				case FORMATTING_TRUE:
					Toast.makeText(SettingActivity.this, getString(R.string.formattingtrue), Toast.LENGTH_LONG).show();
					break;
				case FORMATTING_FALSE:
					Toast.makeText(SettingActivity.this, getString(R.string.formattingfalse), Toast.LENGTH_LONG).show();
					break;
				case DEFAULT_SETTINGSSUCCESS:
					Toast.makeText(SettingActivity.this, R.string.defaults_settingssuccess, Toast.LENGTH_LONG).show();
					break;

				case 3003:
					System.out.println("设置wifiSSID密码成功了吗？？？？？？？？？？");
					Toast.makeText(SettingActivity.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
					break;

				case 3004:
					System.out.println("设置wifi密码成功了吗？？？？？？？？？？");
					Toast.makeText(SettingActivity.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
					break;

				// msg.obj is turned into text and appended to the firmware version title.
				case 3012:
					System.out.println("进入3012---------------------");
					setVersionNum(msg.obj.toString());
					break;

				// After a reset the options are read back so the lists show the camera's new
				// values.
				case RESET_CORRECT:
					api.getConfig(messageHandler);
					Toast.makeText(SettingActivity.this, getString(R.string.reset_success), Toast.LENGTH_LONG).show();
					break;
				case RESET_FAILURE:
					Toast.makeText(SettingActivity.this, getString(R.string.reset_failure), Toast.LENGTH_LONG).show();
					break;
				// For each list, every cmdModelList entry whose name equals the list key sets the
				// selected index to its status and the summary to the string at that index of its
				// array resource; e.g. status 2 selects and shows the third entry. Entries with a
				// null name are skipped, a list with no match keeps its value, and with several
				// matches the last one wins.
				case 10001:
					System.out.println("GET_CONFIG_OK成功");

					int i = 0;
					for (i = 0; i < ListP.size(); i++) {
						String key = ListP.get(i).getKey().toString();
						for (int j = 0; j < AppContext.cmdModelList.size(); j++) {
							if (AppContext.cmdModelList.get(j).getName() != null
									&& AppContext.cmdModelList.get(j).getName().equals(key)) {
								CmdModel cmdModel = AppContext.cmdModelList.get(j);
								String DefaultValue = getResources().getStringArray(cmdModel.getArraysR())[cmdModel
										.getStatus()];
								ListP.get(i).setValueIndex(cmdModel.getStatus());
								ListP.get(i).setSummary(DefaultValue);
							}
						}
					}
					// Closes the progress dialog opened in onCreate or onPreferenceChange.
					pDialog.dismiss();
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_OK:
				String str = data.getStringExtra("carnumber");
				System.out.println("carnumber-----------HOME" + str);
				// An empty result or "back" leaves the title unchanged.
				if (!str.equals("") && !(str.equals("back"))) {
					car_number.setTitle("车牌号:" + str);
				}
				break;
		}
	}

	// 设置点击事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.addActivity(this);

		String language = Locale.getDefault().getLanguage();

		// Only the language code "en" loads the English preference XML; every other language loads
		// the default one, so each key looked up below must exist in both files.
		boolean isEnglish = false;
		if (language.equals("en")) {
			isEnglish = true;
		}

		if (isEnglish == false) {
			addPreferencesFromResource(R.xml.nov_perference_novatek);
		}else{
			addPreferencesFromResource(R.xml.nov_perference_novatek_en);
		}

		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		manager = getPreferenceManager();
		ListP = new ArrayList<ListPreference>();
		int i = 0;
		// i runs over listPreferences, so settingName must hold at least as many keys.
		for (; i < listPreferences.length; i++) {
			listPreferences[i] = (ListPreference) manager.findPreference(settingName[i]);
			ListP.add(listPreferences[i]);
		}

		for (i = 0; i < ListP.size(); i++) {
			ListP.get(i).setOnPreferenceChangeListener(this);
		}

		// Shown before the config request below; the 10001 case dismisses it.
		pDialog = HDCamUtils.showProgressDialog(SettingActivity.this);

		api = AppContext.getApiVersion(this);

		api.getConfig(messageHandler);

		PreferenceScreen wifi_setting = (PreferenceScreen) manager.findPreference("wifi_setting");
		// Opens the phone's system Wi-Fi settings; nothing is sent to the camera.
		wifi_setting.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(
					Preference preference) {
				Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(wifiSettingsIntent);
				return true;
			}
		});

		PreferenceScreen formatting = (PreferenceScreen) manager.findPreference("formatting");
		formatting.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).setTitle(getString(R.string.str_format_sd))
						.setMessage(R.string.foramt_prompt).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {// 点击“确认”后的操作

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Formatting is requested only after the user confirms; the
								// negative button just closes the dialog.
								api.formatSD(messageHandler);

							}
						}).setNegativeButton(R.string.out, new DialogInterface.OnClickListener() {// 点击“返回”后的操作

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
				dialog.show();
				return true;
			}
		});

		PreferenceScreen the_cache = (PreferenceScreen) manager.findPreference("the_cache");
		the_cache.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).setTitle(getString(R.string.wipe_cache))
						.setMessage(R.string.Clear_cache).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {// 点击“确认”后的操作

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clearing runs on a new thread, off the UI thread, and empties
								// the app files directory, the app cache directory and the
								// cache_download folder, in that order, before the toast.
								new Thread() {
									public void run() {
										File filesDir = getFilesDir();
										File cacheDir = getCacheDir();

										File imageCache = new File(FileUtil.getInternalCachePath(
												SettingActivity.this, "cache_download"));


										DataCacheManager.clearCacheFolder(filesDir);

										DataCacheManager.clearCacheFolder(cacheDir);

										DataCacheManager.clearCacheFolder(imageCache);



										ToastShow.toastShow(SettingActivity.this, R.string.clearcachetrue);


									};
								}.start();

							}
						}).setNegativeButton(R.string.out, new DialogInterface.OnClickListener() {// 点击“返回”后的操作

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
				dialog.show();
				return true;
			}
		});

		PreferenceScreen default_settings = (PreferenceScreen) manager.findPreference("default_settings");
		default_settings.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).setTitle(getString(R.string.default_settings))
						.setMessage(R.string.restore_defaults).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {// 点击“确认”后的操作

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Sent only after confirmation; the RESET_CORRECT case then
								// re-reads the config.
								api.reset(messageHandler);

							}
						}).setNegativeButton(R.string.out, new DialogInterface.OnClickListener() {// 点击“返回”后的操作

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
				dialog.show();
				return true;
			}

		});

		// The stored plate, by default the first entry of each picker.
		StringBuilder plate = new StringBuilder();
		// The first entry of each of the seven picker arrays is appended in this order to form one
		// string.
		for (int id : new int[] { R.array.province, R.array.city, R.array.numb_one, R.array.numb_two,
				R.array.numb_three, R.array.numb_four, R.array.numb_five }) {
			plate.append(getResources().getStringArray(id)[0]);
		}
		mCarNum = plate.toString();
		car_number = (PreferenceScreen) manager.findPreference("car_number");
		// The title shows the stored plate, or the default built above.
		car_number.setTitle("车牌号:" + SharedUtil.getValue("car_number", mCarNum));
		car_number.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingActivity.this, SelectCarNumActivity.class);
				intent.putExtra("car_number", SharedUtil.getValue("car_number", mCarNum));
				// Request code 0; the chosen plate arrives in onActivityResult.
				startActivityForResult(intent, 0);
				return true;
			}
		});
		// The camera's Wi-Fi name (type 2) and password (type 1).
		OnPreferenceClickListener wifiDialog = new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showMyDialog("wifi_ssid".equals(preference.getKey()) ? 2 : 1);
				return true;
			}
		};
		manager.findPreference("wifi_ssid").setOnPreferenceClickListener(wifiDialog);
		manager.findPreference("wifi_password").setOnPreferenceClickListener(wifiDialog);
		// Requests the firmware version; the 3012 case passes msg.obj to setVersionNum.
		api.getVersionNumber(messageHandler);
	}

	/**
	 * Sets the firmware entry's title to the localized label followed directly by versionNum, with
	 * no separator added.
	 */
	private void setVersionNum(String versionNum) {
		PreferenceScreen mainboard_FW_version = (PreferenceScreen) manager.findPreference("mainboard_FW_version");
		mainboard_FW_version
				.setTitle(new StringBuilder(getString(R.string.mainboard_FW_version)).append(versionNum).toString());

	}

	@Override
	// 当更改设置的时候
	public boolean onPreferenceChange(Preference preference, Object newValues) {
		String key = preference.getKey();

		String cmd = "";

		for (int j = 0; j < AppContext.cmdModelList.size(); j++) {
			if (AppContext.cmdModelList.get(j).getName() != null
					&& AppContext.cmdModelList.get(j).getName().equals(key)) {
				cmd =  String.valueOf(AppContext.cmdModelList.get(j).getCmd());
			}
		}
		Log.e("TTT", key + "===" + newValues.toString());

		pDialog = HDCamUtils.showProgressDialog(SettingActivity.this);


		api.sendConfigWithPrarm(cmd, newValues.toString(), messageHandler);

		Log.e("TTT", "newValues.toString()" + newValues.toString());
		Log.e("TTT", cmd + "===" + cmd);
		Log.e("TTT", newValues.toString() + "===" + newValues.toString());

		// false stops the list from saving the value itself; the selection moves only after
		// MODIFYSUCCESS triggers getConfig and the 10001 case applies the camera's status.
		return false;
	}

	/**
	 * Input dialog for the camera Wi-Fi password (type 1) or name (type 2), reusing one inflated
	 * layout across calls.
	 */
	private void showMyDialog(final int type) {
		if (dialogView == null) {
			holder = new ViewHolder();
			dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
			holder.input = (EditText) dialogView.findViewById(R.id.edit_dialog_input);
			holder.input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			holder.diaTextView = (TextView) dialogView.findViewById(R.id.dia_title1);
			holder.ok = (Button) dialogView.findViewById(R.id.edit_dialog_username_ok);
			holder.cancel = (Button) dialogView.findViewById(R.id.edit_dialog_username_can);
			dialogView.setTag(holder);
		} else {
			// On reuse the view is still attached to the previous dialog's window, so it is
			// detached from that parent before setView adds it again; a view can have only one
			// parent.
			holder = (ViewHolder) dialogView.getTag();
			((ViewGroup) dialogView.getParent()).removeAllViews();
		}
		holder.input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String pwd = holder.input.getText().toString();
				// Name and password alike must be 8 to 12 characters: "abcd1234" (8) enables OK,
				// while "abc1234" (7) or any 13-character text grays it out and makes it
				// unclickable.
				if (pwd.length() >= 8 && pwd.length() <= 12) {
					holder.ok.setTextColor(Color.BLACK);
					holder.ok.setClickable(true);
					holder.ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							 // type 1 sends the text as the new password through api.update, type
							 // 2 as the new name through api.setSSID; the dialog closes right
							 // after sending.
							 if (type == 1) {
								 api.update(messageHandler, pwd);
								 System.out.println("pwd=============================");
							 }

							else if (type == 2) {
								 api.setSSID(messageHandler, pwd);
								 System.out.println("sspwd================================"+pwd);
							 }

							 myDialog.dismiss();
						}
					});

				} else {
					holder.ok.setTextColor(Color.GRAY);
					holder.ok.setClickable(false);
				}
			}
		});
		holder.cancel.setTextColor(Color.BLACK);
		holder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		// Clearing fires afterTextChanged with an empty string, which grays out OK until at least
		// 8 characters are typed.
		holder.input.setText("");
		holder.input.setSelection(0);

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.customDialog2);
		builder.setView(dialogView);

		myDialog = builder.create();
		myDialog.setCanceledOnTouchOutside(false);
		if (type == 2) {
			holder.diaTextView.setText(R.string.Set_SSID);
		} else if (type == 1) {
			holder.diaTextView.setText(R.string.modifySerect);
		}

		myDialog.show();
		// The width is applied after show(); e.g. a 1080-pixel-wide screen gives a 972-pixel
		// dialog.
		WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
		params.width = (int) (screenWidth * 0.9f);

		myDialog.getWindow().setAttributes(params);
	}

	// 国际化 时间 尺寸（1080p 720p）
	private String internationalization(String enkey) {
		// getIdentifier returns 0 when no string resource is named enkey; then enkey is returned
		// unchanged and newValue takes prencesMode's default text, otherwise both the result and
		// newValue become the localized string.
		Resources res = getResources();
		int resourcesId = res.getIdentifier(enkey, "string", getPackageName());
		String resourcesIdStr = String.valueOf(resourcesId);
		if ((resourcesId == 0) || resourcesIdStr.equals(enkey)) {
			newValue = prencesMode.getDef_str_value();

		} else {

			String value = getString(resourcesId);
			enkey = value;
			newValue = value;
		}
		return enkey;
	}

	// 选择对应的设置项
	private int listIndex = 0;

	private int valueId = 0;

	@SuppressWarnings("deprecation")
	// 设置默认value
	private void setDefaultValue() {

		String settingKey = prencesMode.def_str;
		for (int k = 0; k < ListP.size(); k++) {

			// listIndex becomes the index of the list whose key equals def_str; the click handler
			// uses it to pick which list to update.
			if (ListP.get(k).getKey().toString().equals(settingKey)) {
				listIndex = k;

				String DefaultValue = prencesMode.def_str_value;
				DefaultValue = internationalization(DefaultValue);
				ListP.get(k).setSummary(DefaultValue);

			}
		}

		int size = prencesMode.list_item.size();
		String[] arr = new String[size];

		for (int i = 0; i < size; i++) {
			String enString = prencesMode.list_item.get(i);
			String DValue = prencesMode.def_str_value;
			if (enString.equals(DValue)) {

				valueId = i;
			}

			String enkey = enString.replace(" ", "_").replace("/", "_");



			arr[i] = internationalization(enkey);

		}
		dialogsetting = new AlertDialog.Builder(this).setTitle(ListP.get(listIndex).getTitle())
				.setSingleChoiceItems(arr, valueId, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						newValue = prencesMode.getList_item().get(which);

						ListP.get(listIndex).setDefaultValue(newValue);
						api.sendConfigWithPrarm(settingKey, newValue, messageHandler);
						newValue = newValue.replace("/", "_");
						newValue = internationalization(newValue);
						ListP.get(listIndex).setSummary(newValue);
						dialog.dismiss();
						pDialog.show();
						Log.e("TTT", "newValue" + newValue);


					}

				}).setNegativeButton("取消", null).create();
		dialogsetting.show();
		pDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole app process once this screen is destroyed, so every activity and thread
		// in it stops too, not only this one.
		android.os.Process.killProcess(android.os.Process.myPid());


	}


	 /**
	  * Views of the reused dialog layout, kept as dialogView's tag so later calls of showMyDialog
	  * get them back without findViewById.
	  */
	 class  ViewHolder {
		EditText input;
		TextView diaTextView;
		Button ok, cancel;
	}



}
