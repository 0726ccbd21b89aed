/*
 * Playback control bar for a VideoView, with a play/pause button, a seek bar in percent, and
 * current and total time labels from an inflated layout. setVideoViewController binds the player;
 * until then every handler and updateTime return without effect. updateTime pushes the player's
 * position into the labels and the bar, and user drags on the bar seek the player back.
 */
package com.cydemex.fish.app.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydemex.fish.util.TimeUtil;
import com.cydemex.webvideo.R;

import tv.danmaku.ijk.media.widget.VideoView;

public class TVPControllerView extends RelativeLayout implements IPlayerControllerView, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private View ivPlay;

    private SeekBar sbProgress;

    private TextView tvCurTime;

    private TextView tvSumTime;

    private Context mContext;

    private VideoView vv;

    public TVPControllerView(Context context) {
        this(context, null);
    }

    public TVPControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVPControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated without a parent, so the XML root's layout params are dropped; addView below
        // supplies full width and wrap-content height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_player_controller, null, false);

        ivPlay = view.findViewById(R.id.ivPlay);
        ivPlay.setOnClickListener(this);
        sbProgress = (SeekBar) view.findViewById(R.id.sbProgress);
        sbProgress.setOnSeekBarChangeListener(this);
        tvCurTime = (TextView) view.findViewById(R.id.tvCurTime);
        tvSumTime = (TextView) view.findViewById(R.id.tvSumTime);

        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Must be called before the controls do anything; passing null disables them again.
     */
    public void setVideoViewController(VideoView bvv) {
        vv = bvv;
    }

    @Override
    public void updateTime() {
        if (vv == null) {
            return;
        }
        tvCurTime.setText(TimeUtil.translateTimeFormat(vv.getCurrentPosition()));
        tvSumTime.setText(TimeUtil.translateTimeFormat(vv.getDuration()));
        // A zero duration is replaced by 1 so the division cannot fail. Example: position 30000 ms
        // of 120000 ms gives 30000*100/120000 = 25.
        int duration = vv.getDuration() == 0 ? 1 : vv.getDuration();
        int percent = duration == 0 ? 0 : vv.getCurrentPosition() * 100 / duration;
        // setProgress reports fromUser as false to onProgressChanged, so this refresh does not
        // trigger a seek.
        sbProgress.setProgress(percent);

    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public void onClick(View v) {
        if (vv == null) {
            return;
        }
        // Toggles: playing pauses, anything else starts again from where it paused.
        if (vv.isPlaying()) {
            vv.pause();
        } else {
            vv.start();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (vv == null) {
            return;
        }
        // Maps the percentage back to milliseconds: progress 25 of a 120000 ms video seeks to
        // 30000.
        if (fromUser) {
            vv.seekTo(vv.getDuration() * progress / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (vv == null) {
            return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (vv == null) {
            return;
        }
    }
}
