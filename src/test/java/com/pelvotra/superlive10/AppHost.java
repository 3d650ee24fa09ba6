package com.pelvotra.superlive10;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvotra.superlive10.server.StubServer;
import com.pelvotra.superlive10.ui.activity.MainActivity;
import com.pelvotra.superlive10.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app in its host: the stub server on its port, the launcher activity through start-up
 * to the main page (and the start banner when one is cached). Prints each screen that opened and
 * the main web view's url and saves a PNG of each screen under target/app-host. Started by the
 * README's command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT, new File("stubs/server/data"));
        System.setProperty("network.probe", "127.0.0.1:" + server.getPort());
        File out = new File("target/app-host");
        out.mkdirs();
        try {
            // first launch: the guide, paged to its end and left by its button
            Activity start = open(Robolectric.buildActivity(StartActivity.class).setup().get(), out);
            ViewGroup layout = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
            ((ViewPager) layout.getChildAt(0)).setCurrentItem(2);
            layout.getChildAt(layout.getChildCount() - 1).performClick();
            follow(out, 60);
            // a later launch: the bundled page and the start banner that the first launch cached
            open(Robolectric.buildActivity(StartActivity.class).setup().get(), out);
            follow(out, 80);
        } finally {
            server.stop();
        }
    }

    private int screens;

    /** Runs the main looper and real time for ticks of 100 ms, opening each screen started. */
    private void follow(File out, int ticks) throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < ticks; i++) {
            runFor(100);
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                open(Robolectric.buildActivity(type, next).setup().get(), out);
            }
        }
    }

    private Activity open(Activity activity, File out) throws Exception {
        runFor(100);
        String name = activity.getClass().getSimpleName();
        System.out.println("screen opened: " + name);
        if (activity instanceof MainActivity) {
            WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("main web view loaded: " + Shadows.shadowOf(web).getLastLoadedUrl());
        }
        save(activity.getWindow().getDecorView(), new File(out, (screens++) + "-" + name + ".png"));
        return activity;
    }

    private static void runFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    private static void save(View view, File file) throws Exception {
        int w = view.getWidth() > 0 ? view.getWidth() : 360;
        int h = view.getHeight() > 0 ? view.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
