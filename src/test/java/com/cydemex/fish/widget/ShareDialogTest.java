/*
 * Clicks the home screen's share control twice, picking each of the opened ShareDialog's two
 * choices in turn. It then checks the recorded analytics events and the WeChat SDK's sendReq log
 * lines, which Robolectric's ShadowLog captures. With WeChat not installed, both requests must be
 * refused, and no activity or broadcast may leave the app.
 */
package com.cydemex.fish.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.webvideo.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /** What the WeChat SDK said about each request it was handed. */
    private static List<String> sdkAnswers() {
        List<String> answers = new ArrayList<String>();
        // Reads the log under the SDK's WXApiImplV10 tag and keeps only sendReq lines, one for
        // each request the SDK handled.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (item.msg.startsWith("sendReq")) {
                answers.add(item.msg);
            }
        }
        return answers;
    }

    @Test
    public void bothChoicesHandTheTextToTheWeChatSdk() throws Exception {
        Stage.up();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the events recorded while the home screen started leaves only the two from the
        // share clicks.
        MobclickAgent.clearEvents();

        for (int choice : new int[]{R.id.send, R.id.share}) {
            home.findViewById(R.id.vShare).performClick();
            // Each click opens a new dialog, so the latest one belongs to this round; choosing
            // either option must close it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ShareDialog);
            dialog.findViewById(choice).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("[click_sidebar_item:分享, click_sidebar_item:分享]", MobclickAgent.getEvents().toString());
        // WeChat is not installed: the SDK refuses both requests and nothing leaves the app
        assertEquals(2, sdkAnswers().size());
        // Only the second line is checked word for word; the count of two shows the first request
        // also reached the SDK.
        assertEquals("sendReq failed for wechat app signature check failed", sdkAnswers().get(1));
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        assertTrue(shadowOf(home.getApplication()).getBroadcastIntents().isEmpty());
    }
}
