/*
 * Drives the app in Robolectric from the home screen's resource page into the channel screen and
 * checks what that screen lists, loads and starts. setUp calls Stage.up() and then builds a fully
 * set-up HomeActivity, which every test starts from. openFromResourcePage switches to the second
 * tab, waits for the grid to hold the wanted item, clicks it, and builds the channel activity from
 * the intent that click started. grid and titles read the channel screen's grid by its place in
 * the layout and turn its adapter items into Video titles, so screens can be compared as plain
 * lists of strings.
 */
package com.cydemex.fish.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.browser.WebActivity;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.fish.thirdparty.bmob.bean.Video;
import com.cydemex.webvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChannelDetailActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Touches the resource page's item at the position and opens the channel screen it starts. */
    private ChannelDetailActivity openFromResourcePage(final int position) throws Exception {
        home.findViewById(R.id.tvTab2).performClick();
        final GridView sites = (GridView) home.findViewById(R.id.gvWebIcon);
        // The resource grid fills only after the tab switch, so the click waits until the grid has
        // more children than the position; for position 2 that means at least three children.
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sites.getChildCount() > position;
            }
        });
        // The position is passed as the id as well, and the activity this starts is then read from
        // the home activity's shadow.
        sites.performItemClick(sites.getChildAt(position), position, position);
        return open(shadowOf(home).getNextStartedActivity());
    }

    private ChannelDetailActivity open(Intent intent) {
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup().get();
        // Runs what is queued on the main looper, so anything the new screen posted while being
        // set up has run before the caller reads its grid.
        shadowOf(Looper.getMainLooper()).idle();
        return channel;
    }

    private static GridView grid(ChannelDetailActivity channel) {
        // Goes by layout position: the content view's first child is taken as the screen's root,
        // and that root's second child (index 1) as the grid, so reordering the layout breaks this
        // cast.
        ViewGroup root = (ViewGroup) ((ViewGroup) channel.findViewById(android.R.id.content)).getChildAt(0);
        return (GridView) root.getChildAt(1);
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<String>();
        // Each adapter item is cast to Video, so an adapter holding anything else fails here with
        // a ClassCastException.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((Video) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void channelScreenShowsEighteenOfTheTypeInThreeColumnsAndMoreAtTheEnd() throws Exception {
        ChannelDetailActivity channel = openFromResourcePage(2);
        assertEquals("电影", channel.getActionBar().getTitle());
        GridView grid = grid(channel);
        assertEquals(3, grid.getNumColumns());
        List<String> titles = titles(grid);
        assertEquals(18, titles.size());
        assertEquals("示例电影01", titles.get(0));
        assertEquals("示例电影18", titles.get(17));

        // Selecting the last loaded item (index 17 of 18) and idling the looper makes the screen
        // fetch more, and the list grows from 18 to 20 titles.
        grid.setSelection(17);
        shadowOf(Looper.getMainLooper()).idle();
        titles = titles(grid);
        assertEquals(20, titles.size());
        assertEquals("示例电影20", titles.get(19));

        // A null view is enough for the click; position 19 is the twentieth title, whose address
        // and name must arrive in the "url" and "rsName" extras.
        grid.performItemClick(null, 19, 19);
        Intent web = shadowOf(channel).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/movie/20", web.getStringExtra("url"));
        assertEquals("示例电影20", web.getStringExtra("rsName"));
    }

    @Test
    public void intentDecidesTypeColumnsAndTitleAlsoThroughIntoActiviy() throws Exception {
        // Position 3 on the resource page gives a two-column grid of six titles, where position 2
        // gave three columns and eighteen titles.
        GridView grid = grid(openFromResourcePage(3));
        assertEquals(2, grid.getNumColumns());
        assertEquals("[示例电视剧01, 示例电视剧02, 示例电视剧03, 示例电视剧04, 示例电视剧05, 示例电视剧06]",
                titles(grid).toString());

        // With a null second argument and type 2, the screen is titled 其他 yet lists the same
        // titles as the screen opened from position 3.
        ChannelDetailActivity.intoActiviy(home, null, 2);
        ChannelDetailActivity other = open(shadowOf(home).getNextStartedActivity());
        assertEquals("其他", other.getActionBar().getTitle());
        assertEquals(titles(grid), titles(grid(other)));
    }
}
