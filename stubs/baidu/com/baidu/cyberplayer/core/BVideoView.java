/*
 * STAND-IN: Baidu's cyberplayer SDK (BVideoView) can't be had here, and a player is not rebuilt.
 * This plain view has the listeners and calls that FileActivity uses and hands playback on to
 * Android's MediaPlayer. Positions and durations are in seconds, as FileActivity reads them.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class BVideoView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	private OnPreparedListener mPreparedListener;
	private OnCompletionListener mCompletionListener;
	private OnErrorListener mErrorListener;
	private OnInfoListener mInfoListener;
	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;
	private boolean mPrepared = false;
	private int mSeekTo = 0;

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** The SDK's access keys; the stand-in needs none. */
	public static void setAKSK(String ak, String sk) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mInfoListener = listener;
	}

	/** Hardware or software decoding; MediaPlayer chooses for itself. */
	public void setDecodeMode(int mode) {
	}

	public void showCacheInfo(boolean show) {
	}

	/**
	 * Opens a file path or URL. It may be called from any thread with a Looper: the player's
	 * callbacks come back on that thread, as the SDK's do off the main thread.
	 */
	public void setVideoPath(String path) {
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mSeekTo > 0) {
					mp.seekTo(mSeekTo);
					mSeekTo = 0;
				}
				mp.start();
				if (mPreparedListener != null) {
					mPreparedListener.onPrepared();
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mCompletionListener != null) {
					mCompletionListener.onCompletion();
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return mErrorListener != null && mErrorListener.onError(what, extra);
			}
		});
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return mInfoListener != null && mInfoListener.onInfo(what, extra);
			}
		});
		try {
			mPlayer.setDataSource(path);
			if (mHolder != null) {
				mPlayer.setDisplay(mHolder);
			}
		} catch (IOException e) {
			release();
			// As the SDK does, the error comes afterwards, on the calling thread's Looper.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (mErrorListener != null) {
						mErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
					}
				}
			});
		}
	}

	/** Prepares the opened source and plays it once it is ready. */
	public void start() {
		if (mPlayer != null) {
			mPlayer.prepareAsync();
		}
	}

	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void resume() {
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	/** Stops playback and lets the player go. */
	public void stopPlayback() {
		release();
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/** Seeks to a second; before the source is ready, the seek waits for it. */
	public void seekTo(int second) {
		if (mPrepared) {
			mPlayer.seekTo(second * 1000);
		} else {
			mSeekTo = second * 1000;
		}
	}

	public int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() / 1000 : 0;
	}

	public int getDuration() {
		return mPrepared ? mPlayer.getDuration() / 1000 : 0;
	}

	private void release() {
		mPrepared = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}
}
