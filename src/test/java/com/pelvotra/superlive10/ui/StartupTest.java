/*
 * Robolectric tests of the app's start-up path, from the launcher screen through the first-launch
 * guide, a later launch that unpacks the page, checks the version and shows a cached banner, and
 * the saved language. setUp and tearDown both drop pending Rx timers so that delayed start-up work
 * from one test cannot fire in another. setUp also clears the Glide, BannerManager and
 * version-check singletons and starts a fresh stub server for each test. launch() starts
 * StartActivity from the real launcher intent, and opened() collects the screens it went on to
 * start.
 */
package com.pelvotra.superlive10.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pelvotra.superlive10.TestSupport;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.base.C;
import com.pelvotra.superlive10.base.LanguageType;
import com.pelvotra.superlive10.manager.BannerManager;
import com.pelvotra.superlive10.server.StubServer;
import com.pelvotra.superlive10.ui.activity.MainActivity;
import com.pelvotra.superlive10.ui.activity.StartActivity;
import com.pelvotra.superlive10.ui.activity.StartBannerActivity;
import com.pelvotra.superlive10.utils.FileUtils;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up: application, launcher, first-launch guide, later launch, version check, language. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Accumulates across calls of opened(), oldest first; tests clear it before a launch whose
     * starts they want to check on their own.
     */
    private final List<String> opened = new ArrayList<>();
    private StubServer server;

    /** Drops the Rx timers still pending (start-up delays, banner fetch) so none reach another test. */
    private static void dropPendingTimers() {
        Schedulers.shutdown();
        Schedulers.start();
    }

    @Before
    public void setUp() throws Exception {
        // drop timers and singletons left by earlier tests of this JVM
        dropPendingTimers();
        Glide.tearDown();
        // Nulls the cached static BannerManager so each test gets a fresh one with no banners from
        // an earlier test.
        ReflectionHelpers.setStaticField(BannerManager.class, "bannerManager", null);
        BaseApplication.setVersionCheckModel(null);
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        dropPendingTimers();
        // The server is per test, so it is stopped here after the timers are dropped.
        server.stop();
    }

    private StartActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume, so StartActivity's
        // start-up code has run before this returns.
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    /** Whether the screen was started; opened keeps the screens in the order started. */
    private boolean opened(Class<?> screen) {
        // Each drained intent is inserted at the same index, which reverses Robolectric's
        // newest-first order; for A then B started, handed back as B, A with at 0, the list
        // becomes [B], then [A, B].
        int at = opened.size();
        // Robolectric hands the started screens back newest first
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            opened.add(at, i.getComponent().getClassName());
        }
        // This is also true when an earlier call already recorded the screen, because the list is
        // not cleared here.
        return opened.contains(screen.getName());
    }

    @Test
    public void newInstallShowsGuideWhoseLastPageOpensMain() throws Exception {
        assertTrue(app instanceof BaseApplication);
        assertTrue(BaseApplication.getSpUtil() != null && BaseApplication.getGson() != null);
        assertEquals(StartActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        StartActivity start = launch();
        ViewPager pager = ReflectionHelpers.getField(start, "mViewPager");
        View go = ReflectionHelpers.getField(start, "mBtnGo");
        // The guide has three pages, and the go button stays hidden until the last page, index 2,
        // is shown.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, go.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        assertTrue(opened(MainActivity.class));
        // Clicking go both finishes the launcher and stores IS_FIRST_START_KEY as false, which
        // makes the next launch skip the guide.
        assertTrue(start.isFinishing());
        assertFalse(BaseApplication.getSpUtil().getBoolean(C.IS_FIRST_START_KEY, true));

        // the next launch has no guide and goes on to the main page by itself
        StartActivity next = launch();
        // With no guide, the pager is left without an adapter.
        assertNull(((ViewPager) ReflectionHelpers.getField(next, "mViewPager")).getAdapter());
        // Cleared so that the wait below needs a new start of MainActivity, not the one from the
        // click above.
        opened.clear();
        // MainActivity opens after a delay here, so the test waits with runUntil instead of
        // checking at once.
        assertTrue(TestSupport.runUntil(() -> opened(MainActivity.class), 5000));
    }

    @Test
    public void laterLaunchUnzipsPageChecksVersionOpensMainThenCachedBanner() throws Exception {
        BaseApplication.getSpUtil().putBoolean(C.IS_FIRST_START_KEY, false);
        // the last launch was stopped during its copy: part of the zip, no index page
        BaseApplication.getSpUtil().putBoolean(C.IS_FIRST_INIT_HTML_KEY, false);
        // A two-byte file as update.zip, together with IS_FIRST_INIT_HTML_KEY false, stands for an
        // interrupted copy.
        Files.write(FileUtils.getHtmlZipFile(app).toPath(), new byte[]{'P', 'K'});
        launch();
        assertTrue(TestSupport.runUntil(() -> opened(MainActivity.class), 5000));
        assertTrue(FileUtils.getHtmlZipFile(app).exists());
        // The launch must have replaced the partial zip and unpacked a non-empty index page.
        assertTrue(FileUtils.getHtmlIndexFile(app).length() > 0);
        // The stub server's version check answers with one release entry.
        assertEquals(1, BaseApplication.getVersionCheckModel().getBody().size());
        TestSupport.run(300);
        // No banner is cached yet, so this launch must not open the banner screen.
        assertFalse(opened(StartBannerActivity.class));

        // checkBanner of that launch fetches and caches the banners; the next launch shows one
        assertTrue(TestSupport.runUntil(() -> !BaseApplication.getSpUtil()
                .getString(BannerManager.BANNER_MODEL_KEY, "").isEmpty(), 8000));
        opened.clear();
        launch();
        assertTrue(TestSupport.runUntil(() -> opened(StartBannerActivity.class), 8000));
        // opened.get(0) being MainActivity shows that the main page starts before the banner
        // screen.
        assertEquals(MainActivity.class.getName(), opened.get(0));
    }

    @Test
    public void savedLanguageIsAppliedAtStart() {
        BaseApplication.getSpUtil().putString("LANGUAGE_SAVE_KEY", "fr");
        // This precondition keeps the test from passing when "fr" was already the language.
        assertNotEquals("fr", LanguageType.getLanguage(app));
        launch();
        assertEquals("fr", LanguageType.getLanguage(app));
    }
}
