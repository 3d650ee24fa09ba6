package com.pelvotra.superlive10;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.pelvotra.superlive10.model.BaseRetrofit;
import com.pelvotra.superlive10.server.StubServer;

import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stub server on a free port with the app pointed at it, the bridge of
 * a screen's web view, and running the main looper while background work goes on.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stub server on a free port over dataDir and points the app and the probe at it. */
    public static StubServer startServer(File dataDir) throws IOException {
        StubServer server = StubServer.start(0, dataDir);
        BaseRetrofit.setBaseUrl(server.getBaseUrl());
        System.setProperty("network.probe", "127.0.0.1:" + server.getPort());
        return server;
    }

    public static StubServer startServer() throws IOException {
        return startServer(new File("stubs/server/data"));
    }

    /** The web view that the screen handed to SDKActivity.setWebView. */
    public static WebView webView(Activity activity) {
        return ReflectionHelpers.getField(activity, "mWebView");
    }

    public static ShadowWebView shadowWeb(Activity activity) {
        return shadowOf(webView(activity));
    }

    /** The bridge object the screen's page reaches as window.AndroidJs. */
    public static <T> T bridge(Activity activity) {
        return (T) shadowWeb(activity).getJavascriptInterface("AndroidJs");
    }

    /** Runs the main looper for millis of its clock, in real time too, so that Rx threads finish. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the page's last evaluated script starts with prefix; returns that script. */
    public static String awaitJs(Activity activity, String prefix) throws Exception {
        runUntil(() -> {
            String js = shadowWeb(activity).getLastEvaluatedJavascript();
            return js != null && js.startsWith(prefix);
        }, 5000);
        return shadowWeb(activity).getLastEvaluatedJavascript();
    }

    /** Runs the looper until the condition holds, for at most timeoutMillis. */
    public static boolean runUntil(java.util.concurrent.Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(20);
        }
        return true;
    }
}
