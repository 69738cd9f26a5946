/*
 * Wraps a ListView that carries a header row for refresh and a footer row for loading more. A
 * touch that comes up more than 80 pixels below where it went down, while the first row is at the
 * top, calls onRefresh, and a tap on the footer calls onLoadMore. Both are skipped while
 * setLoadingNow(true) holds. The caller restores the labels with onRefreshComplete and
 * onLoadMoreComplete.
 */
package com.welnorel.wearcam.safefirst.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnorel.wearcam.safefirst.R;

/**
 * A ListView with a pull-to-refresh header row (so list positions start at 1) and a load-more
 * footer row.
 */
public class PullDownListView extends FrameLayout {

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	/** How far, in pixels, the list must be pulled down from its top to refresh. */
	private static final int PULL_DISTANCE = 80;

	public ListView mListView;
	private TextView mHeader;
	private TextView mFooter;
	private OnRefreshListioner mListener;
	private boolean mLoading = false;
	private float mDownY;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		mHeader = row(context, R.string.pull_to_refresh_pull_label);
		mFooter = row(context, R.string.seen_more);
		// Added with isSelectable false, so list item clicks never choose either row; the footer
		// still takes its own click listener.
		mListView.addHeaderView(mHeader, null, false);
		mListView.addFooterView(mFooter, null, false);
		addView(mListView);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLoading && mListener != null) {
					mFooter.setText(R.string.loading);
					mListener.onLoadMore();
				}
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mDownY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& mListView.getFirstVisiblePosition() == 0
						&& event.getY() - mDownY > PULL_DISTANCE && !mLoading && mListener != null) {
					mHeader.setText(R.string.pull_to_refresh_refreshing_label);
					mListener.onRefresh();
				}
				// Returning false leaves the touch to the ListView, which keeps scrolling
				// normally.
				return false;
			}
		});
	}

	private static TextView row(Context context, int textId) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 24, 0, 24);
		row.setText(textId);
		return row;
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mListener = listener;
	}

	/** Shows the load-more row while more files remain. */
	public void setMore(boolean more) {
		// GONE also removes the row's space, so the list ends at its last file.
		mFooter.setVisibility(more ? View.VISIBLE : View.GONE);
	}

	public void setLoadingNow(boolean loading) {
		mLoading = loading;
	}

	public void onRefreshComplete() {
		mHeader.setText(R.string.pull_to_refresh_pull_label);
	}

	public void onLoadMoreComplete() {
		mFooter.setText(R.string.seen_more);
	}
}
