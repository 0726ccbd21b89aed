/*
 * Opens SendDialog over a set-up HomeActivity and checks what a click on send does with the
 * question and contact fields. Whether anything was sent is judged by whether
 * FeedbackAgent.getLastSentUserInfo() is still the object recorded in setUp. A full form closes
 * the dialog and sends both texts. An empty field shows its toast, leaves the dialog open and
 * sends nothing.
 */
package com.cydemex.fish.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.webvideo.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SendDialogTest {

    private SendDialog dialog;
    private UserInfo sentBefore;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Recorded before the dialog exists so the tests compare by identity: a send replaces this
        // object, while no send leaves the very same one.
        sentBefore = FeedbackAgent.getLastSentUserInfo();
        dialog = new SendDialog(home);
        dialog.show();
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void sendsQuestionAndContactAsTheUserInfo() throws Exception {
        type(R.id.question, "视频打不开");
        type(R.id.contact, "qq 12345");
        dialog.findViewById(R.id.send).performClick();
        assertFalse(dialog.isShowing());
        // Sending is not finished when the click returns, so the test waits until the last sent
        // info is a different object.
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FeedbackAgent.getLastSentUserInfo() != sentBefore;
            }
        });
        Map<String, String> sent = FeedbackAgent.getLastSentUserInfo().getContact();
        // Both texts travel in the contact map: the question under the plain-text contact key and
        // the contact text under "plain".
        assertEquals("视频打不开", sent.get("KEY_UMENG_CONTACT_INFO_PLAIN_TEXT"));
        assertEquals("qq 12345", sent.get("plain"));
    }

    @Test
    public void anEmptyFieldShowsItsToastAndSendsNothing() throws Exception {
        // Fields are checked in order: with both empty, only the question's toast appears; once
        // the question is filled, the contact's toast appears and the dialog stays open.
        dialog.findViewById(R.id.send).performClick();
        assertEquals("请填写你需要反馈的问题", ShadowToast.getTextOfLatestToast());
        type(R.id.question, "视频打不开");
        dialog.findViewById(R.id.send).performClick();
        assertEquals("请填写您的联系方式", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        Thread.sleep(200); // a send thread would have run by now
        assertSame(sentBefore, FeedbackAgent.getLastSentUserInfo());
    }
}
