/*
 * Opens the about screen from the home drawer and checks three things: the click_sidebar_item
 * event, the version name 1.0, and that the 意见反馈 entry shows an alert with that message. Events
 * are cleared after the home screen idles, so only the drawer click is recorded.
 */
package com.cydemex.fish.app.sidebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.webvideo.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionNameAndFeedbackOpensTheFeedbackScreen() throws Exception {
        Stage.up();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets startup work posted to the main looper finish, so its events are cleared before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        MobclickAgent.clearEvents();

        home.findViewById(R.id.vAbout).performClick();
        assertEquals("[click_sidebar_item:关于]", MobclickAgent.getEvents().toString());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        ArrayList<View> found = new ArrayList<View>();
        // Finds the entry by its visible text rather than an id, and clicks the first match.
        about.getWindow().getDecorView().findViewsWithText(found, "意见反馈", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
