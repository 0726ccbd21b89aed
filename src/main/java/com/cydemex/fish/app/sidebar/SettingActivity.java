/*
 * Shows the cache size, offers to clear it, and checks for app updates through Umeng. The size
 * read in onCreate is kept in a field so clear can pass it to OsUtil.cleanCaCheSize, whose
 * completion Runnable zeroes both the field and the label. check registers a result listener and
 * then starts the update query.
 */
package com.cydemex.fish.app.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydemex.fish.app.common.BaseActivity;
import com.cydemex.fish.util.OsUtil;
import com.cydemex.webvideo.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity {
    private TextView cacleSize;

    /**
     * Cache size as read in onCreate, later reset to 0 by the clear callback.
     */
    private float size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        cacleSize = (TextView)findViewById(R.id.cacleSize);
        size = OsUtil.getCaCheSize(this);
        // Float concatenation always prints a decimal point: 12.5 becomes 12.5M, and 3 becomes
        // 3.0M.
        cacleSize.setText(size+"M");
    }

    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, SettingActivity.class);
        activity.startActivity(i);
    }


    public void clear(View view) {

        OsUtil.cleanCaCheSize(this, size, new Runnable() {
            @Override
            public void run() {
                // Resets the stored size too, so a second clear passes 0.
                size = 0f;
                cacleSize.setText("0M");
            }
        });
    }

    public void check(View view) {

        // The listener is registered before update is called so the result reaches it; statuses
        // other than 0 to 3 fall through the switch and are ignored.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        // Only status 0 passes the response on, letting Umeng show its own update
                        // dialog.
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 2: // none wifi
                        Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        UmengUpdateAgent.update(this);
    }
}
