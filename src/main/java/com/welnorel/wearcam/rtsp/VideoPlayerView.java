/*
 * Drives one MediaPlayer for an RTSP address and shows its picture on the SurfaceView whose holder
 * callbacks the constructor registers. createPlayer opens the stream and prepares it in the
 * background, and onPrepared then starts playback. play, pause and stop move the player between
 * states using the mPrepared and mStopped flags. releasePlayer frees the player and clears both
 * flags, so a later createPlayer starts from scratch.
 */
package com.welnorel.wearcam.rtsp;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays the camera's live RTSP stream on a SurfaceView through MediaPlayer.
 */
public class VideoPlayerView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
	private final String mUrl;
	private final Context mContext;
	private MediaPlayer mPlayer;
	/**
	 * Set by onPrepared and cleared by stop and releasePlayer. play and pause call start or pause
	 * only while it is true, because MediaPlayer does not accept them before preparation has
	 * finished.
	 */
	private boolean mPrepared = false;
	private boolean mStopped = false;

	public VideoPlayerView(SurfaceView surfaceView, String url, Context context) {
		mUrl = url;
		mContext = context;
		surfaceView.getHolder().addCallback(this);
	}

	public void createPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		try {
			mPlayer.setDataSource(mContext, Uri.parse(mUrl));
			mPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e("VideoPlayerView", "cannot open " + mUrl, e);
		}
	}

	/** True once the player is created. */
	public boolean getPlayerState() {
		return mPlayer != null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		mp.start();
	}

	public void play() {
		if (mPlayer == null) {
			return;
		}
		if (mStopped) {
			// A stopped player prepares again and starts when it is ready.
			mStopped = false;
			mPlayer.prepareAsync();
		} else if (mPrepared && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	public void pause() {
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void stop() {
		if (mPlayer != null && !mStopped) {
			mPlayer.stop();
			mPrepared = false;
			mStopped = true;
		}
	}

	public void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			mPrepared = false;
			mStopped = false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null) {
			// Detaches the surface that is going away, and surfaceCreated attaches the next one,
			// so the player never keeps a surface that no longer exists.
			mPlayer.setDisplay(null);
		}
	}
}
