/*
 * Drives the home screen's second tab under Robolectric and checks its grid of site entries. It
 * checks the four captions in order, that the loading view is hidden, and what each kind of click
 * starts. A plain site entry starts WebActivity with url and rsName extras. The TV series entry
 * starts ChannelDetailActivity with name, type and isMovieType extras. Each click also records a
 * click_channel event in MobclickAgent.
 */
package com.cydemex.fish.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.browser.WebActivity;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.fish.channel.ChannelDetailActivity;
import com.cydemex.webvideo.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ResourceFragmentTest {

    /**
     * Walks the tree depth first in child order and adds the text of every TextView it meets to
     * out, then returns that same list. A view that is neither a TextView nor a ViewGroup adds
     * nothing.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void resourcePageShowsBmobWebsitesAndOpensBrowserOrChannelScreen() throws Exception {
        Stage.up();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tvTab2).performClick();
        final GridView grid = (GridView) home.findViewById(R.id.gvWebIcon);
        // The entries are not in the grid right after the tab click, so poll until all four
        // children are laid out before reading them.
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 4;
            }
        });
        assertEquals("[爱奇艺, 优酷, 电影, 电视剧]", texts(grid, new ArrayList<String>()).toString());
        assertFalse(((View) grid.getParent()).findViewById(R.id.layoutLoading).isShown());

        // Clears events recorded during setup, so the final assertion sees only the two clicks
        // below.
        MobclickAgent.clearEvents();
        // Position 1 is 优酷 in the caption order asserted above, and its click opens the browser
        // with that site's address.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/youku", web.getStringExtra("url"));
        assertEquals("优酷", web.getStringExtra("rsName"));

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent channel = shadowOf(home).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("电视剧", channel.getStringExtra("name"));
        assertEquals("2", channel.getStringExtra("type"));
        // The default true makes this check fail if the extra is missing, not only if it is true.
        assertFalse(channel.getBooleanExtra("isMovieType", true));
        assertEquals("[click_channel:优酷, click_channel:电视剧]", MobclickAgent.getEvents().toString());
    }
}
