/*
 * Resolves the launcher through the package manager, loads its class by name and builds it with
 * Robolectric's full setup, after Stage.up has started the local video-list server and seeded
 * Bmob. Control then passes to the main looper: an 11 s idle covers the recommend page's timer,
 * and waitFor polls until the loading layout is gone. Only after that is the decor re-measured,
 * printed and drawn. printTexts walks the view tree depth first and prunes any branch that is
 * hidden or off screen.
 */
package com.cydemex.fish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app's start (not part of the test run): launches the manifest's launcher activity with the
 * stand-ins running, lets it load, prints the texts on screen and writes target/home.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Stage.up();
        // The intent is limited to this app's package, so resolveActivity can only pick this app's
        // MAIN/LAUNCHER entry; if none is declared it returns null and the next line throws.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() runs create, start, resume and visible, so the window already has a decor view
        // with a size when it is measured below.
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("started " + info.activityInfo.name);

        // The recommend page asks the server after its 10 s timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // idleFor only runs main-looper tasks, and the server answer comes from another thread, so
        // waitFor sleeps and idles until the loading layout is GONE, failing after 10 s.
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(com.cydemex.webvideo.R.id.layoutLoading).getVisibility() == View.GONE;
            }
        });
        View decor = activity.getWindow().getDecorView();
        // Measuring with EXACTLY at the decor's current size and laying it out at 0,0 brings in
        // views added by the late answer before texts are read and pixels drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        System.out.println("title: " + activity.getActionBar().getTitle());
        printTexts(decor);

        // If the decor has zero width or height, createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Prints the texts of the views that are on the screen. */
    private static void printTexts(View view) {
        // A hidden or fully clipped group returns here before its children are visited, so none of
        // its children print either.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped; Button and EditText extend TextView, so their texts print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
