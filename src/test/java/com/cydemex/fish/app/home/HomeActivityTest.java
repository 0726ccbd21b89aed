/*
 * Checks the home screen built after Stage.up: a three-page pager whose tabs and selection stay in
 * step, a navigation drawer toggled from the home button and closed by back, a double back to
 * exit, and a search box that sends input to the browser either as a URL or as a web search. setUp
 * builds the activity and idles the looper before each test. runFrames advances the clock and
 * draws the window so the drawer's slide finishes before its state is read. The exit path is
 * caught by a SecurityManager that throws on checkExit.
 */
package com.cydemex.fish.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.SearchView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.browser.WebActivity;
import com.cydemex.fish.app.home.fragment.DynamicFragment;
import com.cydemex.fish.app.home.fragment.RecommendFragment;
import com.cydemex.fish.app.home.fragment.ResourceFragment;
import com.cydemex.webvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs work posted while the activity started, so the update check has finished before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window so the drawer's slide animation runs, as a device's frames would. */
    private void runFrames() {
        View decor = activity.getWindow().getDecorView();
        // One bitmap is reused for every frame; only the drawing matters, not the pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 40 steps of 20 ms give 800 ms of looper time, with a draw after each so the drawer
        // computes its next position.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(new Canvas(bitmap));
        }
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawerlayout);
    }

    @Test
    public void startShowsThreePagesUnderTabsAndTabsFollowThePager() {
        assertTrue(activity.getActionBar().isShowing());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpPager);
        HomeActivity.SectionsPagerAdapter adapter = (HomeActivity.SectionsPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof RecommendFragment);
        assertTrue(adapter.getItem(1) instanceof ResourceFragment);
        assertTrue(adapter.getItem(2) instanceof DynamicFragment);
        assertTrue(activity.findViewById(R.id.tvTab1).isSelected());

        // A tab click moves the pager, and moving the pager without animation selects the matching
        // tab and clears the others.
        activity.findViewById(R.id.tvTab2).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        assertTrue(activity.findViewById(R.id.tvTab3).isSelected());
        assertFalse(activity.findViewById(R.id.tvTab1).isSelected());

        // A tab click is also expected to collapse an expanded search view.
        activity.searchItem.expandActionView();
        activity.findViewById(R.id.tvTab1).performClick();
        assertFalse(activity.searchItem.isActionViewExpanded());
        // the silent update check found nothing newer and said nothing
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeButtonTogglesDrawerAndBackClosesItThenAsksTwiceToExit() throws Exception {
        // RoboMenuItem with android.R.id.home plays the action-bar home button; drawerArrow
        // progress should reach exactly 1 when the drawer is open and 0 when it is closed.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        runFrames();
        assertTrue(drawer().isDrawerOpen(activity.layoutMenu));
        assertEquals(1f, activity.drawerArrow.getProgress(), 0f);

        activity.onBackPressed();
        runFrames();
        assertFalse(drawer().isDrawerOpen(activity.layoutMenu));
        assertEquals(0f, activity.drawerArrow.getProgress(), 0f);

        // With the drawer shut, back shows a toast instead of finishing; once more than 2 s have
        // passed, the next back counts as a first press again.
        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(2100); // the app reads the wall clock
        // Cleared so that the next assertion sees a new toast rather than the earlier one.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second press within 2 s calls System.exit; the manager turns that into a
        // SecurityException so the test JVM keeps running. The empty checkPermission lets every
        // other check pass, including the one needed to remove the manager afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onBackPressed();
            fail("the second back within 2 s exits");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally even when fail() fires, so later tests run without it.
            System.setSecurityManager(null);
        }
        // exit threw, so anything after it in the app never ran; isFinishing being true shows
        // finish() was called before the exit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchOpensBrowserOnUrlOrOnBaiduSearch() {
        SearchView searchView = (SearchView) activity.searchItem.getActionView();
        searchView.setQuery("example.com/v", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("example.com/v", intent.getStringExtra("url"));
        searchView.setQuery("https://example.com/v", true);
        assertEquals("https://example.com/v", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Other text becomes a search URL with the query percent-encoded as UTF-8: the spaces
        // become %20 rather than +, and & becomes %26, so it stays inside the wd value.
        searchView.setQuery("猫和老鼠 & 狗", true);
        assertEquals("http://www.baidu.com/s?wd=%E7%8C%AB%E5%92%8C%E8%80%81%E9%BC%A0%20%26%20%E7%8B%97",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
