/*
 * Tests the settings screen opened from the home drawer: the cache size it shows, clearing both
 * cache directories, and the update check. The latest version is read from a system property that
 * each test sets and tearDown clears. A version newer than the installed 1.0 brings a 发现新版本
 * dialog, both from the settings tap and at home screen startup. An equal version only shows the
 * 没有更新 toast.
 */
package com.cydemex.fish.app.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.webvideo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MobclickAgent.clearEvents();
    }

    @After
    public void tearDown() {
        // Cleared so a version set by one test cannot bring an update dialog into another.
        System.clearProperty(UmengUpdateAgent.LATEST_VERSION_PROPERTY);
    }

    private SettingActivity openSettings() {
        home.findViewById(R.id.vSetting).performClick();
        return Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks the first view whose text matches, then runs whatever the click posted to the main
     * looper.
     */
    private static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes that many zero bytes, so the file's size on disk is exactly the given count.
        out.write(new byte[bytes]);
        out.close();
    }

    private static String sizeShown(Activity settings) {
        return ((TextView) settings.findViewById(R.id.cacleSize)).getText().toString();
    }

    @Test
    public void showsCacheSizeClearsItAndOffersTheNewerVersion() throws Exception {
        // 1 MB in the internal cache plus 0.5 MB in the external cache gives the 1.5M shown, and
        // files in nested folders are counted.
        write(new File(home.getCacheDir(), "img/1/a"), 1024 * 1024);
        write(new File(home.getExternalCacheDir(), "web/b"), 512 * 1024);
        final SettingActivity settings = openSettings();
        assertEquals("[click_sidebar_item:设置]", MobclickAgent.getEvents().toString());
        assertEquals("1.5M", sizeShown(settings));

        tap(settings, "清除缓存");
        // Clearing does not finish within the tap, so poll until the label reads 0M.
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0M".equals(sizeShown(settings));
            }
        });
        // Both roots are left with no files or subfolders, while the roots themselves still exist.
        assertEquals(0, home.getCacheDir().list().length);
        assertEquals(0, home.getExternalCacheDir().list().length);

        System.setProperty(UmengUpdateAgent.LATEST_VERSION_PROPERTY, "1.1");
        tap(settings, "检查更新");
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void onlyANewerVersionBringsTheUpdateDialog() {
        System.setProperty(UmengUpdateAgent.LATEST_VERSION_PROPERTY, "1.0"); // the installed one
        tap(openSettings(), "检查更新");
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
        // A new home screen runs the startup check, and with version 1.0 it must show no dialog.
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 1.0.1 counts as newer than 1.0, so a third version part is compared too.
        System.setProperty(UmengUpdateAgent.LATEST_VERSION_PROPERTY, "1.0.1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
