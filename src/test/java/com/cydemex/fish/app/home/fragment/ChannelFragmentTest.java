/*
 * Hosts a ChannelFragment alone in a bare FragmentActivity and checks what it builds from the
 * local server's channel answer and from its site row. It waits until both the channel grid and
 * the site row have children, then reads each grid cell's icon at child 0 and label at child 1.
 * Two malformed answers are fed straight into onTVPHttpResponse to show that the grid keeps its
 * five items. Last, it checks the intents started by tapping the first site tile and the second
 * channel.
 */
package com.cydemex.fish.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.browser.WebActivity;
import com.cydemex.fish.channel.ChannelDetailActivity;
import com.cydemex.fish.thirdparty.http.TVPUrls;
import com.cydemex.webvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelFragmentTest {

    @Test
    public void showsChannelsWithoutLiveAndSiteTilesThatOpenTheirScreens() throws Exception {
        Stage.up();
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelFragment fragment = new ChannelFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        final GridView grid = (GridView) activity.findViewById(R.id.list);
        final ViewGroup sites = (ViewGroup) activity.findViewById(R.id.siteView);
        // The channel list arrives on another thread, so the main looper is idled until both views
        // are filled.
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() > 0 && sites.getChildCount() > 0;
            }
        });
        // Gives the grid time to lay out its cells; getChildCount counts laid-out views, while
        // getCount counts adapter items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        List<String> names = new ArrayList<String>();
        List<Integer> icons = new ArrayList<Integer>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell is read as a ViewGroup with the icon first and the label second.
            ViewGroup item = (ViewGroup) grid.getChildAt(i);
            names.add(((TextView) item.getChildAt(1)).getText().toString());
            icons.add(shadowOf(((ImageView) item.getChildAt(0)).getDrawable()).getCreatedFromResId());
        }
        // No live channel is expected among the labels; icons are compared by the resource id they
        // were created from.
        assertEquals(Arrays.asList("电影", "电视剧", "动漫", "纪录片", "综艺"), names);
        assertEquals(Arrays.asList(R.drawable.movie, R.drawable.teleplay, R.drawable.animal,
                R.drawable.documentary, R.drawable.variety), icons);
        // answers with no channel list, or a malformed one, leave the grid as it is
        fragment.onTVPHttpResponse(TVPUrls.HOME_CHANNEL, "{}", null);
        fragment.onTVPHttpResponse(TVPUrls.HOME_CHANNEL, "{\"data\":\"电影\"}", null);
        assertEquals(5, grid.getCount());

        LinearLayout iqiyi = (LinearLayout) sites.getChildAt(0);
        assertEquals("爱奇艺", ((TextView) iqiyi.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.play_logo_iqiyi,
                shadowOf(((ImageView) iqiyi.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // The first site tile opens the browser on that site's URL.
        iqiyi.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/iqiyi", web.getStringExtra("url"));

        // Position 1 with id 1 is the second channel; its extras carry the channel name and its
        // type, here the string 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("电视剧", channel.getStringExtra("name"));
        assertEquals("2", channel.getStringExtra("type"));
    }
}
