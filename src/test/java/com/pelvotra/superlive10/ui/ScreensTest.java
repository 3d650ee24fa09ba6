package com.pelvotra.superlive10.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.TestSupport;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.bean.StartBannerModel;
import com.pelvotra.superlive10.manager.BannerManager;
import com.pelvotra.superlive10.ui.activity.MainActivity;
import com.pelvotra.superlive10.ui.activity.SDKActivity;
import com.pelvotra.superlive10.ui.activity.StartBannerActivity;
import com.pelvotra.superlive10.ui.activity.WebViewActivity;
import com.pelvotra.superlive10.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start banner, the main page and the second web page. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    private File index;

    @Before
    public void setUp() throws Exception {
        // Nulling the singleton field makes getInstance create a fresh manager, so no banner from
        // an earlier test remains.
        ReflectionHelpers.setStaticField(BannerManager.class, "bannerManager", null);
        // A static flag shared across tests, reset so the resume/pause checks start from false.
        MainActivity.isForeground = false;
        index = FileUtils.getHtmlIndexFile(app);
        // Tests compare loaded URLs against this file's absolute path.
        Files.write(index.toPath(), "<html></html>".getBytes());
    }

    /** The start banner screen over the banner that BannerManager picked with its cached image. */
    private StartBannerActivity banner(int openType, int showTime) {
        // The JSON keys are capitalized to match the model's Gson field names. OpenType 0 opens a
        // second page on tap, and OpenType 1 loads the route in the main page.
        StartBannerModel.BodyBean bean = BaseApplication.getGson().fromJson("{\"ImgUrl\":\"/files/banner1.png\","
                + "\"ShowTime\":" + showTime + ",\"OpenType\":" + openType + ",\"PageType\":0,"
                + "\"Title\":\"Banner\",\"RedirectionPath\":\"#/banner\"}", StartBannerModel.BodyBean.class);
        BannerManager manager = BannerManager.getInstance(app);
        // The manager's private fields are set by reflection, so the screen finds a banner and its
        // image already cached.
        ReflectionHelpers.setField(manager, "mAdvertModel", bean);
        ReflectionHelpers.setField(manager, "mAdvertImage", image);
        return Robolectric.buildActivity(StartBannerActivity.class).setup().get();
    }

    private static ViewGroup content(StartBannerActivity screen) {
        // The first child of the content frame is the layout root. Its children 0, 1 and 2 are the
        // image, the skip label and the skip button.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebViewActivity web(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static Intent page(String url, int pageType) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("pageType", pageType).putExtra("title", "Rules");
    }

    @Test
    public void startBannerShowsImageWithSkipLabelAndSkipCloses() {
        StartBannerActivity screen = banner(0, 5);
        ViewGroup layout = content(screen);
        assertSame(image, ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap());
        assertEquals(screen.getString(R.string.app_skip_in), ((TextView) layout.getChildAt(1)).getText().toString());
        layout.getChildAt(2).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startBannerClosesWhenCountdownEndsOrAtOnceWithoutBanner() throws Exception {
        // With no banner set in the manager, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(StartBannerActivity.class).setup().get().isFinishing());
        StartBannerActivity screen = banner(0, 2);
        // With ShowTime 2, the screen is still open after 1.3 s and closes within a further 3 s.
        TestSupport.run(1300);
        assertFalse(screen.isFinishing());
        assertTrue(TestSupport.runUntil(screen::isFinishing, 3000));
    }

    @Test
    public void tapOnBannerOpensSecondPageOrMainPage() {
        StartBannerActivity screen = banner(0, 5);
        content(screen).getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("#/banner", opened.getStringExtra("url"));
        assertEquals("Banner", opened.getStringExtra("title"));
        assertTrue(screen.isFinishing());

        // open type 1: the main page loads it, on the bundled page for page type 0
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartBannerActivity second = banner(1, 5);
        content(second).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file://" + index.getAbsolutePath() + "#/banner", TestSupport.shadowWeb(main).getLastLoadedUrl());
        assertTrue(second.isFinishing());
    }

    @Test
    public void mainPageLoadsFirstUrlAndKeepsForegroundAndDestroyedFlags() {
        Intent push = new Intent(app, MainActivity.class).putExtra("url", "#/room/7");
        // Only create is run, so the URL from the "url" extra is checked before start. It is
        // resolved against the bundled index file.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push).create();
        MainActivity main = controller.get();
        assertFalse(BaseApplication.isMainDestroy());
        assertEquals("file://" + index.getAbsolutePath() + "#/room/7", TestSupport.shadowWeb(main).getLastLoadedUrl());
        assertNotNull(TestSupport.bridge(main));
        controller.start().resume();
        // isForeground is true between resume and pause. isMainDestroy turns true only once the
        // main screen is destroyed.
        assertTrue(MainActivity.isForeground);
        controller.pause();
        assertFalse(MainActivity.isForeground);
        controller.stop().destroy();
        assertTrue(BaseApplication.isMainDestroy());
    }

    @Test
    public void secondPageLoadsLocalOrRemoteUrlWithTitleAndTopBar() {
        // pageType 0 loads a local route with the top bar hidden. pageType 2 loads a remote URL
        // with the top bar shown. An empty URL finishes the screen at once.
        WebViewActivity local = web(page("#/rules", 0));
        assertEquals("file://" + index.getAbsolutePath() + "#/rules", TestSupport.shadowWeb(local).getLastLoadedUrl());
        assertEquals("Rules", ((TextView) local.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, local.findViewById(R.id.top_layout).getVisibility());

        WebViewActivity remote = web(page("http://127.0.0.1/rules", 2));
        assertEquals("http://127.0.0.1/rules", TestSupport.shadowWeb(remote).getLastLoadedUrl());
        assertEquals(View.VISIBLE, remote.findViewById(R.id.top_layout).getVisibility());

        assertTrue(web(page("", 2)).isFinishing());
    }

    @Test
    public void backWalksHistoryThenBackAndCloseButtonsClose() {
        WebViewActivity screen = web(page("http://127.0.0.1/a", 2));
        // With two history entries, the back key goes back to the first URL and returns true
        // without closing. btn_back then finishes the screen, while btn_close finishes it even
        // from the second entry.
        TestSupport.shadowWeb(screen).pushEntryToHistory("http://127.0.0.1/a");
        TestSupport.shadowWeb(screen).pushEntryToHistory("http://127.0.0.1/b");
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("http://127.0.0.1/a", TestSupport.webView(screen).getUrl());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());

        WebViewActivity other = web(page("http://127.0.0.1/a", 2));
        TestSupport.shadowWeb(other).pushEntryToHistory("http://127.0.0.1/a");
        TestSupport.shadowWeb(other).pushEntryToHistory("http://127.0.0.1/b");
        other.findViewById(R.id.btn_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void closingSecondPageAnswersOpenersCloseCallback() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SDKActivity.AndroidJs bridge = TestSupport.bridge(main);
        bridge.openWebView("{\"data\":{\"url\":\"http://127.0.0.1/p\",\"openType\":0,\"pageType\":2,"
                + "\"closeCallback\":\"onPageClosed\"}}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, opened).setup();
        // The close button and a full teardown of the page lead main to evaluate onPageClosed with
        // an argument containing the page's host.
        page.get().findViewById(R.id.btn_close).performClick();
        page.pause().stop().destroy();
        String js = TestSupport.awaitJs(main, "javascript:onPageClosed(");
        assertTrue(js, js.contains("127.0.0.1"));
    }
}
