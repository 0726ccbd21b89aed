// Stand-in for ijkplayer's tv.danmaku.ijk.media.widget.VideoView (not served): a SurfaceView
// that hands playback on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView {

    private static final String TAG = "VideoView";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PlayerListener mPlayerListener = new PlayerListener();
    private volatile MediaPlayer mPlayer;
    private volatile boolean mPrepared;
    private boolean mStartWhenPrepared;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Each of these listeners is handed the same mMediaPlayer, an IMediaPlayer with no methods,
     * not the player that raised the event as in ijkplayer, so a listener can read nothing from
     * its argument and can't drive playback through it.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    // What the listeners are handed: no caller asks it anything.
    private final IMediaPlayer mMediaPlayer = new IMediaPlayer() {
    };

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    /**
     * Releases any previous player and prepares a new one for path. A start asked for before
     * (and not cancelled by pause or stopPlayback) still applies.
     */
    public void setVideoPath(final String path) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                openVideo(path);
            }
        }, false);
    }

    private void openVideo(String path) {
        releasePlayer();
        MediaPlayer mp = new MediaPlayer();
        mPlayer = mp;
        mp.setOnPreparedListener(mPlayerListener);
        mp.setOnCompletionListener(mPlayerListener);
        mp.setOnErrorListener(mPlayerListener);
        mp.setOnInfoListener(mPlayerListener);
        mp.setOnBufferingUpdateListener(mPlayerListener);
        mp.setOnSeekCompleteListener(mPlayerListener);
        try {
            mp.setDataSource(path);
            if (mSurfaceHolder != null) {
                mp.setDisplay(mSurfaceHolder);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "Cannot open " + path, e);
            releasePlayer();
            mStartWhenPrepared = false;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Safe from any thread: the work runs on the main thread. Starts now when prepared,
     * otherwise once prepared.
     */
    public void start() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null && mPrepared) {
                    mPlayer.start();
                } else {
                    mStartWhenPrepared = true;
                }
            }
        }, false);
    }

    public void pause() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mStartWhenPrepared = false;
                if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }
        }, false);
    }

    /**
     * Stops and releases the player; no listener hears of it. From another thread the release is
     * put at the front of the main queue, so it runs before a setVideoPath still waiting there.
     */
    public void stopPlayback() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                mStartWhenPrepared = false;
            }
        }, true);
    }

    public void seekTo(final int msec) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null && mPrepared) {
                    mPlayer.seekTo(msec);
                }
            }
        }, false);
    }

    public int getCurrentPosition() {
        MediaPlayer mp = mPlayer;
        return mp != null && mPrepared ? mp.getCurrentPosition() : 0;
    }

    public int getDuration() {
        MediaPlayer mp = mPlayer;
        return mp != null && mPrepared ? mp.getDuration() : 0;
    }

    public boolean isPlaying() {
        MediaPlayer mp = mPlayer;
        return mp != null && mPrepared && mp.isPlaying();
    }

    private void releasePlayer() {
        MediaPlayer mp = mPlayer;
        if (mp == null) {
            return;
        }
        mPlayer = null;
        if (mPrepared) {
            try {
                mp.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop", e);
            }
        }
        mPrepared = false;
        mp.release();
    }

    private void runOnMain(Runnable r, boolean first) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else if (first) {
            mMainHandler.postAtFrontOfQueue(r);
        } else {
            mMainHandler.post(r);
        }
    }

    private class PlayerListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnSeekCompleteListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mPlayer) {
                return;
            }
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }
            if (mStartWhenPrepared && mp == mPlayer) {
                mStartWhenPrepared = false;
                mp.start();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp == mPlayer && mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp != mPlayer) {
                return true;
            }
            mPrepared = false;
            mStartWhenPrepared = false;
            return mOnErrorListener != null && mOnErrorListener.onError(mMediaPlayer, what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return mp == mPlayer && mOnInfoListener != null
                    && mOnInfoListener.onInfo(mMediaPlayer, what, extra);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mp == mPlayer && mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, percent);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (mp == mPlayer && mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
            }
        }
    }
}
