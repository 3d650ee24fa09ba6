package com.pelvotra.superlive10.manager;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.pelvotra.superlive10.TestSupport;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.bean.StartBannerModel;
import com.pelvotra.superlive10.model.NetworkTest;
import com.pelvotra.superlive10.server.StubServer;
import com.pelvotra.superlive10.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.pelvotra.superlive10.manager.BannerManager.BANNER_INDEX_KEY;
import static com.pelvotra.superlive10.manager.BannerManager.BANNER_MODEL_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start banners: fetched from the stub server, stored, their images cached, one picked at start. */
@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {

    /** Stands in for the clock of checkBanner's 4 s delay. */
    private final TestScheduler clock = new TestScheduler();
    private StubServer server;
    private BannerManager manager;
    private SpUtil sp;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Each test is a new process: no manager and no Glide yet.
        ReflectionHelpers.setStaticField(BannerManager.class, "bannerManager", null);
        Glide.tearDown();
        manager = BannerManager.getInstance(RuntimeEnvironment.getApplication());
        sp = BaseApplication.getSpUtil();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.stop();
        Glide.tearDown();
    }

    @Test
    public void checkBannerStoresAndCachesThenEachLaunchPicksTheNextCachedBanner() throws Exception {
        server = TestSupport.startServer();
        // The screen that last called getInstance is gone (skipped) before the fetch runs.
        BannerManager.getInstance(Robolectric.buildActivity(Activity.class).setup().destroy().get());

        fetch(() -> cachedImages() == 2);
        StartBannerModel stored = BaseApplication.getGson().fromJson(sp.getString(BANNER_MODEL_KEY, ""), StartBannerModel.class);
        assertEquals(2, stored.getBody().size());

        pick();
        assertEquals("Banner 1", manager.getAdvertModel().getTitle());
        assertNotNull(manager.getAdvertImage());
        pick();
        assertEquals("Banner 2", manager.getAdvertModel().getTitle());
    }

    @Test
    public void initResetsIndexAndSkipsUncachedAndEmptyBodyClears() throws Exception {
        String data = NetworkTest.data();
        File dir = NetworkTest.dataWith(data.replace("\"banners\": [", "\"banners\": [{\"Platform\": \"2\", \"Channel\": "
                + "\"official\", \"ImgUrl\": \"/files/none.png\", \"ShowTime\": 3, \"Title\": \"No image\"},"));
        server = TestSupport.startServer(dir);
        fetch(() -> cachedImages() == 2);

        // Index 9 of three is out of range: start again at 0, whose image is not cached, so 1;
        // the next launch starts at 2.
        sp.putInt(BANNER_INDEX_KEY, 9);
        pick();
        assertEquals("Banner 1", manager.getAdvertModel().getTitle());
        assertEquals(2, sp.getInt(BANNER_INDEX_KEY, -1));

        // The server now has no banners for this channel: stored banners and index go.
        Files.write(new File(dir, "data.json").toPath(), data.replace("official", "other").getBytes(StandardCharsets.UTF_8));
        fetch(() -> sp.getString(BANNER_MODEL_KEY, "").isEmpty());
        assertEquals(-1, sp.getInt(BANNER_INDEX_KEY, -1));
        // and the next launch in the same process shows none
        pick();
        assertNull(manager.getAdvertModel());
    }

    private void fetch(Callable<Boolean> done) throws Exception {
        manager.checkBanner();
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        assertTrue(TestSupport.runUntil(done, 8000));
    }

    private void pick() throws Exception {
        boolean[] ended = new boolean[1];
        manager.initAdvertisingUrl(() -> ended[0] = true);
        assertTrue(TestSupport.runUntil(() -> ended[0], 8000));
    }

    /** Images in Glide's disk cache. */
    private static int cachedImages() {
        File[] files = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()).listFiles((d, name) -> name.endsWith(".0"));
        return files == null ? 0 : files.length;
    }
}
