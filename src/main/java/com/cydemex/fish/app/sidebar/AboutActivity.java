/*
 * Shows the app's version name with an up arrow in the action bar, and opens Umeng's feedback
 * screen on request.
 */
package com.cydemex.fish.app.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydemex.fish.app.common.BaseActivity;
import com.cydemex.fish.util.OsUtil;
import com.cydemex.webvideo.R;
import com.umeng.fb.FeedbackAgent;

public class AboutActivity extends BaseActivity {

    private FeedbackAgent agent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // faceback uses this agent, so it depends on onCreate having run.
        agent = new FeedbackAgent(this);
        initView();
    }

    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, AboutActivity.class);
        activity.startActivity(i);
    }


    private void initView() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.version)).setText(OsUtil.getAppVersionName(this));
    }

    /**
     * Public with a single View parameter, the signature Android requires for click handlers named
     * in layout XML.
     */
    public void faceback(View v) {
        agent.setWelcomeInfo("意见反馈");
        agent.startFeedbackActivity();
    }
}
