/*
 * Shows at most three entries around mSelected, with the view height split into three rows. A drag
 * shifts mOffset, and each time the offset passes half a row, the selection moves one entry and
 * the offset is pulled back by a row. On release the offset resets, and the listener hears the new
 * entry if it differs from the one at touch down.
 */
package com.welnorel.wearcam.safefirst.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of strings scrolled by touch: the entry in the middle is the chosen one, with its
 * neighbours above and below. onSelect fires when a drag settles on a new entry.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mData = new ArrayList<String>();
	private int mSelected;
	private int mSelectedAtDown;
	private float mLastY;
	private float mOffset;
	private onSelectListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.BLACK);
	}

	public void setData(List<String> data) {
		mData = data;
		// Resets the selection to the first entry, because the old index may lie past the end of
		// the new list.
		mSelected = 0;
		invalidate();
	}

	public void setSelected(int index) {
		if (index >= 0 && index < mData.size()) {
			mSelected = index;
		}
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	private float itemHeight() {
		return getHeight() / 3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f + mOffset;
		for (int i = -1; i <= 1; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mData.size()) {
				continue;
			}
			mPaint.setTextSize(itemHeight() * (i == 0 ? 0.6f : 0.4f));
			mPaint.setAlpha(i == 0 ? 255 : 110);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the text vertically on the row's
			// middle line.
			float y = center + i * itemHeight() - (fm.ascent + fm.descent) / 2;
			canvas.drawText(mData.get(index), getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mSelectedAtDown = mSelected;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging down brings the entry above into the middle, dragging up the one below.
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Example: a height of 300 gives rows of 100, so a 60 px downward drag passes 50,
			// moves up one entry and leaves the offset at -40. At the first or last entry the
			// loops stop and the offset keeps growing, so the text only slides.
			while (mOffset > itemHeight() / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= itemHeight();
			}
			while (mOffset < -itemHeight() / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mOffset += itemHeight();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			// A tap, or a drag that ends back on the starting entry, fires nothing.
			if (mSelected != mSelectedAtDown && mListener != null) {
				mListener.onSelect(mData.get(mSelected));
			}
			break;
		}
		return true;
	}
}
