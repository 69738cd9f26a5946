/*
 * Holds the whole file list but reports only its first mShown rows, so paging means raising mShown
 * with addCount and then notifying. The check-box state lives in mChosen: changeState toggles a
 * row, getDeleteList copies the set out, and removeChoose empties it. getView redraws each row's
 * box from mChosen.
 */
package com.welnorel.wearcam.safefirst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welnorel.wearcam.safefirst.R;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.utils.Constants;
import com.welnorel.wearcam.safefirst.utils.HDCamUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's files as rows of name, time and size, a page of ten at a time, with a check box
 * on each row while Constants.isMultiSelect is set.
 */
public class FilesListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final ListView mListView;
	private List<FilesModels> mList = new ArrayList<FilesModels>();
	/**
	 * contains and remove use FilesModels equals, which stays Object identity, so only the very
	 * objects of the current list match.
	 */
	private final List<FilesModels> mChosen = new ArrayList<FilesModels>();
	private int mShown = 0;

	public FilesListAdapter(Context context, ListView listView) {
		mInflater = LayoutInflater.from(context);
		mListView = listView;
	}

	/** Shows the list: its first page, or as many pages as were already shown. */
	public void setListItems(List<FilesModels> list) {
		mList = list;
		// The shown count never shrinks, so a refresh after three pages still shows thirty rows;
		// the first call lifts 0 to 10.
		mShown = Math.max(mShown, HDCamUtils.PAGE_SIZE);
		// Posted through the list view, so notifyDataSetChanged runs on the UI thread even when
		// the list arrives from a worker.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/** Shows one more page and returns the number of rows now shown. */
	public int addCount() {
		mShown += HDCamUtils.PAGE_SIZE;
		// Example: with 25 files the count goes 10, then 20, then 25, because getCount caps mShown
		// at the list size.
		return getCount();
	}

	public void changeState(int position) {
		FilesModels file = mList.get(position);
		if (!mChosen.remove(file)) {
			mChosen.add(file);
		}
		notifyDataSetChanged();
	}

	public List<FilesModels> getDeleteList() {
		// Returns a copy, so the caller may change it without touching the selection.
		return new ArrayList<FilesModels>(mChosen);
	}

	public void removeChoose() {
		mChosen.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Math.min(mShown, mList.size());
	}

	@Override
	public FilesModels getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_list_layout, parent, false);
		}
		FilesModels file = mList.get(position);
		((TextView) convertView.findViewById(R.id.file_name)).setText(file.getmText());
		((TextView) convertView.findViewById(R.id.file_time)).setText(file.getmTime());
		((TextView) convertView.findViewById(R.id.file_size)).setText(file.getmSize());
		CheckBox flag = (CheckBox) convertView.findViewById(R.id.multi_select_flag);
		flag.setVisibility(Constants.isMultiSelect ? View.VISIBLE : View.GONE);
		flag.setChecked(mChosen.contains(file));
		return convertView;
	}
}
