/*
 * Drives a VideoView for the player screen and reports its events through IPlayerActivity.
 * playVideo announces loading, sets the path on the view's thread, and starts playback from a
 * worker thread after stopping the previous video. VVListener turns player callbacks into status
 * and buffer reports and keeps mPlayerStatus current. pause records the position, and resume
 * replays the same source, with onPrepared seeking back to the saved position. setActivity must be
 * called before playVideo or any player callback, since both use playView without a null check.
 */
package com.cydemex.fish.app.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * 播放器相关
 */
public class PlayerPresenter {

	private Context mContext;
	private IPlayerActivity playView;
	private VideoView vv = null;
	private VVListener vvListener = new VVListener();
	private String mVideoSource = "";
	private String mVideoName = "";
	/**
	 * Volatile because both the worker thread started in playVideo and the player callbacks read
	 * and write it.
	 */
	private volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	// 播放器当前播放到的时间
	private int mLastPos = 0;

	ParseVideoBean parseObj = null;

	/**
	 * Set to PREPARING after start (unless already PREPARED), PREPARED in onPrepared, and back to
	 * IDLE on stop, completion or error.
	 */
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}

	public PlayerPresenter(Context mContext, VideoView vv) {
		super();
		this.mContext = mContext;
		this.vv = vv;
		initBVV();
	}

	public void setActivity(IPlayerActivity playView) {
		this.playView = playView;
	}

	private void initBVV() {
		vv.setOnPreparedListener(vvListener);
		vv.setOnCompletionListener(vvListener);
		vv.setOnErrorListener(vvListener);
		vv.setOnInfoListener(vvListener);
		vv.setOnBufferingUpdateListener(vvListener);
		vv.setOnSeekCompleteListener(vvListener);
	}

	public void start() {

	}

	public void resume() {
		// Replays mVideoSource from the start rather than resuming the paused player; the position
		// saved by pause is restored in onPrepared.
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			playVideo(mVideoSource);
		}
	}

	public void pause() {
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			mLastPos = vv.getCurrentPosition();
			vv.pause();
		}
	}

	public void stop() {

	}

	public void destory() {
		vv.stopPlayback();
	}

	public void playVideo(final String url) {
		if (vv == null || url == null) {
			return;
		}
		playView.onPlayerStatus(IPlayerActivity.PlayerStatus.LOADING, null);

		playView.sendHandlerEmptyMsg(TVPPlayerActivity.MSG_SHOW_LOADING);
		playView.updateLoadingTip("正在加载视频...");
		mVideoSource = url;
		vv.post(new Runnable() {
			@Override
			public void run() {
				vv.setVideoPath(url);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stops the last video first; start runs only after that.
				stopVideo();
				vv.start();
				// onPrepared may already have run on the main thread.
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_PREPARED) {
					mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
				}
			}
		}).start();
	}

	private void stopVideo() {
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
			vv.stopPlayback();
			// stopPlayback calls no listener back, so the status is set here.
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			while (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void switchSource(String source) {
		if (vv == null || parseObj == null) {
			return;
		}
		// The position saved here is restored by onPrepared once the new URL is prepared; for
		// example, switching at 42000 ms restarts the chosen stream and seeks to 42000.
		mLastPos = vv.getCurrentPosition();
		vv.stopPlayback();
		// The labels match those from ParseVideoBean.getSourceList; any other string leaves
		// playback stopped with no new URL loaded.
		if ("超清".equals(source)) {
			mVideoSource = parseObj.SupreUrl;
			parseObj.CurrentQuality = 2;
			playVideo(mVideoSource);
		} else if ("高清".equals(source)) {
			mVideoSource = parseObj.HighUrl;
			parseObj.CurrentQuality = 1;
			playVideo(mVideoSource);
		} else if ("标清".equals(source)) {
			mVideoSource = parseObj.NomalUrl;
			parseObj.CurrentQuality = 0;
			playVideo(mVideoSource);
		}
	}

	private class VVListener implements IMediaPlayer.OnBufferingUpdateListener,
			IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
			IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {

		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			playView.onBuffer(
					IPlayerActivity.BufferStatus.LOADDING,
					percent);
		}

		@Override
		public void onCompletion(IMediaPlayer mp) {
			playView.onPlayerStatus(
					IPlayerActivity.PlayerStatus.COMPLETE,
					null);
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		}

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			playView.onPlayerStatus(
					IPlayerActivity.PlayerStatus.ERROR,
					null);
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			return true;
		}

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			switch (what) {
			case 701: // 开始缓冲
				playView.onBuffer(
						IPlayerActivity.BufferStatus.START,
						0);
				break;
			case 702: // 缓冲完毕
				playView.onBuffer(
						IPlayerActivity.BufferStatus.END,
						100);
				break;
            default:
                break;
			}
			return false;
		}

		@Override
		public void onPrepared(IMediaPlayer mp) {
			playView.onPlayerStatus(
					IPlayerActivity.PlayerStatus.PREPARED,
					null);
			mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
			// The saved position is used once and then reset, so a later prepare starts from the
			// beginning unless pause or switchSource saves a position again.
			if (mLastPos > 0) {
				vv.seekTo(mLastPos);
				mLastPos = 0;
			}
			notifyClientPlayData();
		}

		@Override
		public void onSeekComplete(IMediaPlayer mp) {

		}
	}

	public void notifyClientPlayData() {
	}
}
