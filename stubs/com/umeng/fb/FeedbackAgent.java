// Stand-in for the Umeng feedback SDK's com.umeng.fb.FeedbackAgent (not served). Feedback opens
// as a plain dialog; updateUserInfo only logs the kept user info and records it as sent.
package com.umeng.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";

    private static volatile UserInfo sLastSentUserInfo;

    private final Context mContext;
    private volatile UserInfo mUserInfo;
    private String mWelcomeInfo = "";

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void setWelcomeInfo(String welcomeInfo) {
        mWelcomeInfo = welcomeInfo;
    }

    /**
     * Shows the welcome text and a text box in a dialog; needs an Activity, otherwise only logs.
     */
    public void startFeedbackActivity() {
        if (!(mContext instanceof Activity)) {
            Log.i(TAG, "Feedback needs an activity: " + mWelcomeInfo);
            return;
        }
        final EditText input = new EditText(mContext);
        new AlertDialog.Builder(mContext)
                .setMessage(mWelcomeInfo)
                .setView(input)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "Feedback: " + input.getText());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Safe from any thread.
     */
    public boolean updateUserInfo() {
        UserInfo info = mUserInfo;
        Log.i(TAG, "Sending user info: " + info);
        sLastSentUserInfo = info;
        return true;
    }

    /**
     * The user info that the last updateUserInfo of any agent sent, or null.
     */
    public static UserInfo getLastSentUserInfo() {
        return sLastSentUserInfo;
    }
}
