/*
 * Full-screen player screen that takes a URL from the launching intent, plays it through
 * PlayerPresenter and forwards its lifecycle calls to the presenter. Presenter reports arrive
 * through the IPlayerActivity methods and become messages for mHandler. The handler updates the
 * log view, the loading layout, the control bar and a once-per-second time refresh. Tapping the
 * video area toggles the control bar, which hides itself after 8 seconds. Once playback has been
 * prepared, reaching the end closes the screen.
 */
package com.cydemex.fish.app.player;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydemex.fish.app.common.BaseActivity;
import com.cydemex.fish.app.player.view.ScrollMessageView;
import com.cydemex.fish.app.player.view.TVPControllerView;
import com.cydemex.fish.view.JellyCircleView;
import com.cydemex.webvideo.R;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * TVP播放
 */
public class TVPPlayerActivity extends BaseActivity implements View.OnClickListener, IPlayerActivity {

    private VideoView vv = null;
    private RelativeLayout mViewHolder = null;
    private LinearLayout mControllerHolder = null;
    private TVPControllerView playerControlerView;
    private ScrollMessageView logView;

    // 滚动显示的log消息
    private static final int MSG_ADD_LOG = 100;
    private static final int MSG_HIDE_LOG = 101;
    /**
     * Public so that PlayerPresenter can post them through sendHandlerEmptyMsg.
     */
    public static final int MSG_SHOW_LOADING = 102; // 缓冲
    public static final int MSG_HIDE_LOADING = 103;
    private static final int MSG_HIDE_TIP = 300;
    private static final int MSG_UPDATE_TIME = 201; // 更新进度
    private static final int MSG_HIDE_BAR = 202; // 隐藏控制条
    private static final int MSG_ADD_DANMAKU_MESSAGE = 401;

    private View layoutLoading;

    private JellyCircleView jellyLoading;

    PlayerPresenter playerPresenter;

    AlphaAnimation showAnim, hideAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Keeps the display awake while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();

        // Runs after initView because playIfHasUrl uses the presenter that initView creates.
        playIfHasUrl();
    }

    private void playIfHasUrl() {
        // A "url" extra takes priority. Otherwise the intent's data URI is used, passed whole when
        // it has a scheme and reduced to its path when it has none. With neither, playVideo is
        // never called.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            playerPresenter.playVideo(url);
        } else {
            Uri uriPath = getIntent().getData();
            if (uriPath != null) {
                String scheme = uriPath.getScheme();
                if (scheme != null) {
                    url = uriPath.toString();
                } else {
                    url = uriPath.getPath();
                }
                playerPresenter.playVideo(url);
            }
        }
    }

    private void initView() {
        initAnim();
        jellyLoading = (JellyCircleView) findViewById(R.id.ivLoading);
        layoutLoading = findViewById(R.id.vloading);
        mViewHolder = (RelativeLayout) findViewById(R.id.view_holder);
        mViewHolder.setOnClickListener(this);
        vv = (VideoView) findViewById(R.id.video_view);
        mControllerHolder = (LinearLayout) findViewById(R.id.controller_holder);
        playerControlerView = (TVPControllerView) findViewById(R.id.tvpPC);
        playerControlerView.setOnClickListener(this);
        playerControlerView.setVideoViewController(vv);
        playerControlerView.hide();
        logView = (ScrollMessageView) findViewById(R.id.logView);

        // The presenter registers its listeners on vv in its constructor, and setActivity must
        // follow before any playback, because the presenter calls back without a null check.
        playerPresenter = new PlayerPresenter(this, vv);
        playerPresenter.setActivity(this);
        // Goes through mHandler, so the tip reaches logView on a later pass of the message loop,
        // after logView is assigned above.
        updateLoadingTip("界面初始化...");
    }

    private void initAnim() {
        // fillAfter keeps the loading layout at the final alpha after each 300 ms fade, since this
        // class never changes its visibility.
        showAnim = new AlphaAnimation(0, 1);
        showAnim.setDuration(300);
        showAnim.setFillAfter(true);
        hideAnim = new AlphaAnimation(1, 0);
        hideAnim.setDuration(300);
        hideAnim.setFillAfter(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerPresenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerPresenter.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerPresenter.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jellyLoading.destory();
        playerPresenter.destory();
        // Removing the self-rescheduling time update stops it from touching the controller after
        // the activity is gone.
        mHandler.removeMessages(MSG_UPDATE_TIME);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every exit from this screen uses the same fade-out
        // transition.
        overridePendingTransition(R.anim.anim_none_300ms, R.anim.page_alpha_hide);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_holder) {
            if (playerControlerView.isShown()) {
                showBar(false);
            } else {
                showBar(true);
            }
        } else if (v.getId() == R.id.tvpPC) {

        }
    }

    /**
     * Showing restarts the 8000 ms auto-hide timer, so each tap that shows the bar gives it a full
     * 8 seconds. Hiding does not cancel a pending MSG_HIDE_BAR, which later hides an already
     * hidden bar.
     */
    private void showBar(boolean showBar) {
        if (showBar) {
            playerControlerView.show();
            if (mHandler.hasMessages(MSG_HIDE_BAR)) {
                mHandler.removeMessages(MSG_HIDE_BAR);
            }
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_BAR, 8000);
        } else {
            playerControlerView.hide();
        }
    }

    /**
     * Tracks the loading layout's state so that a repeated show or hide request does not restart
     * the fade animation.
     */
    boolean isLoadingViewShown = false;

    private void showLoadingView() {
        if (!isLoadingViewShown) {
            layoutLoading.startAnimation(showAnim);
        }
        isLoadingViewShown = true;
    }

    private void hideLoadingView() {
        if (isLoadingViewShown) {
            layoutLoading.startAnimation(hideAnim);
        }
        isLoadingViewShown = false;
    }

    @Override
    public void updateLoadingTip(String tip) {
        Message msg = new Message();
        msg.what = TVPPlayerActivity.MSG_ADD_LOG;
        msg.obj = tip;
        mHandler.sendMessage(msg);
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity and
     * runs every message there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_LOG:
                    logView.addMessage((String) msg.obj);
                    break;
                case MSG_HIDE_LOG:
                    logView.hide();
                    hideLoadingView();
                    break;
                case MSG_SHOW_LOADING:
                    showLoadingView();
                    break;
                case MSG_HIDE_TIP: // 隐藏播放状态提示
                    break;
                // Reschedules itself every 1000 ms until it is removed on COMPLETE, ERROR or
                // destroy, or replaced on PREPARED.
                case MSG_UPDATE_TIME:
                    if (mHandler != null && playerControlerView != null) {
                        playerControlerView.updateTime();
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                    }
                    break;
                case MSG_HIDE_BAR:
                    if (playerControlerView != null)
                        playerControlerView.hide();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set on PREPARED and cleared on LOADING, so a completion reported before the current video
     * was prepared does not close the screen.
     */
    boolean canFinishPlayerWhenComplete = false;

    @Override
    public void onPlayerStatus(PlayerStatus status, Object obj) {
        switch (status) {
            case LOADING:
                canFinishPlayerWhenComplete = false;
                break;
            case PREPARED:
                canFinishPlayerWhenComplete = true;
                // Prepared playback hides the log and the loading layout, then starts the
                // one-second time update; any pending update is removed first so only one loop
                // runs.
                mHandler.sendEmptyMessage(MSG_HIDE_LOG);
                if (mHandler.hasMessages(MSG_UPDATE_TIME)) {
                    mHandler.removeMessages(MSG_UPDATE_TIME);
                }
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                break;
            case COMPLETE:
                mHandler.removeMessages(MSG_UPDATE_TIME);
                if (canFinishPlayerWhenComplete) {
                    finish();
                }
                break;
            case ERROR:
                mHandler.removeMessages(MSG_UPDATE_TIME);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBuffer(BufferStatus status, int flag) {
        switch (status) {
            case START:
                break;
            case LOADDING:
                handleBufferLoading(flag);
                break;
            case END:
                break;
            default:
                break;
        }
    }

    /**
     * Only a report of exactly 100 percent schedules MSG_HIDE_TIP after 500 ms; lower percentages
     * do nothing.
     */
    private void handleBufferLoading(int flag) {
        if (flag == 100) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 500);
        }
    }

    @Override
    public void sendHandlerEmptyMsg(int what) {
        // The message is posted rather than handled directly, so callers such as the presenter
        // reach the views on the handler's thread.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
