/*
 * Exercises the video player screen under Robolectric, with ShadowMediaPlayer supplying each
 * stream's duration and prepare delay. Each test registers media, then calls open, which builds
 * the activity and waits in playing until the VideoView reports it is playing. The test then
 * advances the main looper with play to step simulated playback time. The tests check the clock
 * texts and seek bar, pause and resume, the controller bar's auto-hide and percent seeking, and
 * which intent field picks the stream. They also check release on leave, and that completion
 * finishes the activity while an error or a stopped load does not.
 */
package com.cydemex.fish.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.fish.app.home.bean.VideoInfo;
import com.cydemex.fish.app.player.view.ScrollMessageView;
import com.cydemex.fish.app.player.view.TVPControllerView;
import com.cydemex.fish.app.sidebar.HistoryActivity;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.webvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import tv.danmaku.ijk.media.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class TVPPlayerActivityTest {

    /**
     * Default stream; setUp registers it as 125000 ms long, which the screen shows as 02:05.
     */
    private static final String URL = "http://v.example.com/cat.mp4";

    /**
     * controller, activity and vv are replaced on each open, so after a second open they refer
     * only to the newest player.
     */
    private ActivityController<TVPPlayerActivity> controller;
    private TVPPlayerActivity activity;
    private VideoView vv;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        media(URL, 125000);
    }

    /** Registers the media as a device would find the stream: its length, prepared in 1 s. */
    private static ShadowMediaPlayer.MediaInfo media(String url, int durationMs) {
        // The returned info lets a test schedule further events, such as an error, on the stream
        // before it is opened.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return info;
    }

    private void open(Intent intent) throws Exception {
        // Points the given intent at the player while keeping its extras and data, so intents
        // captured from other screens can be reused.
        intent.setClass(RuntimeEnvironment.getApplication(), TVPPlayerActivity.class);
        controller = Robolectric.buildActivity(TVPPlayerActivity.class, intent).setup();
        activity = controller.get();
        vv = (VideoView) activity.findViewById(R.id.video_view);
        playing();
    }

    /**
     * Lets time pass in real and player steps until the video plays: PlayerPresenter stops the
     * last load and starts the new one on its own thread.
     */
    private void playing() throws Exception {
        // Gives up after 250 rounds of 20 ms, about 5 s of both wall time and looper time. The
        // sleep lets the presenter's thread run, and the looper step moves the shadow player
        // forward.
        for (int i = 0; !vv.isPlaying(); i++) {
            assertTrue("never played", i < 250);
            Thread.sleep(20);
            play(20);
        }
    }

    private void play(long ms) {
        // Advances the main looper's clock by ms and runs everything that falls due in that span,
        // which moves the shadow player's position and fires the posted clock updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playFromHistoryPreparesShowsTimesPausesResumesAndClosesOnCompletion() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Stores a play row for the stream, so the history list has one entry to touch.
        BmobCenter.getInstance(home).addPlayAction(new VideoInfo("猫", URL));
        home.findViewById(R.id.vHistory).performClick();
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.lvList);
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        // Touching row 0 opens a dialog whose btn1 starts the player with the history screen's
        // intent.
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();

        open(shadowOf(history).getNextStartedActivity());
        // the tips scrolled in, the newest at the bottom, and went with the loading view
        ScrollMessageView tips = (ScrollMessageView) activity.findViewById(R.id.logView);
        assertEquals("正在加载视频...", ((TextView) tips.getChildAt(2)).getText().toString());
        assertEquals(View.INVISIBLE, tips.getVisibility());
        assertSame(activity.hideAnim, activity.findViewById(R.id.vloading).getAnimation());

        // Five seconds of looper time after playback began gives 00:05, and the 125000 ms duration
        // gives 02:05.
        play(5000);
        assertEquals("00:05", text(R.id.tvCurTime));
        assertEquals("02:05", text(R.id.tvSumTime));
        // Progress is a percentage of the duration: 5000 of 125000 ms is 4 after integer division.
        assertEquals(4, ((SeekBar) activity.findViewById(R.id.sbProgress)).getProgress());

        // The first tap shows the controller bar, so that ivPlay can then be pressed to pause.
        activity.findViewById(R.id.view_holder).performClick();
        activity.findViewById(R.id.ivPlay).performClick();
        assertFalse(vv.isPlaying());
        // The clock stays at 00:05 through 3 s of pause; after resuming, 2 s more gives 00:07, so
        // paused time is not counted.
        play(3000);
        assertEquals("00:05", text(R.id.tvCurTime));
        activity.findViewById(R.id.ivPlay).performClick();
        play(2000);
        assertEquals("00:07", text(R.id.tvCurTime));
        assertFalse(activity.isFinishing());

        // 118 s more takes playback from 7 s past the 125 s end, so completion fires and the
        // activity finishes.
        play(118000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlExtraComesBeforeDataAndDataIsWholeUriWithSchemeElseItsPath() throws Exception {
        media("http://v.example.com/dog.mp4", 60000);
        media("http://v.example.com/a%20b.mp4", 70000);
        media("/sdcard/a b.mp4", 80000);

        // Both a url extra and data are set; the 125000 duration shows that the extra's stream was
        // chosen over dog.mp4's 60000.
        open(new Intent().putExtra("url", URL).setData(Uri.parse("http://v.example.com/dog.mp4")));
        assertEquals(125000, vv.getDuration());
        // With a scheme, the whole URI string with its escape is the source: a%20b.mp4 is
        // registered with 70000.
        open(new Intent().setData(Uri.parse("http://v.example.com/a%20b.mp4")));
        assertEquals(70000, vv.getDuration());
        // Without a scheme, only the decoded path is used: /sdcard/a b.mp4 is registered with
        // 80000.
        open(new Intent().setData(Uri.parse("/sdcard/a%20b.mp4")));
        assertEquals(80000, vv.getDuration());
    }

    @Test
    public void returningResumesAtThePlaceLeftAndOnlyAPreparedLoadClosesOnCompletion() throws Exception {
        open(new Intent().putExtra("url", URL));
        play(5000);
        assertEquals("00:05", text(R.id.tvCurTime));
        // Pausing the activity stops playback, so 3 s of looper time must not move the clock.
        controller.pause();
        play(3000);
        assertFalse(vv.isPlaying());
        controller.resume();
        // Resuming reloads the stream, which needs its prepare delay, so wait until it plays
        // again.
        playing();
        // stopping the last load for the reload reported no completion
        assertFalse(activity.isFinishing());
        play(1000);
        // One more second gives 00:06, so playback restarted from the 5 s mark rather than from
        // zero.
        assertEquals("00:06", text(R.id.tvCurTime));

        // 119 s from 6 s passes the 125 s end, so the prepared load's completion finishes the
        // activity.
        play(119000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingReleasesThePlayerAndStopsTheTimeUpdates() throws Exception {
        open(new Intent().putExtra("url", URL));
        play(2000);
        controller.pause().stop().destroy();
        // A duration of 0 shows that the player was released.
        assertEquals(0, vv.getDuration());
        ((TextView) activity.findViewById(R.id.tvCurTime)).setText("");
        // After the clock text is blanked, 2 s more must write no new time, so the periodic update
        // has stopped.
        play(2000);
        assertEquals("", text(R.id.tvCurTime));
    }

    @Test
    public void tapTogglesTheBarWhichHidesAfterFullEightSecondsAndItsSeekBarSeeksByPercent() throws Exception {
        open(new Intent().putExtra("url", URL));
        View holder = activity.findViewById(R.id.view_holder);
        TVPControllerView bar = (TVPControllerView) activity.findViewById(R.id.tvpPC);
        // The bar starts hidden, and each tap on view_holder toggles it.
        assertFalse(bar.isShown());
        holder.performClick();
        assertTrue(bar.isShown());
        play(5000);
        holder.performClick();
        assertFalse(bar.isShown());
        holder.performClick();
        // shown again at 5 s: the first show's hide at 8 s no longer applies
        play(4000);
        assertTrue(bar.isShown());
        // At 13 s, a full 8 s after the second show, the bar has hidden.
        play(4000);
        assertFalse(bar.isShown());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.sbProgress);
        // Calls the listener directly, as a user drag would: 50 of 100 on a 125000 ms stream seeks
        // to 62500.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        // Runs the pending main-looper work so the seek takes effect before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(62500, vv.getCurrentPosition());
    }

    @Test
    public void anErrorStopsTheTimeUpdates() throws Exception {
        // The shadow player reports a server-died error 2.5 s into the stream.
        media(URL, 125000).scheduleErrorAtOffset(2500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        open(new Intent().putExtra("url", URL));
        play(2000);
        assertEquals("00:02", text(R.id.tvCurTime));
        // The clock stays frozen at the last update before the 2.5 s error, and the error, unlike
        // completion, leaves the activity running.
        play(3000);
        assertEquals("00:02", text(R.id.tvCurTime));
        assertFalse(activity.isFinishing());
    }
}
