/*
 * Lists the photos and videos found in the directory from HDCamUtils.getFilePath() as a grid, and
 * opens a tapped one in FileActivity. onCreate shows a progress dialog and runs FilesThread on
 * AppContext.mExcutor. That thread scans through CameraListFile, sorts the result, and posts a
 * message whose bundle carries state SHOW_FILE_COMPLETE to messageHandler, which hands the list to
 * the adapter and closes the dialog. mLocalFiles is shared: the worker thread replaces it, and the
 * UI thread reads it for the grid, for taps and for removals after FileActivity returns RESULT_OK.
 */
package com.welnorel.wearcam.safefirst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.welnorel.wearcam.safefirst.adapter.FilesGridAdapter;
import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.utils.FileComparator;
import com.welnorel.wearcam.safefirst.utils.HDCamUtils;
import com.welnorel.wearcam.safefirst.utils.ToastShow;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MoblieFileActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * 返回
	 */
	private ImageButton imgBtn_back;
	/**
	 * 列表控件
	 */
	private GridView mGridView;
	private ProgressDialog pd;
	/**
	 * 文件分类查找类
	 */
	private CameraListFile mPlaylist = null;
	/**
	 * File last tapped. onActivityResult removes this entry when FileActivity reports RESULT_OK.
	 */
	FilesModels mCurrentFile;
	/**
	 * 从SD卡读到的文件列表
	 */
	private List<FilesModels> mLocalFiles;
	private static final int SHOW_FILE_COMPLETE = 104;

	/**
	 * 自定义适配器
	 */
	private FilesGridAdapter adapter;
	public static final int SEND_SMS_REQUEST = 1000;

	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			// The state code travels in the bundle rather than in msg.what, so senders must put it
			// under the key "state".
			int state = b.getInt("state");

			switch (state) {
			case SHOW_FILE_COMPLETE:
				// An empty list leaves the adapter's previous data in place; the dialog is
				// dismissed either way.
				if (mLocalFiles.size() > 0) {
					 adapter.setDataChange(mLocalFiles);
				}
				pd.dismiss();
				break;
			}
		};
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moblies_list);
		imgBtn_back = (ImageButton) findViewById(R.id.return_back);
		mGridView = (GridView) findViewById(R.id.moblie_grid);
		// mLocalFiles is still null at this point. The grid receives its data later through
		// setDataChange.
		adapter = new FilesGridAdapter(this, mLocalFiles);
		mGridView.setAdapter(adapter);
		mPlaylist = new CameraListFile();
		// 获取手机文件当中的照片和视频
		pd = HDCamUtils.showProgressDialog(this);
		// The list argument is captured now, while mLocalFiles is still null, so the scan starts
		// from a new empty list.
		FilesThread mThread = new FilesThread(messageHandler, mLocalFiles);
		AppContext.mExcutor.execute(mThread);
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		mCurrentFile = mLocalFiles.get(position);
		openShowActivity(position, mLocalFiles, true, false);

	}

	private void openShowActivity(int position, List<FilesModels> res,
			boolean isLocal, boolean isList) {
		final Intent intent = new Intent(MoblieFileActivity.this, FileActivity.class);
		// The whole list travels as one Serializable extra, so it must be a serializable List such
		// as the ArrayList built by the scan. The position extra picks the entry to show.
		intent.putExtra("file", (Serializable) res);
		intent.putExtra("local", isLocal);
		intent.putExtra("position", position);
		intent.putExtra("isList", isList);
		intent.putExtra("size", res.size());
		startActivityForResult(intent, SEND_SMS_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode  ----" + requestCode);
		System.out.println("resultCode  ----" + resultCode);
		System.out.println("data  ----" + data);
		if (requestCode == SEND_SMS_REQUEST) {
			if (resultCode == RESULT_OK) {
				// Removes the entry matching the tapped file's model and pushes the shortened list
				// to the grid.
				mLocalFiles.remove(mCurrentFile);
				adapter.setDataChange(mLocalFiles);
			}
		}
	}

	/**
	 * 对本地文件列表排序，无文件时提示，并关闭进度框
	 */
	private void showLocalList() {
		if (mLocalFiles == null) {
			pd.dismiss();

		} else {
			int max = mLocalFiles.size();
			if (max == 0) {

				pd.dismiss();
				ToastShow.toastShow(this, getString(R.string.nofiles));
			} else {
				// FileComparator decides the order. Sorting happens before messageHandler passes
				// the list to the adapter.
				FileComparator fComparator = new FileComparator();
				Collections.sort(mLocalFiles, fComparator);
				pd.dismiss();
			}
		}
	}

	/**
	 * Helper that turns directory contents into FilesModels entries, filtering by extension and
	 * reading video durations.
	 */
	static class CameraListFile {

		public boolean isFirst = false;

		public void setBoolean() {
			isFirst = false;
		}

		/**
		 * 获取文件简单列表
		 * 
		 * @Title: getFileListForSimpleAdapter
		 */
		public List<FilesModels> getFileListForSimpleAdapter(
				List<FilesModels> list, String path) {
			try {
				// list中是之前存入的，需要加入。
				if (list == null) {
					list = new ArrayList<FilesModels>();
				}
				File home = new File(path);
				if (home.isDirectory()) {
					File[] children = home.listFiles();
					System.out.println("File[]  ------" + (children != null ? children.length : 0));
					if (children != null) {
						for (File file : children) {
							// 只获取jpg、mp4和mov的文件列表
							if (isAudioOrVideo(file)) {
								addList(list, file);
							}
							System.out.println("currentFile  ===="
									+ file.getName());

						}

					}
				}

				return list;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		/**
		 * 判断是否为需要显示的图片或视频（排除jpg缩略图）
		 * 
		 * @Title: isAudioOrVideo
		 */
		private boolean isAudioOrVideo(File filename) {
			String lowerName = filename.getName().toLowerCase();
			boolean isThum = filename.getName().contains("_thm");
			boolean isJpgThum = filename.getName().contains(".jpg")
					|| filename.getName().contains(".JPG");
			// Thumbnail JPGs are dropped first, for example "IMG_thm.JPG". "clip.MOV" then passes
			// because the ending test uses the lower-case name, while "x_thm.mp4" is kept because
			// it contains no .jpg.
			if (isThum && isJpgThum) {
				return false;
			}
			if (lowerName.endsWith(".mp4") || lowerName.endsWith(".jpg")
					|| lowerName.endsWith(".mov")) {
				return true;
			}
			return false;
		}

		/**
		 * 递归遍历文件夹
		 * 
		 * @Title: getListForSimpleAdapter
		 * @param list
		 * @param path
		 * @param pathCaps
		 * @return
		 */
		public List<FilesModels> getListForSimpleAdapter(
				List<FilesModels> list, String path, String pathCaps,
				String pathall) {

			try {
				File home = new File(pathall);
				PlaylistFileFilter mFilter = new PlaylistFileFilter();
				// First adds the plain files of pathall that pass PlaylistFileFilter, then walks
				// path.
				File[] filtered = home.listFiles(mFilter);
				if (filtered != null) {
					int num = filtered.length;
					if (num > 0) {
						for (File file : filtered) {
							if (!file.isDirectory()) {
								addList(list, file);
							}
						}
					}

				}
				home = new File(path);
				if (home.isDirectory()) {
					File[] children = home.listFiles();
					if (children != null) {
						int num = children.length;
						// If the path directory is empty, the listing of pathCaps is used instead.
						if (num == 0) {
							home = new File(pathCaps);
							children = home.listFiles();
						}

						for (File currentFile : children) {
							if (currentFile.isDirectory()) {
								// Recursive calls pass empty strings for pathCaps and pathall.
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
			} catch (Exception e1) {
				// Any exception discards the partial result and returns null.
				list = null;
			}
			return list;
		}

		/**
		 * 加入到列表当中
		 * 
		 * @param list
		 * @param currentFile
		 */
		private void addList(List<FilesModels> list, File currentFile) {
			long duration = 0;
			// Only names containing .mp4 or .mov in all-lower or all-upper case get a duration;
			// other files keep 0.
			if (currentFile.getName().contains(".mp4")
					|| currentFile.getName().contains(".MP4")
					|| currentFile.getName().contains(".mov")
					|| currentFile.getName().contains(".MOV")) {
				MediaPlayer mMediaPlayer = new MediaPlayer();
				try (FileInputStream fis = new FileInputStream(currentFile)) {
					mMediaPlayer.setDataSource(fis.getFD());
					// prepare reads the media so that getDuration returns milliseconds. On failure
					// the duration stays 0, and release runs in every case.
					mMediaPlayer.prepare();
					duration = mMediaPlayer.getDuration();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mMediaPlayer.release();
				}
			}
			String size = "";
			// Integer division picks the unit. 3,500,000 bytes is 3417 KB and 3 MB, giving "3MB";
			// 500,000 bytes gives 0 MB and so "488KB".
			if (currentFile.length() / 1024 / 1024 > 0) {
				size = String.format("%dMB", currentFile.length() / 1024 / 1024);
			} else {
				size = String.format("%dKB", currentFile.length() / 1024);
			}
			String name = currentFile.getName();
			list.add(new FilesModels(name, size, currentFile.getPath(), HDCamUtils.formatLongToTimeStr(duration), currentFile.lastModified()));
		}
	}

	private class FilesThread extends Thread {
		/** 自定义Handler */
		private Handler mHandler = null;
		private List<FilesModels> mList;

		/**
		 * 传递Handler的带参数构造方法
		 * 
		 * @param handler
		 */
		public FilesThread(Handler handler, List<FilesModels> list) {
			mHandler = handler;
			mList = list;
		}

		/** run方法 读取手机文件并通知刷新结果 */
		public void run() {
			// mLocalFiles is reset here, then replaced below by the scan result built on mList.
			if (mLocalFiles == null) {
				mLocalFiles = new ArrayList<FilesModels>();
			} else {
				mLocalFiles.clear();
			}
			mLocalFiles = mPlaylist.getFileListForSimpleAdapter(
					mList,
					HDCamUtils.getFilePath() + "/");

			Log.e("tag", mLocalFiles.toString());
			// Sorting and the empty-list toast run here, before the completion message reaches
			// messageHandler.
			showLocalList();
			Message msg = mHandler.obtainMessage(); // 准备message对象
			Bundle b = new Bundle();
			b.putInt("state", SHOW_FILE_COMPLETE);
			msg.setData(b); // msg携带Bundle对象，存储信息
			mHandler.sendMessage(msg);
		}
	}
}
