/*
 * Opens the user screen from the drawer and checks its user id, play count and rank, and
 * popularity count and rank. openUserInfo waits until both ranks leave the - placeholder, then
 * joins all the fields into one string so a test checks them in one assertion. Each rank is one
 * plus the number of users strictly ahead on that count, measured against two seeded users.
 */
package com.cydemex.fish.app.sidebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.Fisher;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.fish.app.home.bean.VideoInfo;
import com.cydemex.fish.thirdparty.bmob.UserCenter;
import com.cydemex.webvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Opens the user screen from the drawer; its texts once both ranks are in. */
    private String openUserInfo() throws Exception {
        home.findViewById(R.id.vUser).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        final UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both ranks show - until their data arrives, and waiting for both avoids reading
                // a half-filled screen.
                return !"-".equals(user.tvPlayId.getText().toString())
                        && !"-".equals(user.tvPopId.getText().toString());
            }
        });
        return user.tvUserId.getText() + " play " + user.tvPlayCount.getText() + " #" + user.tvPlayId.getText()
                + " popular " + user.tvPopCount.getText() + " #" + user.tvPopId.getText();
    }

    @Test
    public void userInfoShowsIdCountsAndRanks() throws Exception {
        String me = UserCenter.getInstance(home).getUserId();
        // The user id generated for this install is eight characters long.
        assertEquals(8, me.length());
        // no row yet: both seeded users are ahead on both counts
        assertEquals(me + " play 0 #3 popular 0 #3", openUserInfo());
    }

    @Test
    public void playsCountAndEqualCountsAreNotAhead() throws Exception {
        String me = UserCenter.getInstance(home).getUserId();
        // Three plays, idled one at a time so each is stored before the next.
        for (int i = 1; i <= 3; i++) {
            Fisher.playVideo(home, new VideoInfo("示例电影0" + i, "https://example.com/movie/" + i));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a1b2c3d4 has 3 plays too, e5f6a7b8 2; both have some popularity
        assertEquals(me + " play 3 #1 popular 0 #3", openUserInfo());
    }
}
