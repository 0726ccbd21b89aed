package com.cydemex.fish.app.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cydemex.fish.Stage;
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

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private CollectActivity openCollection() throws Exception {
        home.findViewById(R.id.vCollect).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), intent.getComponent().getClassName());
        final CollectActivity collection = Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !collection.vLoading.isShown();
            }
        });
        return collection;
    }

    /** The video names the list shows. */
    private static List<String> shown(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvVideoName)).getText().toString());
        }
        return names;
    }

    @Test
    public void collectionListsThisUsersCollectedVideosAndPlaysOne() throws Exception {
        ShadowToast.reset();
        CollectActivity collection = openCollection();
        assertEquals("没找到收藏哦!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, collection.lvList.getCount());

        // collect 示例电影03 from the feed's row dialog
        home.findViewById(R.id.tvTab3).performClick();
        final ListView feed = (ListView) home.findViewById(R.id.lvMsg);
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.getCount() == 9;
            }
        });
        feed.performItemClick(null, 3, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();

        ShadowToast.reset();
        collection = openCollection();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("[#示例电影03#]", shown(collection.lvList).toString());
        collection.lvList.performItemClick(collection.lvList.getChildAt(0), 0, 0);
        assertTrue(collection.dialog.isShowing());
        collection.dialog.findViewById(R.id.btn1).performClick();
        assertFalse(collection.dialog.isShowing());
        Intent play = shadowOf(collection).getNextStartedActivity();
        assertEquals(TVPPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://example.com/movie/3", play.getStringExtra("url"));
    }

    @Test
    public void deleteRemovesTheTouchedVideoFromBmobAndTheList() throws Exception {
        BmobCenter.getInstance(home).collect(new VideoInfo("示例电影01", "https://example.com/movie/1"));
        BmobCenter.getInstance(home).collect(new VideoInfo("示例电影02", "https://example.com/movie/2"));
        CollectActivity collection = openCollection();
        assertEquals("[#示例电影02#, #示例电影01#]", shown(collection.lvList).toString());

        collection.lvList.performItemClick(collection.lvList.getChildAt(0), 0, 0);
        collection.dialog.findViewById(R.id.btn2).performClick();
        assertFalse(collection.dialog.isShowing());
        assertEquals("[#示例电影01#]", shown(collection.lvList).toString());

        final List<Dynamic> stored = new ArrayList<Dynamic>();
        BmobQuery<Dynamic> query = new BmobQuery<Dynamic>(Dynamic.class);
        query.addWhereEqualTo("user_id", UserCenter.getInstance(home).getUserId());
        query.findObjects(null, new FindListener<Dynamic>() {
            @Override
            public void onSuccess(List<Dynamic> list) {
                stored.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored.size());
        assertEquals("示例电影01", stored.get(0).getVideo_title());
    }
}
