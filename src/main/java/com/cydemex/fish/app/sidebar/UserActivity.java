/*
 * Shows the user id from UserCenter together with a play count, a popular count and a derived id
 * for each, all fetched through BmobCenter. onCreate sets the layout and binds the five text views
 * before initData runs, since initData writes to those views. Play and popular each run as a
 * chain: the first query yields the user's count, and that count is passed into a second query
 * whose result size fills the matching id field. The two chains are started together and run
 * independently, so either may finish first.
 */
package com.cydemex.fish.app.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.bmob.v3.listener.FindListener;

import com.cydemex.fish.app.common.BaseActivity;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.fish.thirdparty.bmob.UserCenter;
import com.cydemex.fish.thirdparty.bmob.bean.UserInfo;
import com.cydemex.webvideo.R;

import java.util.List;

/**
 * 用户信息
 */

public class UserActivity extends BaseActivity {

    TextView tvUserId;
    TextView tvPopCount;
    TextView tvPopId;
    TextView tvPlayCount;
    TextView tvPlayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user);
        initView();

        initData();
    }

    /**
     * Sets the user id at once, then starts both query chains; the text views change only from the
     * success callbacks.
     */
    private void initData(){
        tvUserId.setText(UserCenter.getInstance(mContext).getUserId());

        BmobCenter.getInstance(mContext).getPlayCount(new FindListener<UserInfo>() {
            @Override
            public void onSuccess(List<UserInfo> list) {
                // A missing record or a null play value both end up as 0, and that 0 is still
                // passed on to getPlayId.
                int play = 0;
                if (list.size() >= 1) {
                    UserInfo bean = list.get(0);
                    play = bean.getPlay() == null ? 0 : bean.getPlay();
                    tvPlayCount.setText(play + "");
                } else {
                    tvPlayCount.setText(play + "");
                }
                BmobCenter.getInstance(mContext).getPlayId(play, new FindListener<UserInfo>() {
                    @Override
                    public void onSuccess(List<UserInfo> list) {
                        // Shows the size of the returned list plus one; for example, 4 records
                        // display as 5, and an empty list displays as 1.
                        tvPlayId.setText("" + (list.size() + 1));
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });

            }

            @Override
            public void onError(int i, String s) {

            }
        });

        BmobCenter.getInstance(mContext).getPopular(new FindListener<UserInfo>() {
            @Override
            public void onSuccess(List<UserInfo> list) {
                // Same chain as for play: no record or a null popular value gives 0, which is
                // still passed to getPopularId.
                int popular = 0;
                if(list.size() >= 1){
                    UserInfo bean = list.get(0);
                    popular = bean.getPopular() == null ? 0 : bean.getPopular();
                    tvPopCount.setText(popular + "");
                } else {
                    tvPopCount.setText(popular + "");
                }
                BmobCenter.getInstance(mContext).getPopularId(popular, new FindListener<UserInfo>() {
                    @Override
                    public void onSuccess(List<UserInfo> list) {
                        tvPopId.setText((list.size() + 1) + "");
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    private void initView() {
        tvUserId = (TextView) findViewById(R.id.tvUserId);
        tvPopCount = (TextView) findViewById(R.id.tvPopCount);
        tvPopId = (TextView) findViewById(R.id.tvPopId);
        tvPlayCount = (TextView) findViewById(R.id.tvPlayCount);
        tvPlayId = (TextView) findViewById(R.id.tvPlayId);
    }

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, UserActivity.class);
        activity.startActivity(intent);
    }

}
