/*
 * Checks the recommend page of the home screen: the first page loads only after a 10 s timer, a
 * pull-up at the end of the staggered grid loads page two and then reports no more, and a cached
 * page shows at once. A pull-down at the top reloads page one, failed loads retry every 10 s until
 * one succeeds, and cover touches open the browser. Gestures are real MotionEvent sequences
 * dispatched to the pull-to-refresh frame, and the main looper's clock is advanced by hand, while
 * Stage.waitFor covers answers that arrive on server threads. covers() leaves out the adapter's
 * header and footer, so one page gives 30 covers and two give 40.
 */
package com.cydemex.fish.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydemex.fish.Stage;
import com.cydemex.fish.app.browser.WebActivity;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.fish.thirdparty.http.TVPUrls;
import com.cydemex.fish.view.RefreshFooter;
import com.cydemex.webvideo.R;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecommendFragmentTest {

    /**
     * The app keeps its cached first page under this key in the SP_FISH_APP preferences; the tests
     * both seed it and read it.
     */
    private static final String CACHE_KEY = "DATA_RECOMMEMD_STAGGER_LIST";

    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private String base;

    private void start() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // 100 ms lets the first layout and any cached page show, well short of the 10 s timer.
        idle(100);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles for ms, then lets any answer asked for meanwhile arrive from the server. */
    private void idleThenLetAnswersArrive(long ms) throws InterruptedException {
        idle(ms);
        // The sleep gives server threads real time to answer, and the idle runs what they posted;
        // it is used where nothing is expected to change, so there is no condition to wait for.
        Thread.sleep(1000);
        idle(100);
    }

    private StaggeredGridView grid() {
        return (StaggeredGridView) activity.findViewById(R.id.grid_view);
    }

    /** Recommend items in the grid (its adapter also holds the 1-px header and footer). */
    private int covers() {
        // An adapter count of 32 means 30 covers, and an empty grid gives 0.
        return grid().getAdapter().getCount() - 2;
    }

    private void waitForCovers(final int count) throws Exception {
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return covers() == count;
            }
        });
        // Lets the grid lay out the new items before shown views are read.
        idle(100);
    }

    private View shownCover(String name) {
        ViewGroup grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tvName = (TextView) grid.getChildAt(i).findViewById(R.id.tvName);
            // Children without a tvName, such as the header and footer, give null and are skipped;
            // the first match wins.
            if (tvName != null && name.contentEquals(tvName.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private List<String> shownTexts(int id) {
        List<String> texts = new ArrayList<String>();
        ViewGroup grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = (TextView) grid.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private String footerText() {
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.ptr_frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Only an exact RefreshFooter class matches, and null is returned when none is a
            // child.
            if (frame.getChildAt(i).getClass() == RefreshFooter.class) {
                return ((TextView) frame.getChildAt(i).findViewById(R.id.tvText)).getText().toString();
            }
        }
        return null;
    }

    /** A finger drag of dy px on the pull-to-refresh frame, in ten slow steps. */
    private void drag(int dy) {
        View frame = activity.findViewById(R.id.ptr_frame);
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        // The start is shifted by −dy/2 so the drag is centred on the frame: on a frame h px high,
        // dy = −300 runs from h/2 + 150 up to h/2 − 150.
        float y = frame.getHeight() / 2f - dy / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 100 ms apart, each one dy/10 further, then the up at 1100 ms; a negative
            // dy swipes up and a positive dy pulls down.
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(100);
    }

    /** Short swipes up until the grid's last row (its footer) is on screen; too short to pull. */
    private void scrollToEnd() {
        // Capped at 100 drags so that a grid which never shows its footer cannot loop forever; the
        // last idle lets the scroll and footer settle.
        for (int i = 0; i < 100 && grid().getLastVisiblePosition() < grid().getAdapter().getCount() - 1; i++) {
            drag(-100);
        }
        idle(1000);
    }

    private void scrollToTop() {
        // A negative distance means the first row sits above the top edge; 100 px drags down bring
        // it back.
        for (int i = 0; i < 100 && grid().getDistanceToTop() < 0; i++) {
            drag(100);
        }
        idle(1000);
    }

    private String cachedPage() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP_FISH_APP", Context.MODE_PRIVATE)
                .getString(CACHE_KEY, null);
    }

    @Test
    public void startShowsPageOneAndPullUpAtTheEndShowsPageTwoThenNoMore() throws Exception {
        Stage.up();
        start();
        idle(11000); // the first ask waits for the 10 s timer
        waitForCovers(30);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(Arrays.asList("山间清晨", "海边日落", "城市夜跑", "雨后小巷", "雪地里的猫", "老街烧饼"),
                shownTexts(R.id.tvName));
        assertEquals(Arrays.asList("电视剧", "综艺", "动漫", "纪录片", "音乐", "体育"), shownTexts(R.id.tvTag));
        View cover = shownCover("城市夜跑").findViewById(R.id.imageView1); // "600*800"
        // The cover's height follows its size string: width 600 and height 800, so a 300 px wide
        // image should be 400 px tall.
        assertEquals(cover.getWidth() * 800 / 600, cover.getHeight());

        // At the end a 300 px pull-up loads page two, 30 + 10 = 40 covers; one more pull-up keeps
        // 40 and switches the footer to the no-more text.
        scrollToEnd();
        drag(-300);
        waitForCovers(40);
        scrollToEnd();
        assertTrue(shownCover("一个人的旅行") != null);

        drag(-300);
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有更多了".equals(footerText());
            }
        });
        assertEquals(40, covers());
    }

    @Test
    public void cacheShowsAtOnceHoldsOnlyPageOneAndPullDownAtTheTopReloadsIt() throws Exception {
        Stage.up();
        // The seeded cache holds one Video item, so that single cover should show as soon as the
        // page starts, with the loading layout gone.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_FISH_APP", Context.MODE_PRIVATE).edit()
                .putString(CACHE_KEY, "{\"result\":1,\"data\":[{\"coverImgSize\":\"720*405\",\"videoName\":\"缓存的视频\","
                        + "\"categoryName\":\"电影\",\"openType\":\"Video\",\"sourceUrl\":\"https://example.com/c\"}]}")
                .commit();
        start();
        assertEquals(1, covers());
        assertEquals(Arrays.asList("缓存的视频"), shownTexts(R.id.tvName));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
        drag(-300); // pull-up on the cached page before the timed load: page 1 again replaces it
        waitForCovers(30);

        idle(11000);
        waitForCovers(30); // page 1 replaces the cached page and is cached
        // Page one is cached with 30 items; after page two appends, the cache still has 30 items,
        // led by the same first item.
        assertEquals(30, JSON.parseObject(cachedPage()).getJSONArray("data").size());
        drag(-300); // not at the end: no next page
        idleThenLetAnswersArrive(1000);
        assertEquals(30, covers());

        scrollToEnd();
        drag(-300);
        waitForCovers(40);
        assertEquals("山间清晨", JSON.parseObject(cachedPage()).getJSONArray("data").getJSONObject(0).getString("videoName"));
        assertEquals(30, JSON.parseObject(cachedPage()).getJSONArray("data").size());

        idle(1000); // the footer slides back
        drag(300); // not at the top: no reload
        idleThenLetAnswersArrive(1000);
        assertEquals(40, covers());
        // Back at the top the count is still 40, and only the pull-down then replaces both pages
        // with page one, 30 covers led by its first item.
        scrollToTop();
        assertEquals(40, covers());
        drag(300);
        waitForCovers(30);
        assertEquals("山间清晨", shownTexts(R.id.tvName).get(0));
    }

    @Test
    public void failedLoadRetriesEvery10sUntilOneSucceeds() throws Exception {
        base = Stage.up();
        // The data URL goes to /gone, so the timed load ends with the loading layout hidden and 0
        // covers.
        TVPUrls.HOME_RECOMMEND_DATA.setUrl(base + "/gone");
        start();
        idle(11000);
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.layoutLoading).getVisibility() == View.GONE;
            }
        });
        assertEquals(0, covers());

        // With the URL restored, the retry 10 s later loads page one.
        TVPUrls.HOME_RECOMMEND_DATA.setUrl(base + "/v/homePageVideoList");
        idle(10000);
        waitForCovers(30);
        scrollToEnd();
        drag(-300);
        waitForCovers(40);
        idleThenLetAnswersArrive(20000); // no more timed reloads of page 1 after a success
        assertEquals(40, covers());

        start(); // closed before any load succeeded: no more retries
        RecommendFragment feed = (RecommendFragment) ((HomeActivity.SectionsPagerAdapter)
                ((ViewPager) activity.findViewById(R.id.vpPager)).getAdapter()).getItem(0);
        // start idled only 100 ms, before the timer's first load, so destroying the screen must
        // leave no getDataRunnable pending on myHandler.
        controller.pause().stop().destroy();
        assertFalse(feed.myHandler.hasCallbacks(feed.getDataRunnable));
    }

    @Test
    public void touchingACoverOpensTheBrowserOnItsSourceUrlUnlessItIsMedia() throws Exception {
        Stage.up();
        start();
        idle(11000);
        waitForCovers(30);
        String[] names = {"山间清晨", "海边日落", "城市夜跑"}; // Media, Video, Website
        List<Intent> started = new ArrayList<Intent>();
        for (String name : names) {
            View image = shownCover(name).findViewById(R.id.imageView1);
            long t = SystemClock.uptimeMillis();
            // A down and up 50 ms apart at (10,10) inside the image is a tap;
            // getNextStartedActivity returns the latest started intent, or null when none was
            // started.
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            started.add(shadowOf(activity).getNextStartedActivity());
        }
        // The Media cover starts nothing, while the Video and Website covers open WebActivity on
        // their source URLs.
        assertNull(started.get(0));
        assertEquals(WebActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("https://example.com/video/2", started.get(1).getStringExtra("url"));
        assertEquals(WebActivity.class.getName(), started.get(2).getComponent().getClassName());
        assertEquals("https://example.com/video/3", started.get(2).getStringExtra("url"));
    }
}
