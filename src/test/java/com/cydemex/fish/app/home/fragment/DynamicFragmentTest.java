/*
 * Exercises the activity feed on the home screen's third page against the Bmob data that Stage.up
 * seeds. setUp opens HomeActivity, switches to tab three, takes the DynamicFragment from the pager
 * adapter and waits for nine rows; me is the current user's id from UserCenter. Rows are read as
 * the texts of their visible children, touches go through performItemClick, and popularOf queries
 * UserInfo through Bmob with a looper idle before and after. The tests cover sending comments, the
 * per-row dialog for play, collect and the comment marker, popularity for other users' rows, and a
 * destroyed screen that takes no new rows.
 */
package com.cydemex.fish.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.fish.app.player.TVPPlayerActivity;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.fish.thirdparty.bmob.UserCenter;
import com.cydemex.fish.thirdparty.bmob.bean.Dynamic;
import com.cydemex.fish.thirdparty.bmob.bean.UserInfo;
import com.cydemex.webvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private DynamicFragment feed;
    private String me;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        me = UserCenter.getInstance(home).getUserId();
        home.findViewById(R.id.tvTab3).performClick();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vpPager);
        feed = (DynamicFragment) ((HomeActivity.SectionsPagerAdapter) pager.getAdapter()).getItem(2);
        // The seeded data is expected to give nine rows, and each test counts up from there.
        waitForRows(9);
    }

    private void waitForRows(final int count) throws Exception {
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: getCount counts adapter items, and more than one child
                // means rows are laid out, so row() and touch() find views.
                return feed.lsMsg.getCount() == count && feed.lsMsg.getChildCount() > 1;
            }
        });
    }

    /** The texts a row shows, as laid out in the list. */
    private List<String> row(int position) {
        List<String> texts = new ArrayList<String>();
        // The child index is the position minus the first visible position, so only rows on screen
        // can be read; for an off-screen position getChildAt returns null and the loop throws.
        ViewGroup row = (ViewGroup) feed.lsMsg.getChildAt(position - feed.lsMsg.getFirstVisiblePosition());
        for (int i = 0; i < row.getChildCount(); i++) {
            // Hidden fields drop out, so a row without a video lists fewer texts; every child is
            // cast to TextView.
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) row.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    private void send(String text) {
        feed.etInput.setText(text);
        feed.btnSend.performClick();
    }

    private void touch(int position) {
        // The position is used directly as a child index, so it matches row() only while the list
        // sits at the top.
        feed.lsMsg.performItemClick(feed.lsMsg.getChildAt(position), position, 0);
    }

    /** The user's popularity once the app's pending Bmob answers have run. */
    private static int popularOf(String userId) {
        // The first idle runs callbacks from earlier app writes, and the idle after the query lets
        // this query's onSuccess run.
        shadowOf(Looper.getMainLooper()).idle();
        final List<UserInfo> found = new ArrayList<UserInfo>();
        BmobQuery<UserInfo> query = new BmobQuery<UserInfo>(UserInfo.class);
        query.addWhereEqualTo("user_id", userId);
        // Errors are ignored, so a failed query shows up as the size assertion failing.
        query.findObjects(null, new FindListener<UserInfo>() {
            @Override
            public void onSuccess(List<UserInfo> list) {
                found.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        return found.get(0).getPopular();
    }

    @Test
    public void feedListsEveryonesPlaysAndCommentsNewestFirstAndShowsASentCommentOnTop() throws Exception {
        assertFalse(feed.vLoading.isShown());
        // A play row shows the action, the video between # marks and a time; a comment on a video
        // shows the user, the video and the text; a plain comment shows the user and the text.
        assertEquals("[点播, #示例电视剧02#, 2016-03-01 12:30:00]", row(0).toString());
        assertEquals("[e5f6a7b8, #示例电视剧01#, 第一集不错]", row(1).toString());
        assertEquals("[a1b2c3d4, 有什么推荐的电影吗]", row(2).toString());

        // A sent comment has no video, so its row holds the user id and the text; it goes on top
        // and the input is cleared.
        send("有人看过示例电影02吗");
        waitForRows(10);
        assertEquals("[" + me + ", 有人看过示例电影02吗]", row(0).toString());
        assertEquals("[点播, #示例电视剧02#, 2016-03-01 12:30:00]", row(1).toString());
        assertEquals("", feed.etInput.getText().toString());

        // once the screen is gone, its feed takes no more rows
        controller.pause().stop().destroy();
        // Written straight through BmobCenter after destroy; 500 ms of real time lets the answer
        // arrive from its thread, and dynamicList staying at 10 shows the destroyed fragment did
        // not add it.
        BmobCenter.getInstance(home).addCommentAction(null, "还有人在吗");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, feed.dynamicList.size());
    }

    @Test
    public void emptyTextSendsNothingAndMarkerCommentsOnTheLastTouchedVideo() throws Exception {
        // Empty text sends nothing: the count is still nine after idling.
        send("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, feed.lsMsg.getCount());

        // Touching row 3 opens the action dialog; btn3 closes it and puts the #...# marker in the
        // input.
        touch(3);
        assertTrue(feed.dialog.isShowing());
        feed.dialog.findViewById(R.id.btn3).performClick();
        assertFalse(feed.dialog.isShowing());
        assertEquals("#...#", feed.etInput.getText().toString());

        // Text that starts with the marker is sent as a comment on the last touched row's video:
        // the new row shows that video's name, its action is the comment action, and it keeps the
        // video URL.
        send(feed.etInput.getText() + "结局怎样");
        waitForRows(10);
        assertEquals("[" + me + ", #示例电影03#, 结局怎样]", row(0).toString());
        Dynamic comment = feed.msgAdapter.getItem(0);
        assertEquals("评论", comment.getAction());
        assertEquals("https://example.com/movie/3", comment.getVideo_url());
    }

    @Test
    public void dialogPlaysOrCollectsTheTouchedVideoAndBothShowOnTop() throws Exception {
        // btn1 starts the player on row 1's video and adds a play row by me on top.
        touch(1);
        feed.dialog.findViewById(R.id.btn1).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(TVPPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://example.com/tv/1", play.getStringExtra("url"));
        waitForRows(10);
        assertEquals(me, feed.msgAdapter.getItem(0).getUser_id());
        assertEquals("[点播, #示例电视剧01#]", row(0).subList(0, 2).toString());

        // btn2 collects the touched video, closes the dialog and adds a collect row by me on top.
        touch(4);
        feed.dialog.findViewById(R.id.btn2).performClick();
        assertFalse(feed.dialog.isShowing());
        waitForRows(11);
        assertEquals(me, feed.msgAdapter.getItem(0).getUser_id());
        assertEquals("[收藏, #示例电影03#]", row(0).subList(0, 2).toString());
    }

    @Test
    public void touchingAnotherUsersVideoRowAddsToTheirPopularityButNotOwnOrVideolessRows() throws Exception {
        // touch(5) raises e5f6a7b8's popularity to 1 without opening the dialog, and touch(3)
        // raises it to 2.
        touch(5);
        assertFalse(feed.dialog.isShowing());
        assertEquals(1, popularOf("e5f6a7b8"));

        touch(3);
        assertEquals(2, popularOf("e5f6a7b8"));

        // After the play row by me is on top, touching it opens the dialog but leaves my
        // popularity at 0 and e5f6a7b8's at 2.
        feed.dialog.findViewById(R.id.btn1).performClick();
        waitForRows(10);
        assertEquals(0, popularOf(me));
        touch(0);
        assertTrue(feed.dialog.isShowing());
        assertEquals(0, popularOf(me));
        assertEquals(2, popularOf("e5f6a7b8"));
    }
}
