/*
 * Backs a grid of camera files in which each cell shows a thumbnail, and for paths containing
 * ".MP4" or ".MOV" in either case also a second image view and the file's time text. Selection is
 * held in a Boolean vector indexed like the file list. setDataChange replaces the list and refills
 * that vector with one false flag per file, changeState toggles one flag, getDeleteList collects
 * the flagged files and removeChoose clears every flag. Each of these calls notifyDataSetChanged
 * so the grid redraws. changeState reads the flag at its position, so setDataChange must have
 * filled the flags before it is called.
 */
package com.welnorel.wearcam.safefirst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorel.wearcam.safefirst.R;
import com.welnorel.wearcam.safefirst.impapi.AmbaApiInterface;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FilesGridAdapter extends BaseAdapter {

	/**
	 * 要显示的相册或图片
	 */
	List<FilesModels> files;
	ArrayList<FilesModels> checkfiles;

	/**
	 * Flag i belongs to files.get(i) and is true when that file is selected; only setDataChange
	 * sizes it to match the list.
	 */
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();
	/**
	 * 是否是多选模式
	 */
	private boolean multiChoose = true;
	private Context mContext;
	private LayoutInflater mInflater;
	int mCount=0;
	AmbaApiInterface api;

	public FilesGridAdapter(Context ctx,List<FilesModels> files) {
		this.files = files;
		this.checkfiles = new ArrayList<FilesModels>();
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the grid shows nothing instead of failing.
		return files == null ? 0 : files.size();
	}

	@Override
	public FilesModels getItem(int position) {
		// An empty list yields null instead of indexing into it.
		return files.size()>0 ? files.get(position):null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		String videoTime="";
		String path="";
		// With an empty list, path stays "" and the binding block below is skipped, so the view
		// comes back unbound.
		if(files.size()>0){
			videoTime=files.get(position).getmTime();
			path=files.get(position).getmPath();
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.files_grid_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.cam_image);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.time = (TextView) convertView.findViewById(R.id.time_text);

			// Keeping the holder in the tag lets recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are recycled, so a row whose thumbnail comes back null is cleared rather than
		// keeping the bitmap of the file shown there before.
		if(path.length()>0){
			Bitmap mainBmp = null;
			Log.e("tag","路径："+"==path=="+path);
			// The check uses contains, so the extension may appear anywhere in the path: "a.mov"
			// takes the video branch and "b.JPG" takes the image branch. Hiding both views in the
			// else branch matters because a recycled cell may still show them from a video.
			if (path.contains(".MP4")||path.contains(".MOV")||path.contains(".mp4")||path.contains(".mov")) {
				holder.imageView1.setVisibility(View.VISIBLE);
				holder.time.setText(videoTime);
				holder.time.setVisibility(View.VISIBLE);
			}else{
				holder.time.setVisibility(View.GONE);
				holder.imageView1.setVisibility(View.GONE);
			}
			if (path.contains(".MP4")||path.contains(".MOV")||path.contains(".mp4")||path.contains(".mov")) {
				// Thumbnails are fetched directly inside getView each time a cell is bound, with
				// no caching in this class.
				mainBmp = FileUtil.getVideoThumbnail(path);
			}else{
				mainBmp = FileUtil.getImageThumbnail(path);
			}
			if(mainBmp != null){
				holder.image.setImageBitmap(mainBmp);
			} else {
				holder.image.setImageDrawable(null);
			}
		}

		return convertView;
	}

	/**
	 * 创建图片
	 * @param path
	 * @param isChosen
	 */
	private LayerDrawable makeBmp(String path,boolean isChosen) {
		Bitmap mainBmp = null;
		if (path.contains(".MP4")||path.contains(".MOV")||path.contains(".mp4")||path.contains(".mov")) {
			mainBmp = FileUtil.getVideoThumbnail(path);
		}else{
			mainBmp = FileUtil.getImageThumbnail(path);
		}
		Bitmap seletedBmp = null;
		if (isChosen) {
			seletedBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_choice);
		}
		Drawable[] array = new Drawable[2];
		array[0] = new BitmapDrawable(mainBmp);
		array[1] = new BitmapDrawable(seletedBmp);

		LayerDrawable la = new LayerDrawable(array);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width = dm.widthPixels / 16 - 10;
		la.setLayerInset(0, 0, 0, 0, 0);
		la.setLayerInset(1, width, width, width, width);
		return la;
	}

	/**
	 * 更改选定状态
	 * @param position
	 */
	public void changeState(int position) {
		// The flag flips only in multi-choose mode, but the grid is redrawn either way.
		if (multiChoose) {
			mImage_bs.setElementAt(!mImage_bs.elementAt(position),position);
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取删除列表
	 */
	public List<FilesModels> getDeleteList(){
		List<FilesModels> deleteList = new ArrayList<FilesModels>();
		// Walks the flags rather than the files, so the result depends on setDataChange having
		// kept both the same length.
		for (int i = 0; i < mImage_bs.size(); i++) {
			if (mImage_bs.get(i)) {
				deleteList.add(files.get(i));
			}
		}
		return deleteList;
	}

	/**
	 * 清除选择
	 */
	public void removeChoose() {
		// Resets every set flag to false while keeping the vector's size, so later toggles still
		// line up with the files.
		for (int i = 0; i < mImage_bs.size(); i++) {
			if(mImage_bs.get(i)){
				mImage_bs.setElementAt(false,i);
			}
		}
		notifyDataSetChanged();
	}


	public void setDataChange(List<FilesModels> files) {
		
		this.files = files;
		// The flags start again, one per file of the new list, so none points at a file that
		// has moved or gone.
		this.mImage_bs.clear();
		// For example, a new list of three files leaves the flags as [false, false, false].
		for(int i=0;i< files.size();i++){
			this.mImage_bs.add(false);
		}
		notifyDataSetChanged();
	}
	public List<FilesModels> getCheckList(){
		return checkfiles;
	}
	public List<FilesModels> getList() {
		// Returns the same list object the adapter draws from, so changes to it affect the grid
		// after the next notifyDataSetChanged.
		return files;
	}
	/**
	 * Caches a cell's thumbnail view, its second image view and its time text so they are looked
	 * up only once per inflated view.
	 */
	static class ViewHolder {
		ImageView image;		
		ImageView imageView1;
		TextView  time;
	}

}
