/*
 * Drives the JavaScript bridge object of MainActivity under Robolectric by calling its methods
 * with JSON strings of the form success/fail/data. It checks what each call does: the intents it
 * starts, the values it stores, and the callback scripts evaluated in the page's web view. setUp
 * builds the main screen. Any WebViewActivity opened through the bridge joins the same controller
 * list, so tearDown destroys every screen and stops a stub server if a test started one. A
 * callback is read back by waiting for a script that starts with "javascript:<fn>(" and parsing
 * its one argument, a JS string holding a JSON object. The lifecycle and connectivity tests check
 * the scripts sent to the page without any bridge call.
 */
package com.pelvotra.superlive10.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;

import com.google.common.io.ByteStreams;
import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.TestSupport;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.base.C;
import com.pelvotra.superlive10.server.StubServer;
import com.pelvotra.superlive10.ui.activity.MainActivity;
import com.pelvotra.superlive10.ui.activity.SDKActivity;
import com.pelvotra.superlive10.ui.activity.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own bridge calls (SDKActivity.AndroidJs) and the screen events sent to the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Every controller built in a test, with main first and children after it. tearDown destroys
     * them all in list order. A test that destroys a child itself must also remove it from this
     * list, as closeWebViewAnswersTheOpener does at index 1.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private SDKActivity.AndroidJs js;
    /**
     * Set only by tests that need HTTP and left null otherwise, which is why tearDown checks it
     * before stopping.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the page's web view and bridge exist before
        // any test calls js.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(mainController);
        main = mainController.get();
        // The bridge the page would call from script. Every test here calls its methods directly
        // from Java.
        js = TestSupport.bridge(main);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds a bridge argument with the given success callback name and the fail callback fixed to
     * "no". data is pasted in raw, so it must itself be JSON text. For example, param("ok", "{}")
     * gives {"success":"ok","fail":"no","data":{}}.
     */
    private static String param(String success, String data) {
        return "{\"success\":\"" + success + "\",\"fail\":\"no\",\"data\":" + data + "}";
    }

    /** Waits for the page's callback fn and gives the JSON it was handed. */
    private static JSONObject answer(Activity activity, String fn) throws Exception {
        String script = TestSupport.awaitJs(activity, "javascript:" + fn + "(");
        assertTrue(script, script.startsWith("javascript:" + fn + "("));
        // Cuts off the prefix and the trailing ")" to leave the call's argument. For example,
        // javascript:ok("{\"statusCode\":\"0\"}") leaves the quoted JS string
        // "{\"statusCode\":\"0\"}".
        String arg = script.substring(("javascript:" + fn + "(").length(), script.length() - 1);
        // Wrapping the argument in brackets lets JSONArray unescape the string literal. Its first
        // element is the JSON object text, which is then parsed a second time.
        return new JSONObject(new JSONArray("[" + arg + "]").getString(0));
    }

    /** Marks the page's last script, runs the looper, and tells whether anything was evaluated since. */
    private static boolean evaluatesNothing(Activity activity, Runnable call) {
        // Evaluating a known script first means the last evaluated script is still "marker" only
        // if the call produced nothing.
        TestSupport.webView(activity).evaluateJavascript("marker", null);
        call.run();
        // Runs queued work for 100 ms so that a callback posted by the call has a chance to be
        // evaluated before the check.
        TestSupport.run(100);
        return "marker".equals(TestSupport.shadowWeb(activity).getLastEvaluatedJavascript());
    }

    /** Opens a second page from the main page's bridge (new page) and starts it with the extras given. */
    private WebViewActivity openChild(String closeCallback) {
        // pageType 2 with openType 0 starts a WebViewActivity for a result. closeCallback travels
        // in the intent's "closeCallback" extra, as openWebViewThreeWays checks.
        js.openWebView(param("ok", "{\"url\":\"http://127.0.0.1/child.html\",\"title\":\"T\",\"pageType\":2,"
                + "\"statusBarBg\":\"\",\"openType\":0,\"closeCallback\":\"" + closeCallback + "\"}"));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The child is built from the intent main actually started, so it gets the same extras the
        // bridge put in.
        ActivityController<WebViewActivity> child =
                Robolectric.buildActivity(WebViewActivity.class, started.intent).setup();
        // Registered so that tearDown destroys it. It sits at index 1, right after the main
        // controller.
        controllers.add(child);
        return child.get();
    }

    @Test
    public void shareWhatsAppLinkAnsweredByActivityResult() throws Exception {
        // type 3 with mode 1 shares a link. The expected text is the quote, then " #", then the
        // link URL.
        js.share(param("ok", "{\"type\":3,\"mode\":1,\"linkUrl\":\"http://127.0.0.1/l\",\"quote\":\"Q\"}"));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.whatsapp", started.intent.getPackage());
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertEquals("Q #http://127.0.0.1/l", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        // The share activity's result picks the callback. RESULT_OK calls the success callback
        // with statusCode "0", and RESULT_CANCELED calls the fail callback with errorCode "-100".
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("0", answer(main, "ok").getString("statusCode"));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("-100", answer(main, "no").getString("errorCode"));
    }

    @Test
    public void shareImages() throws Exception {
        // images are written under Robolectric's external storage, not the machine's mount points
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Any short byte array works, because the test only checks that the same bytes come back
        // through the content URI.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The image is sent as a data URL, with the MIME type and base64 payload after the "data:"
        // prefix.
        String base64 = "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
        js.share(param("ok", "{\"type\":3,\"mode\":3,\"imgBase64\":\"" + base64 + "\"}"));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("image/*", intent.getType());
        // the receiving app reads the image through the app's file provider
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertArrayEquals(png, ByteStreams.toByteArray(main.getContentResolver().openInputStream(uri)));

        // Clears the queue of started activities so the next peek sees only the intent from the
        // URL share.
        shadowOf(main).clearNextStartedActivities();
        server = TestSupport.startServer();
        // type 0 with mode 2 fetches the image over HTTP, so the share intent appears later.
        // runUntil waits up to 10 s for it.
        js.share(param("ok", "{\"type\":0,\"mode\":2,\"imgUrl\":\"" + server.getBaseUrl() + "files/banner1.png\"}"));
        TestSupport.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        intent = shadowOf(main).getNextStartedActivity();
        // With type 0 no target package is set on the share intent.
        assertNull(intent.getPackage());
        uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(ByteStreams.toByteArray(main.getContentResolver().openInputStream(uri)).length > 0);

        // A file name the test expects the stub server not to have ends in the fail callback with
        // this error message.
        js.share(param("ok", "{\"type\":0,\"mode\":2,\"imgUrl\":\"" + server.getBaseUrl() + "files/none.png\"}"));
        assertEquals("不支持类型", answer(main, "no").getString("errorMsg"));
    }

    @Test
    public void setStorageThenGetStorage() throws Exception {
        js.setStorage(param("stored", "{\"key\":\"k\",\"value\":\"v1\"}"));
        // Waiting for the stored callback makes sure the value is written before getStorage reads
        // it.
        answer(main, "stored");
        js.getStorage(param("got", "{\"key\":\"k\"}"));
        assertEquals("v1", answer(main, "got").getJSONObject("data").getString("value"));
    }

    @Test
    public void exitAppFinishesEveryScreen() {
        WebViewActivity child = openChild("");
        // exitApp is given plain "{}" with no callback names.
        js.exitApp("{}");
        // Finishing the screens is given a short looper run before the checks.
        TestSupport.run(50);
        assertTrue(main.isFinishing());
        assertTrue(child.isFinishing());
    }

    @Test
    public void getChannelAndAppVersion() throws Exception {
        js.getChannel(param("ch", "{}"));
        // The channel comes from the string resource R.string.channel.
        assertEquals(main.getString(R.string.channel), answer(main, "ch").getJSONObject("data").getString("channel"));
        js.getAppVersion(param("v", "{}"));
        // With nothing saved under UPDATE_VERSION_KEY, the reported version is "1.0". Once shared
        // preferences hold a value there, getAppVersion reports that value instead.
        assertEquals("1.0", answer(main, "v").getJSONObject("data").getString("version"));
        BaseApplication.getSpUtil().putString(C.UPDATE_VERSION_KEY, "2.3.4");
        js.getAppVersion(param("v2", "{}"));
        assertEquals("2.3.4", answer(main, "v2").getJSONObject("data").getString("version"));
    }

    @Test
    public void getUUIDIsTheSameEachTime() throws Exception {
        js.getUUID(param("a", "{}"));
        String first = answer(main, "a").getJSONObject("data").getString("uuid");
        js.getUUID(param("b", "{}"));
        assertEquals(first, answer(main, "b").getJSONObject("data").getString("uuid"));
        // 36 is the length of the hyphenated UUID text form: 32 hex digits plus 4 hyphens.
        assertEquals(36, first.length());
    }

    @Test
    public void openWebViewThreeWays() {
        // webviewType 1 opens the URL outside the app, through an ACTION_VIEW intent whose data is
        // the URL.
        js.openWebView(param("ok", "{\"url\":\"http://127.0.0.1/b\",\"webviewType\":1}"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/b", browser.getDataString());

        WebViewActivity child = openChild("onClosed");
        Intent intent = child.getIntent();
        assertEquals("http://127.0.0.1/child.html", intent.getStringExtra("url"));
        assertEquals("T", intent.getStringExtra("title"));
        assertEquals(2, intent.getIntExtra("pageType", 1));
        assertEquals("onClosed", intent.getStringExtra("closeCallback"));
        assertEquals("http://127.0.0.1/child.html", TestSupport.shadowWeb(child).getLastLoadedUrl());

        // openType 1 loads the URL in the calling page's own web view instead of opening a new
        // screen. The load is given a short looper run before the check.
        js.openWebView(param("ok", "{\"url\":\"http://127.0.0.1/same\",\"openType\":1}"));
        TestSupport.run(50);
        assertEquals("http://127.0.0.1/same", TestSupport.shadowWeb(main).getLastLoadedUrl());
        // A "#/..." route with pageType 0 is resolved against the bundled index.html file URL. A
        // regex is used because the file's path depends on the test environment.
        js.openWebView(param("ok", "{\"url\":\"#/local\",\"openType\":1,\"pageType\":0}"));
        TestSupport.run(50);
        assertTrue(TestSupport.shadowWeb(main).getLastLoadedUrl().matches("file://.*index\\.html#/local"));
    }

    @Test
    public void closeWebViewAnswersTheOpener() throws Exception {
        WebViewActivity child = openChild("onClosed");
        SDKActivity.AndroidJs childJs = TestSupport.bridge(child);
        // Answers "closing" on the child's own page and finishes the child.
        childJs.closeWebView(param("closing", "{}"));
        assertTrue(child.isFinishing());
        answer(child, "closing");
        // The opener's onClosed callback, carrying the child's URL, is read only after the child
        // is destroyed. The child is also removed from the list so tearDown does not destroy it
        // twice.
        controllers.get(1).destroy();
        controllers.remove(1);
        assertEquals("http://127.0.0.1/child.html", answer(main, "onClosed").getString("url"));

        WebViewActivity other = openChild("");
        // The no-argument closeWebView. With an empty closeCallback, destroying this child
        // evaluates nothing on main.
        TestSupport.<SDKActivity.AndroidJs>bridge(other).closeWebView();
        assertTrue(other.isFinishing());
        assertTrue(evaluatesNothing(main, () -> controllers.remove(1).destroy()));
    }

    @Test
    public void h5InitCompleteStartsThePageOnce() {
        // The first call evaluates firstStartApp() in the page. A second call evaluates nothing.
        js.h5InitComplete("{}");
        TestSupport.run(50);
        assertEquals("javascript:firstStartApp()", TestSupport.shadowWeb(main).getLastEvaluatedJavascript());
        assertTrue(evaluatesNothing(main, () -> js.h5InitComplete("{}")));
    }

    @Test
    public void changeLangThenGetLang() throws Exception {
        js.changeLang(param("changed", "{\"lang\":\"fr\"}"));
        // without a success callback it only switches
        js.changeLang("{\"data\":{\"lang\":\"fr\"}}");
        // The language is answered back, saved under LANGUAGE_SAVE_KEY and applied to the
        // resources' locale, and getLang reads the same value.
        assertEquals("fr", answer(main, "changed").getJSONObject("data").getString("lang"));
        assertEquals("fr", BaseApplication.getSpUtil().getString("LANGUAGE_SAVE_KEY", ""));
        assertEquals("fr", main.getResources().getConfiguration().locale.getLanguage());
        js.getLang(param("lang", "{}"));
        assertEquals("fr", answer(main, "lang").getJSONObject("data").getString("lang"));
    }

    @Test
    public void preWebViewFuncCallsTheOpenerPage() throws Exception {
        WebViewActivity child = openChild("");
        // preWebViewFunc on the child answers "pre" and sets RESULT_OK on the child, with a result
        // intent that carries the function name and params.
        TestSupport.<SDKActivity.AndroidJs>bridge(child)
                .preWebViewFunc(param("pre", "{\"funcName\":\"refresh\",\"params\":\"p1\"}"));
        answer(child, "pre");
        ShadowActivity shadowChild = shadowOf(child);
        assertEquals(Activity.RESULT_OK, shadowChild.getResultCode());
        // The test hands the child's result code and intent to main itself. Main then evaluates
        // refresh("p1") in its page.
        shadowOf(main).receiveResult(child.getIntent(), shadowChild.getResultCode(), shadowChild.getResultIntent());
        TestSupport.run(50);
        assertEquals("javascript:refresh(\"p1\")", TestSupport.shadowWeb(main).getLastEvaluatedJavascript());
    }

    @Test
    public void changeAppStatusBarColor() {
        // White sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view. The darker #102030 clears
        // the flags to 0.
        js.changeAppStatusBarColor(param("ok", "{\"color\":\"#FFFFFF\"}"));
        TestSupport.run(50);
        assertEquals(Color.WHITE, main.getWindow().getStatusBarColor());
        View decor = main.getWindow().getDecorView();
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        js.changeAppStatusBarColor(param("ok", "{\"color\":\"#102030\"}"));
        TestSupport.run(50);
        assertEquals(Color.parseColor("#102030"), main.getWindow().getStatusBarColor());
        assertEquals(0, decor.getSystemUiVisibility());
        // a colour that is no colour leaves the bar as it was
        js.changeAppStatusBarColor(param("ok", "{\"color\":\"\"}"));
        TestSupport.run(50);
        assertEquals(Color.parseColor("#102030"), main.getWindow().getStatusBarColor());
    }

    @Test
    public void vibrateForTheGivenTimesThenAnswers() throws Exception {
        // With interval 100, during 0.2 and time 2, the pattern is {0, 200, 100}: no delay, 200 ms
        // on (0.2 × 1000), then 100 ms off. Repeat index 0 loops from the start of the pattern.
        js.vibrate(param("done", "{\"interval\":100,\"during\":0.2,\"time\":2}"));
        ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
        assertArrayEquals(new long[]{0, 200, 100}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        assertTrue(vibrator.isVibrating());
        // Once the done callback has arrived, the vibrator is no longer on.
        answer(main, "done");
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void screenEventsOnPauseAndReturn() throws Exception {
        // A pause right after setup evaluates nothing. After a 600 ms real-time wait, a resume
        // followed by a pause sends leaveScreen(). Returning through stop, restart, start and
        // resume sends activeScreen().
        mainController.pause();
        assertNull(TestSupport.shadowWeb(main).getLastEvaluatedJavascript());
        Thread.sleep(600);
        mainController.resume().pause();
        assertEquals("javascript:leaveScreen()", TestSupport.shadowWeb(main).getLastEvaluatedJavascript());
        mainController.stop().restart().start().resume();
        assertEquals("javascript:activeScreen()", TestSupport.shadowWeb(main).getLastEvaluatedJavascript());
    }

    @Test
    public void networkChangeTellsThePage() throws Exception {
        server = TestSupport.startServer();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network. The broadcast then yields networkUsable true
        // with netType 1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("javascript:networkError(\"{\\\"networkUsable\\\":true,\\\"netType\\\":1}\")",
                TestSupport.awaitJs(main, "javascript:networkError("));

        // The port is kept before stopping the server, so the probe property points at an address
        // where nothing now listens. server is set to null so tearDown skips it.
        int port = server.getPort();
        server.stop();
        server = null;
        System.setProperty("network.probe", "127.0.0.1:" + port);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The unusable result comes later, so the test waits up to 8 s for a script containing
        // "false".
        TestSupport.runUntil(() -> TestSupport.shadowWeb(main).getLastEvaluatedJavascript().contains("false"), 8000);
        assertEquals("javascript:networkError(\"{\\\"networkUsable\\\":false}\")",
                TestSupport.shadowWeb(main).getLastEvaluatedJavascript());
    }

    @Test
    public void onlyPlainFunctionNamesAreCalled() {
        // Callback names holding brackets, semicolons or spaces, or starting with a digit, are not
        // evaluated. This holds both as a success name and as a fail name.
        for (String bad : Arrays.asList("alert(1);x", "a b", "1a")) {
            assertTrue(bad, evaluatesNothing(main, () -> js.getChannel(param(bad, "{}"))));
            // type 0 with mode 9 takes the share to its fail callback, as the loop over good names
            // below shows.
            assertTrue(bad, evaluatesNothing(main, () -> js.share(
                    "{\"fail\":\"" + bad + "\",\"data\":{\"type\":0,\"mode\":9}}")));
        }
        // Dots, underscores, dollar signs and digits after the first character are accepted.
        for (String good : Arrays.asList("ok", "app.on_ok$1")) {
            assertFalse(good, evaluatesNothing(main, () -> js.getChannel(param(good, "{}"))));
            assertFalse(good, evaluatesNothing(main, () -> js.share(
                    "{\"fail\":\"" + good + "\",\"data\":{\"type\":0,\"mode\":9}}")));
        }
    }
}
