/*
 * Checks the history and collection screens, which list this user's 点播 and 收藏 rows. open clicks a
 * drawer row, builds the started screen and waits for its loading view to hide. shown idles the
 * looper and reads the video names, and touchFirstRow opens the first row's dialog and presses one
 * of its buttons. Rows are added either through the home feed's row dialog or directly with
 * Fisher.playVideo and BmobCenter.collect. Deletion is checked in the list and again in the stored
 * rows.
 */
package com.cydemex.fish.app.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.Fisher;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.fish.app.home.bean.VideoInfo;
import com.cydemex.fish.app.player.TVPPlayerActivity;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.fish.thirdparty.bmob.UserCenter;
import com.cydemex.fish.thirdparty.bmob.bean.Dynamic;
import com.cydemex.webvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

/**
 * History (job 9) and collection (job 10): the same screen over this user's "点播" or "收藏" rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndCollectTest {

    /**
     * Built fresh in setUp, and every screen under test is opened from its drawer.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Fails if the drawer row starts a class other than screen. The loading view hiding means the
     * query has answered, even when it found no rows.
     */
    private Activity open(int drawerRow, Class<? extends Activity> screen) throws Exception {
        home.findViewById(drawerRow).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.findViewById(R.id.layoutLoading).isShown();
            }
        });
        return activity;
    }

    /** The video names the list shows. */
    private static String shown(Activity activity) {
        // Idles first, so a list refresh after a delete is laid out before the children are read.
        // Only laid-out children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvVideoName)).getText().toString());
        }
        return names.toString();
    }

    /** Touches the first row and presses a button of its dialog. */
    private static void touchFirstRow(Activity activity, int button) {
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        // Passing the first child at position 0 makes the list's item listener act on the first
        // row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Either button must close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Opens the screen empty, then adds 示例电影03 from the feed's row dialog, opens it again and plays it. */
    private void listsWhatTheFeedAddsAndPlaysIt(int drawerRow, Class<? extends Activity> screen, String emptyToast,
                                                int feedButton) throws Exception {
        // Cleared so the empty-list toast checked below can only come from this open.
        ShadowToast.reset();
        Activity activity = open(drawerRow, screen);
        assertEquals(emptyToast, ShadowToast.getTextOfLatestToast());
        assertEquals("[]", shown(activity));

        home.findViewById(R.id.tvTab3).performClick();
        final ListView feed = (ListView) home.findViewById(R.id.lvMsg);
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for all nine entries keeps position 3 at the entry shown later as
                // #示例电影03#.
                return feed.getCount() == 9;
            }
        });
        feed.performItemClick(null, 3, 0);
        ShadowDialog.getLatestDialog().findViewById(feedButton).performClick();
        // Takes the feed button's started intent, if any, off the queue, so later reads see only
        // newer starts.
        shadowOf(home).getNextStartedActivity();

        ShadowToast.reset();
        activity = open(drawerRow, screen);
        // This time no toast is shown, because the list is no longer empty.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("[#示例电影03#]", shown(activity));
        touchFirstRow(activity, R.id.btn1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(TVPPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://example.com/movie/3", play.getStringExtra("url"));
    }

    @Test
    public void historyListsThisUsersPlaysAndPlaysOneAgain() throws Exception {
        listsWhatTheFeedAddsAndPlaysIt(R.id.vHistory, HistoryActivity.class, "没找到播放历史哦!!", R.id.btn1);
    }

    @Test
    public void collectionListsThisUsersCollectedVideosAndPlaysOne() throws Exception {
        listsWhatTheFeedAddsAndPlaysIt(R.id.vCollect, CollectActivity.class, "没找到收藏哦!!", R.id.btn2);
    }

    @Test
    public void deleteRemovesTheTouchedRowFromBmobAndTheList() throws Exception {
        // Adds a play and a collection for 01, then for 02, idling after each pair so the writes
        // are stored in that order.
        for (int i = 1; i <= 2; i++) {
            VideoInfo video = new VideoInfo("示例电影0" + i, "https://example.com/movie/" + i);
            Fisher.playVideo(home, video);
            BmobCenter.getInstance(home).collect(video);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Activity activity : new Activity[]{open(R.id.vHistory, HistoryActivity.class),
                open(R.id.vCollect, CollectActivity.class)}) {
            // Newest first: 02 was added last, so it is the first row on both screens.
            assertEquals("[#示例电影02#, #示例电影01#]", shown(activity));
            // On a list row, btn2 deletes the row, here 02.
            touchFirstRow(activity, R.id.btn2);
            assertEquals("[#示例电影01#]", shown(activity));
        }

        final List<String> stored = new ArrayList<String>();
        BmobQuery<Dynamic> query = new BmobQuery<Dynamic>(Dynamic.class);
        // Reads back every stored row of this user, of both actions, to show the deletes reached
        // storage and not just the list.
        query.addWhereEqualTo("user_id", UserCenter.getInstance(home).getUserId());
        // onError adds nothing, so a failed query leaves stored empty and the assertion below
        // fails.
        query.findObjects(null, new FindListener<Dynamic>() {
            @Override
            public void onSuccess(List<Dynamic> list) {
                for (Dynamic dynamic : list) {
                    stored.add(dynamic.getAction() + dynamic.getVideo_title());
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // One play row and one collect row are left, both for 01, each written as its action label
        // followed by its title.
        assertEquals("[点播示例电影01, 收藏示例电影01]", stored.toString());
    }
}
