/*
 * Lists media files in one of two modes: a pull-down list of the camera's files fetched through
 * the api object, or a grid of media files scanned from the local folder HDCamUtils.getFilePath().
 * The isPhone checkbox switches modes: checked runs refreshGridView, whose FilesThread scans
 * through Playlist and posts SHOW_FILE_COMPLETE to messageHandler. Unchecked, loadPVList or
 * onRefresh call api.getFileList on a worker thread, and the reply (state 10002) is sorted by
 * showVideoList into FilesListAdapter. msgHandler takes deletion progress and refresh or load-more
 * completion. The static result, resultList and htmlStringBuilder and the Constants flags are
 * shared state, and a tapped file opens FileActivity for a result.
 */
package com.welnorel.wearcam.safefirst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.wearcam.safefirst.adapter.FilesGridAdapter;
import com.welnorel.wearcam.safefirst.adapter.FilesListAdapter;
import com.welnorel.wearcam.safefirst.api.NovaTekApi;
import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.impapi.AmbaApiInterface;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.utils.Constants;
import com.welnorel.wearcam.safefirst.utils.FileComparator;
import com.welnorel.wearcam.safefirst.utils.FileUtil;
import com.welnorel.wearcam.safefirst.utils.HDCamUtils;
import com.welnorel.wearcam.safefirst.utils.ToastShow;
import com.welnorel.wearcam.safefirst.utils.Utils;
import com.welnorel.wearcam.safefirst.views.PullDownListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 回放及其相关页面
 */
@SuppressLint("NewApi")
public class FilesListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullDownListView.OnRefreshListioner {
	private View actionBar; //多选菜单ActionBar
	private ImageButton back_main; //返回按钮
	private LinearLayout is_phone_liner; //”查看方法“  linearLayout
	private ImageButton multi_select_delete_ibtn; //删除按钮
	private ImageButton down_setting; //设置按钮
	private CheckBox isPhone; //是否列表形式显示 的复选框
	private CheckBox multi_select; //多选复选框
	/**
	 * Set again on each onCreate, including the rerun from onRestart.
	 */
	public static FilesListActivity instance = null; //本activity对象，供外部类调用
	private TextView textplease; //"TF卡未插入"字样
	public static final int CHANGE_NULL = 111; //改变activity内容msg标识
	public static final int SEND_SMS_REQUEST = 1000;//msg标识
	private Playlist mPlaylist = null;
	ProgressDialog dialog2; //进度消息条件框
	FilesGridAdapter mfFilesGridAdapter; //GirdView （本地）相册列表的adapter
	FilesListAdapter mFilesAdapter; //ListView (列表显示)相册列表的adapter
	PullDownListView mPullDownView; //视频列表显示的ListView，此自定义控件含有上下刷新，即匡（头部、底部）内的lisview
	List<FilesModels> mLocalFiles; //本地相册文件列表
	/**
	 * Static, so its contents outlive this activity instance; each camera reply also publishes it
	 * as Constants.resultall.
	 */
	private static List<FilesModels> result = new ArrayList<FilesModels>(); //所有视频相册文件列表
	/**
	 * After showVideoList it is the same object as result, so a removal from one shows in the
	 * other.
	 */
	private static List<FilesModels> resultList = new ArrayList<FilesModels>(); //列表显示需要显示的相册文件列表   有可能为所有视频相册或是视频文件夹相册
	/**
	 * A list with fewer than 10 files turns load-more off, e.g. 7 files gives setMore(false).
	 */
	private int rowPerPage = 10; //列表显示每页需要发现的个数
	private int currentPageIndex = 0; //下拉刷新当前需要加载更多时所显示的页数
	/**
	 * Set true in onLoadMore once the adapter's count reaches the list size, then read by
	 * TASK_UPDATE_COMPLETE.
	 */
	private boolean bEndofFile = false; //是否已加载到底部
	AmbaApiInterface api; //通信接口
	List<FilesModels> deleteList; //需要删除相册文件列表
	FilesModels mCurrentFile; //当前 模型
	private boolean isMultiSelect = false; //多选状态否
	private ProgressDialog pd; //进度消息条件框
	/**
	 * Rebuilt by messageHandler from each message's "sb" entry and later passed to
	 * HDCamUtils.listAddItem by onLoadMore.
	 */
	private static StringBuilder htmlStringBuilder; //列表显示需要用到的html数据
	GridView gridView; //本地相册的gridView
	/**
	 * onResume acts only on "moblie" and "store"; any other value leaves the current mode
	 * unchanged.
	 */
	private String type = ""; //页面标识   store  为视频文件夹的文件    moblie 为本地相册的文件
	private ListView mListView; //视频列表显示的ListView
	public static final int TASK_LOOP_COMPLETE = 100;//下拉前加载更多完成msg标识
	private static final int TASK_UPDATE_COMPLETE = 101;//加载更多完成msg标识
	private static final int TASK_REFRESH_COMPLETE = 102;//下拉刷新完成msg标识
	private static final int SHOW_FILE_COMPLETE = 104;//本地相册刷新完成msg标识
	private static final int SHOW_NULL = 105;//activity显示内容msg标识
	public static final int DELETE_RETURN = 106;  //删除后刷新完成返回展示msg标识
	public static final int DELECT_FILE_SUCCES_LIST = 107; //删除后个数刷新msg标识
	public static final int DELECT_FILE_ERROR_LIST = 108; //删除后个数刷新msg标识
	public static final int SHOW_PD = 109; //显示正在删除消息条件框的msg标识
	public static final int DISMISS_PD = 110; //销毁正在删除消息条件框的msg标识
	boolean isdimss = true; //销毁正在删除消息条件框的标识
	static final int MENU_SET_MODE = 0; //菜单标识

	/**
	 * 接收文件列表返回的数据处理
	 */
	private Handler messageHandler = new Handler() {
		// Reads its code from the bundle entry "state", unlike msgHandler, which uses msg.what;
		// 10002 marks a camera file list and SHOW_FILE_COMPLETE marks a finished local scan.
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int state = bundle.getInt("state");
			// Replaced on every message, so onLoadMore always works from the data of the latest
			// reply.
			htmlStringBuilder = new StringBuilder();
			htmlStringBuilder.append(bundle.get("sb"));
			switch (state) {
			case 10002:
				// result is replaced by the list the reply carries under "result". resultList
				// follows it only when showVideoList or the multi-select listener reassign it.
				result = (ArrayList<FilesModels>) bundle.getSerializable("result");
				Constants.resultall = result;
				showVideoList();
				// A pull-to-refresh completes once its list is shown.
				msgHandler.sendEmptyMessage(TASK_REFRESH_COMPLETE);
				if (isdimss) {
					pd.dismiss();
				} else {
					pd.dismiss();
				}
				break;
			case SHOW_FILE_COMPLETE:
				System.out.println("mLocalFiles       --" + mLocalFiles.size());
				// The grid adapter gets the new list only when the scan found at least one file.
				if (mLocalFiles.size() > 0) {
					mfFilesGridAdapter.setDataChange(mLocalFiles);
				}
				pd.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the main thread; msg.what holds the code, arg1 the number of files deleted and arg2
	 * the total requested.
	 */
	private Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int state = msg.what;
			int deleted = msg.arg1;
			int total = msg.arg2;
			System.out.println("msg-----------" + msg);
			switch (state) {
			// dialog2 is created only by SHOW_PD, so that message must come before CHANGE_NULL or
			// either delete result.
			case CHANGE_NULL:
				dialog2.setMessage(getString(R.string.deleting) + total
						+ getString(R.string.files));
				break;

			case DELECT_FILE_SUCCES_LIST:
				mFilesAdapter.removeChoose();
				dialog2.dismiss();
				api.startSession(msgHandler, false);
				// Failures are the requested total minus the deleted count, e.g. total 5 and
				// deleted 3 gives a toast of 3 succeeded and 2 failed.
				int error = total - deleted;
				Toast.makeText(
						FilesListActivity.this,
						getString(R.string.delect_success_list) + deleted
								+ getString(R.string.delect_error_list) + error,
						Toast.LENGTH_SHORT).show();
				break;
			case DELECT_FILE_ERROR_LIST:
				dialog2.dismiss();
				Toast.makeText(FilesListActivity.this, R.string.delect_error,
						Toast.LENGTH_SHORT).show();
				break;
			case SHOW_PD:
				// A new dialog is built for each SHOW_PD, replacing the reference to any earlier
				// one.
				dialog2 = new ProgressDialog(FilesListActivity.this);
				dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog2.setCancelable(true);
				dialog2.setCanceledOnTouchOutside(false);
				dialog2.setTitle(R.string.prompt);
				dialog2.setMessage(getString(R.string.deleting) + total
						+ getString(R.string.files));
				dialog2.show();
				break;
			case SHOW_NULL:
				textplease.setText(R.string.Please_check);
				break;
			case DELETE_RETURN:
				refreshGridView();
				break;
			case TASK_UPDATE_COMPLETE:

				mPullDownView.onLoadMoreComplete();
				// bEndofFile comes from onLoadMore, which sets it before posting this message.
				if (bEndofFile) {
					mPullDownView.setMore(false);
				} else {
					mPullDownView.setMore(true);
				}
				mFilesAdapter.notifyDataSetChanged();
				pd.dismiss();
				break;
			case TASK_REFRESH_COMPLETE:

				mPullDownView.onRefreshComplete();
				// For a NovaTekApi this block is skipped, so the load-more state set by
				// showVideoList stays as it is.
				if (!(api instanceof NovaTekApi)) {
					if (result.size() < rowPerPage) {
						mPullDownView.setMore(false);
					} else {
						mPullDownView.setMore(true);
					}
				}
				mFilesAdapter.notifyDataSetChanged();
				pd.dismiss();
				break;
			}
			// Every message to this handler clears the loading flag, deletion messages included.
			mPullDownView.setLoadingNow(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.files_list);
		AppContext.addActivity(this);
		instance = FilesListActivity.this;
		initView(); //初始化view控件
		// When AppContext.mBuuton is false, no camera list is fetched and only the text view with
		// its message is shown.
		if (AppContext.mBuuton) { //默认是否连接后显示列表形式显示的沟通框
			loadPVList();  //刷新列表
			textplease.setVisibility(View.GONE);  //TF卡是否插入
			// Unchecking fires the isPhone listener only if initView had checked the box.
			isPhone.setChecked(false); //是否列表形式显示 的复选框
			if (isPhone.isChecked()) {
				gridView.setVisibility(View.VISIBLE);
				mPullDownView.setVisibility(View.GONE);
			} else {
				mPullDownView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}

		} else {
			textplease.setVisibility(View.VISIBLE);
			mPullDownView.setVisibility(View.GONE);
		}
				
		IntentFilter filter = new IntentFilter();
		// Both actions are defined as constants lower in the class.
		filter.addAction(STATUS_BAR_UPDATA_CLICK_ACTION); //更新本页面
		filter.addAction(STATUS_BAR_CLEAR_CLICK_ACTION);
	}
	
	
	/**
	 * 刷新本地相册列表
	 */
	private void refreshGridView() {
		textplease.setVisibility(View.INVISIBLE);  //TF卡是否插入
		gridView.setVisibility(View.VISIBLE); //本地相册展示区
		mPullDownView.setVisibility(View.GONE); //关闭PullDownView
		// The grid and the list view are exclusive: showing the grid hides the pull-down list.
		pd = HDCamUtils.showProgressDialog(this);
		if (mLocalFiles != null) {
			mLocalFiles.clear();
		}
		FilesThread mThread = new FilesThread(messageHandler, mLocalFiles);
		AppContext.mExcutor.execute(mThread);
		// Unchecking runs the multi_select listener if the box was checked, which leaves selection
		// mode.
		multi_select.setChecked(false);
		mfFilesGridAdapter.removeChoose();
		pd.dismiss();
	}
	
	
	public static final String STATUS_BAR_UPDATA_CLICK_ACTION = "com.android.update.list";
	public static final String STATUS_BAR_CLEAR_CLICK_ACTION ="com.android.clear.list";
	
	/**
	 * 获取视频列表数据，显示界面
	 */
	private void loadPVList() {
		// The fetch runs on a plain thread, and messageHandler is handed over for the reply.
		pd = HDCamUtils.showProgressDialogList(this);
		HDCamUtils.bFormat = false;
		if (result != null) {
			// Emptied on the main thread before the worker starts, so the reply replaces an empty
			// list.
			result.clear();
		}
		new Thread() {
			@Override
			public void run() {
				api.getFileList(messageHandler);
				System.out.println("result size + ----------" + result.size());
			}
		}.start();
		pd.dismiss();
	}

	/**
	 * 展示本地相册列表
	 */
	private void showLocalList() {
		// Called from FilesThread after the scan has replaced mLocalFiles.
		if (mLocalFiles != null) {
			int max = mLocalFiles.size();
			if (max == 0) {
				pd.dismiss();
				ToastShow.toastShow(this, getString(R.string.nofiles));
			} else {
				// Uses the comparator's default order, while showVideoList switches it to compare
				// by name.
				FileComparator fComparator = new FileComparator();
				Collections.sort(mLocalFiles, fComparator);
				pd.dismiss();
			}
		}
	}

	/**
	 * 展示视频相册列表
	 */
	private void showVideoList() {
		System.out.println("result.size()" + result.size());
		if (result.size() > 0) {
			// Camera files are ordered by name.
			FileComparator fComparator = new FileComparator();
			fComparator.setCompareByName(true);
			Collections.sort(result, fComparator);
		} else {
			Toast.makeText(FilesListActivity.this, R.string.nofiles, Toast.LENGTH_SHORT).show();
		}
		resultList = result;
		
		mFilesAdapter.setListItems(resultList);
		// Same 10-item threshold as TASK_REFRESH_COMPLETE.
		if (result.size() < rowPerPage) {
			mPullDownView.setMore(false);
		} else {
			mPullDownView.setMore(true);
		}
		
		// The adapter and the click listener are set again on each reply.
		mListView.setAdapter(mFilesAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (isMultiSelect) {
					// The list's positions are one ahead of resultList: position 1 maps to index
					// 0.
					mFilesAdapter.changeState(position - 1);
				} else {
					mCurrentFile = resultList.get(position - 1);
					System.out.println("result.get(arg2 - 1).isDownload()"+resultList.get(position - 1).isDownload());
					boolean isDownload;
					// The value passed as "local" is true only when the model is not flagged as
					// downloaded and a file with the same name exists in the local folder.
					if (mCurrentFile.isDownload()) {
						isDownload = false;
					} else {
						String p =HDCamUtils.getFilePath()+ "/"
								+ mCurrentFile.getmText();
						File fpath = new File(p);
						if(fpath.exists()){
							isDownload=true;
						}else{
							isDownload=false;
						}
					}
					openShowActivity(position - 1, resultList, isDownload, true);
				}
			}
		});
	}

	/**
	 * 进入相册浏览activity
	 * 
	 * @param position
	 * @param files
	 * @param isLocal
	 * @param isList
	 */
	private void openShowActivity(int position, List<FilesModels> files,
			boolean isLocal, boolean isList) {

		Intent intent = new Intent(FilesListActivity.this, FileActivity.class);
		// Both callers pass an ArrayList (a cast reply list or a scan result), so the Serializable
		// cast holds.
		intent.putExtra("file", (Serializable) files);
		intent.putExtra("local", isLocal);
		intent.putExtra("position", position);
		intent.putExtra("isList", isList);
		intent.putExtra("size", files.size());
		// The request code is matched in onActivityResult.
		startActivityForResult(intent, SEND_SMS_REQUEST);
	}

	/**
	 * From video player  activity   删除当前视频 回调事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode  ----" + requestCode);
		System.out.println("resultCode  ----" + resultCode);
		System.out.println("data  ----" + data);
		if (requestCode == SEND_SMS_REQUEST) {
			if (resultCode == RESULT_OK) {
				// Removes mCurrentFile, set by the click that opened FileActivity, from the list
				// of the mode now shown.
				if (isPhone.isChecked()) {
					mLocalFiles.remove(mCurrentFile);
					mfFilesGridAdapter.setDataChange(mLocalFiles);
				} else {
					resultList.remove(mCurrentFile);
					mFilesAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * 初始化view控件
	 */
	private void initView() {
		// api is obtained first because the list listeners and onRefresh call it.
		api = AppContext.getApiVersion(this);
		mPlaylist = new Playlist();
		actionBar = findViewById(R.id.actionBar);
		back_main = (ImageButton) findViewById(R.id.back_main);
		is_phone_liner = (LinearLayout) findViewById(R.id.is_phone_liner);

		back_main.setOnClickListener(this);
		mPullDownView = (PullDownListView) findViewById(R.id.files_list);
		mPullDownView.setRefreshListioner(this);
		// The list is the ListView held inside the PullDownListView, not a separate layout view.
		mListView = mPullDownView.mListView;
		textplease = (TextView) findViewById(R.id.textplease);
		multi_select_delete_ibtn = (ImageButton) findViewById(R.id.multi_select_delete_ibtn);
		down_setting = (ImageButton) findViewById(R.id.down_setting);

		textplease.setOnClickListener(this);
		is_phone_liner.setOnClickListener(this);
		multi_select_delete_ibtn.setOnClickListener(this);
		down_setting.setOnClickListener(this);

		isPhone = (CheckBox) findViewById(R.id.is_phone);
		multi_select = (CheckBox) findViewById(R.id.multi_select);
		multi_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							isMultiSelect = true;
							multi_select_delete_ibtn.setVisibility(View.VISIBLE);

							if (!isPhone.isChecked()) {
								// Constants.isMultiSelect is set before the new adapter is built
								// and filled.
								Constants.isMultiSelect = true;
								mFilesAdapter = new FilesListAdapter(
										FilesListActivity.this, mListView);
								mListView.setAdapter(mFilesAdapter);
								// For a NovaTekApi, resultList keeps its current contents instead
								// of being reset to result.
								if (!(api instanceof NovaTekApi)) {
									resultList = result;
								}
								System.out.println(resultList.size()+"#$^&*((((*&^$$$$$$$$$$$$$$$$");
								mFilesAdapter.setListItems(resultList);
							}
						} else {
							multi_select_delete_ibtn.setVisibility(View.INVISIBLE);
							mfFilesGridAdapter.removeChoose();
							isMultiSelect = false;
							if (!isPhone.isChecked()) {
								Constants.isMultiSelect = false;

								if (!(api instanceof NovaTekApi)) {
									resultList = result;
								}
								mFilesAdapter = new FilesListAdapter(
										FilesListActivity.this, mListView);
								mListView.setAdapter(mFilesAdapter);
								mFilesAdapter.setListItems(resultList);
							}
						}
					}
				});
		isPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					// Constants.isList records the mode: false for the grid, true for the list.
					Constants.isList = false;
					refreshGridView();

				} else {
					pd = HDCamUtils.showProgressDialogList(FilesListActivity.this);
					Constants.isList = true;
					down_setting.setVisibility(View.VISIBLE);
					mfFilesGridAdapter.removeChoose();
					gridView.setVisibility(View.GONE);
					// The list is shown only when AppContext.mBuuton is set, as in onCreate.
					if(AppContext.mBuuton){
						textplease.setVisibility(View.GONE);  //TF卡是否插入
						mPullDownView.setVisibility(View.VISIBLE);	
					}else{
						textplease.setVisibility(View.VISIBLE);  //TF卡是否插入
						mPullDownView.setVisibility(View.GONE);
					}							
					Constants.isMultiSelect=false;
					// Switching back to the list always fetches the camera files again.
					onRefresh();
					pd.dismiss();
				}
			}

		});
		mfFilesGridAdapter = new FilesGridAdapter(this, null);
		gridView = (GridView) findViewById(R.id.photos_grid);
		mFilesAdapter = new FilesListAdapter(FilesListActivity.this, mListView);
		gridView.setAdapter(mfFilesGridAdapter);
		gridView.setOnItemClickListener(this);
		// The box is checked only after both adapters and gridView exist, because checking it
		// fires the listener that calls refreshGridView, which uses them.
		if (!Constants.isList) {
			isPhone.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_phone_liner:
			// Toggling the box fires its listener, which does the actual mode switch.
			if (isPhone.isChecked()) {
				isPhone.setChecked(false);
			} else {
				isPhone.setChecked(true);
			}
			break;
		case R.id.down_setting: // 显示回放设置页面
			Intent multimediaIntent = new Intent();
			multimediaIntent.setClass(FilesListActivity.this,
					GridSettingActivity.class);
			startActivity(multimediaIntent);
			break;
		case R.id.back_main:
			finish();
			break;
		case R.id.multi_select_delete_ibtn:
			deleteList = new ArrayList<FilesModels>();
			if (isPhone.isChecked()) {
				deleteList = mfFilesGridAdapter.getDeleteList();
			} else {
				deleteList = mFilesAdapter.getDeleteList();
			}

			// With nothing selected, only a tip dialog is shown.
			if (deleteList.size() == 0) {
				Utils.SimpleTipsDialog(this,
						getString(R.string.prompt),
						getString(R.string.select_a_file));
			} else {

				if (isPhone.isChecked()) {
					// Local files are deleted at once, without a confirmation dialog.
					FileUtil.deleteFile(FilesListActivity.this,
							deleteList, pd, msgHandler);
					mfFilesGridAdapter.removeChoose();
				} else {
					// Camera files are deleted only after confirmation; the message shows the
					// count, e.g. 3 selected files.
					new AlertDialog.Builder(this)
							.setTitle(R.string.delete_file_more)
							.setMessage(
									getString(R.string.delect_more)
											+ String.valueOf(deleteList.size())
											+ getString(R.string.delect_num))
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											api.deleteFile(deleteList,
													msgHandler, true, resultList);
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Cancelling clears the current selection.
											mFilesAdapter.removeChoose();
										}
									}).show();
				}
			}
			break;
		case R.id.textplease:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		default:
			break;

		}
	}

	/**
	 * 设置登录后显示类型
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// getStringExtra returns null when the extra is absent, so the launching intent must carry
		// "Type".
		type = getIntent().getStringExtra("Type");
		if (type.equals("moblie")) {
			isPhone.setChecked(true);
			multi_select.setClickable(false);
			actionBar.setVisibility(View.GONE);
			multi_select.setVisibility(View.GONE);
			multi_select_delete_ibtn.setVisibility(View.INVISIBLE);
		} else if (type.equals("store")) {
			isPhone.setChecked(false);
			// Checking it runs the multi_select listener, which turns on selection mode in the
			// list.
			multi_select.setChecked(true);
			multi_select.setVisibility(View.GONE);
			multi_select.setClickable(false);
			actionBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		// Re-running onCreate rebuilds the views and, in list mode with AppContext.mBuuton set,
		// fetches the list again.
		if (Constants.isList) {
			refresh();
		}
		super.onRestart();
	}

	private void refresh() {
		onCreate(null);
	}

	@Override
	protected void onDestroy() {
		System.out.println("FilesListActivity.onDestroy");
		super.onDestroy();
		// Ends the whole app process, so all static state, including result, is discarded.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		// Selection mode is turned off both here and in the shared Constants flag.
		isMultiSelect =false;
		Constants.isMultiSelect =false;
		super.onPause();
	}

	/**
	 * 本地相册文件列表的读取
	 */
	class Playlist {
		public boolean isFirst = false;

		public void setBoolean() {
			isFirst = false;
		}

		/**
		 * Scans only the top level of path, without recursion. It returns null if an exception is
		 * thrown, and a new list when list is null.
		 */
		public List<FilesModels> getFileListForSimpleAdapter(
				List<FilesModels> list, String path) {

			try {
				if (list == null) {
					list = new ArrayList<FilesModels>();
				}
				File home = new File(path);
				if (home.isDirectory()) {
					File[] files = home.listFiles();
					System.out.println("File[]  ------" + (files == null ? 0 : files.length));
					if (files != null) {
						for (File currentFile : files) {
							if (isAudioOrVideo(currentFile)) {
								addList(list, currentFile);
							}
							System.out.println("currentFile  ===="
									+ currentFile.getName());
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return list;
		}

		/**
		 * Names with "_thm" and ".jpg" or ".JPG" are excluded first, e.g. "a_thm.jpg" gives false.
		 * Otherwise the lower-cased name must end in .mp4, .jpg or .mov, e.g. "clip.MOV" gives
		 * true.
		 */
		private boolean isAudioOrVideo(File filename) {
			String filenameLower = filename.getName().toLowerCase();
			if (filename.getName().contains("_thm")
					&& (filename.getName().contains(".jpg") || filename
							.getName().contains(".JPG"))) {

				return false;

			} else {

				if (filenameLower.endsWith(".mp4")
						|| filenameLower.endsWith(".jpg")
						|| filenameLower.endsWith(".mov")) {
					return true;
				} else {
					return false;
				}
			}

		}

		/**
		 * Reads pathall twice: first with PlaylistFileFilter for plain files, then in full. Any
		 * exception, including one from a null list, makes it return null.
		 */
		public List<FilesModels> getListForSimpleAdapter(
				List<FilesModels> list, String path, String pathCaps, String pathall) {
			try {

				File home = new File(pathall);
				PlaylistFileFilter mFilter = new PlaylistFileFilter();
				File[] homelist = home.listFiles(mFilter);
				if (homelist != null && homelist.length > 0) {
					for (File currentFile : homelist) {
						if (!currentFile.isDirectory())
							addList(list, currentFile);
					}
				}
				new File(path);
				if (home.isDirectory()) {
					File[] files = home.listFiles();
					if (files != null) {
						if (files.length == 0) {
							// An empty directory listing falls back to the files under pathCaps.
							files = new File(pathCaps).listFiles();
						}
						for (File currentFile : files) {
							if (currentFile.isDirectory()) {
								// Each subdirectory goes to a recursive call that adds to the same
								// list.
								getListForSimpleAdapter(list,
										currentFile.getPath(), "", "");
							} else {
								addList(list, currentFile);
							}
						}
					}
				}
				System.out.println("getListForSimpleAdapter list  + "
						+ list.size());
			} catch (Exception e) {
				list = null;
			}

			return list;
		}

		/**
		 * Builds one FilesModels from a file's name, size text, path, duration and last-modified
		 * time and appends it to list.
		 */
		private void addList(List<FilesModels> list, File currentFile) {
			long size = 0;
			long duretion=0;
			// Only names containing .mp4, .MP4, .mov or .MOV get a duration; other files keep 0.
			if (currentFile.getName().contains(".mp4")
					|| currentFile.getName().contains(".MP4")||currentFile.getName().contains(".mov")
					|| currentFile.getName().contains(".MOV")) {
				MediaPlayer mMediaPlayer = new MediaPlayer();  
				try (FileInputStream   fis   =new   FileInputStream(currentFile)) {
					mMediaPlayer.setDataSource(fis.getFD());
					mMediaPlayer.prepare();
					duretion =  mMediaPlayer.getDuration(); 
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The player is released even when it cannot open the file, and the duration
					// then stays 0.
					mMediaPlayer.release();
				}                

				
			}
			// Integer division picks the unit: 5,500,000 bytes gives 5 and "5MB"; 700,000 bytes
			// gives 0 MB, so it falls back to 683 and "683KB".
			size = currentFile.length() / 1024 / 1024;
			String size_str = "";
			if (size > 0) {
				size_str = String.format("%dMB", size);
			} else {
				size = currentFile.length() / 1024;
				size_str = String.format("%dKB", size);
			}
			String text_name = currentFile.getName();
			list.add(new FilesModels(text_name, size_str,
					currentFile.getPath(), HDCamUtils.formatLongToTimeStr(duretion),currentFile.lastModified()));
		}
	}

	/**
	 * 遍历sd卡相册文件，获取数据
	 */
	private class FilesThread extends Thread {
		/**
		 * Runs on AppContext.mExcutor, away from the main thread.
		 */
		private Handler mHandler = null;
		private List<FilesModels> mList;

		public FilesThread(Handler handler, List<FilesModels> list) {
			mHandler = handler;
			mList = list;
		}

		@Override
		public void run() {

			// The scan fills a list of its own: the grid's list is cleared on the main thread, as
			// the grid may be drawing it meanwhile.
			mLocalFiles = mPlaylist.getFileListForSimpleAdapter(null,HDCamUtils.getFilePath()+"/");
			System.out.println("mLocalFiles  + " + mLocalFiles.size());
			// Sorts the new list, or toasts when it is empty, before the grid is told.
			showLocalList();
			Message msg = mHandler.obtainMessage();
			Bundle data = new Bundle();

			data.putInt("state", SHOW_FILE_COMPLETE);
			msg.setData(data);
			// The grid itself is updated on the main thread when messageHandler gets
			// SHOW_FILE_COMPLETE.
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (isMultiSelect) {
			// Grid positions index mLocalFiles directly, with no offset.
			mfFilesGridAdapter.changeState(position);
		} else {
			mCurrentFile = mLocalFiles.get(position);
			openShowActivity(position, mLocalFiles, true, false);
		}
	}

	@Override
	public void onRefresh() {
		mPullDownView.setLoadingNow(true);
		// The list that the adapter shows is cleared here, on the main thread, and the adapter is
		// told at once. The refresh completes when the new list arrives (10002).
		if (result != null) {
			result.clear();
		}
		mFilesAdapter.notifyDataSetChanged();
		// Paging restarts, so the next load-more passes page 1.
		currentPageIndex = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				api.getFileList(messageHandler);
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		mPullDownView.setLoadingNow(true);
		// Runs on the main thread, as the adapter's list is changed and sorted while it is shown.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				// Advanced before the call, so the first load after a refresh passes page 1.
				currentPageIndex++;
				HDCamUtils.listAddItem(htmlStringBuilder, currentPageIndex,
						resultList);
				if (resultList.size() > 0) {
					FileComparator fComparator = new FileComparator();
					fComparator.setCompareByName(true);
					Collections.sort(resultList, fComparator);
				}
				mFilesAdapter.setListItems(resultList);
				int num = mFilesAdapter.addCount();
				// The end is flagged once the adapter's addCount equals the number of items in
				// resultList, before TASK_UPDATE_COMPLETE reads the flag.
				if (num == resultList.size()) { // 没有更多数据
					bEndofFile = true;
				}
				msgHandler.sendEmptyMessage(TASK_UPDATE_COMPLETE);
			}
		});
	}
}
