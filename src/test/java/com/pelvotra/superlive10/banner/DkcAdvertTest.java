/*
 * Robolectric tests of DkcAdvertManager against the stub server. Each test starts from newLaunch,
 * which clears the manager singleton and its SpUtil as a new process would. The fetch and fetched
 * helpers then wait until the advert list is stored in preferences, one image sits in Glide's disk
 * cache and the video is cached in full. pick runs one launch's choice and returns the chosen
 * advert's id. The tests cover rotation across launches, the full-screen image and video screens,
 * muting while the screen is off, clearing on an empty list, the alert popup's once-per-show-time
 * rule, and video cache expiry.
 */
package com.pelvotra.superlive10.banner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvotra.superlive10.TestSupport;
import com.pelvotra.superlive10.banner.view.HcHomePageNotifyView;
import com.pelvotra.superlive10.base.BaseApplication;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dkc adverts: fetch, store, image and video cache, the pick per launch, the alert popup. */
@RunWith(RobolectricTestRunner.class)
public class DkcAdvertTest {

    /**
     * An end time in seconds, compared with now / 1000 by getUrlCacheName. It is the endTime of
     * the entry the second test adds, and far enough ahead that the cached video never expires by
     * end time during these tests.
     */
    private static final long END = 2000000000L;
    private StubServer server;
    private SpUtil sp;

    @Before
    public void setUp() {
        // Each test gets a fresh manager and a fresh Glide. VideoCacheManager's static context is
        // set to the application before any test uses the class.
        newLaunch();
        Glide.tearDown();
        ReflectionHelpers.setStaticField(VideoCacheManager.class, "mContext", RuntimeEnvironment.getApplication());
        sp = BaseApplication.getSpUtil();
    }

    @After
    public void tearDown() {
        server.stop();
        Glide.tearDown();
        // The time difference is static app state that the alert test moves by 61 s. Resetting it
        // keeps later tests on the real clock.
        BaseApplication.setTimeDifference(0);
    }

    @Test
    public void fetchedAdvertIsStoredCachedShownFullScreenAndSameListKeepsTheRotation() throws Exception {
        server = TestSupport.startServer();
        // The advert screen makes the manager with itself as context (nothing to show yet, so it
        // closes) and is gone before the manager's fetch.
        Robolectric.buildActivity(FullScreenAdActivity.class).create().destroy();
        // Waits for two stored adverts. The first pick of this launch is the advert with id 1.
        DkcAdvertManager manager = fetched(2);
        assertEquals(1, pick(manager));

        FullScreenAdActivity ad = Robolectric.buildActivity(FullScreenAdActivity.class).setup().get();
        ImageView image = find(ad.findViewById(android.R.id.content), ImageView.class);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The screen draws the very Bitmap instance the manager holds, not a copy that was loaded
        // again.
        assertSame(manager.getAdvertImage(), ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("5s后跳过", ad.mAdJumpBtn.getText().toString());
        // Advancing the looper by one second steps the countdown label from 5 to 4. Clicking the
        // skip button then finishes the screen.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("4s后跳过", ad.mAdJumpBtn.getText().toString());
        ad.mAdJumpBtn.performClick();
        assertTrue(ad.isFinishing());

        // A later fetch that brings the same list keeps the stored index: the next pick moves on.
        manager.loadAdvertImage();
        // Waits until the "mytest" tag has logged its fetch line twice, which means the second
        // fetch has finished.
        assertTrue(TestSupport.runUntil(() -> ShadowLog.getLogsForTag("mytest").stream()
                .filter(l -> l.msg.startsWith("启动广告 base")).count() == 2, 8000));
        assertEquals(2, pick(manager));
    }

    @Test
    public void eachPickTakesTheNextCachedAdvertAndEmptyListClears() throws Exception {
        // Adds a third advert, id 9, with a picture the server does not have, before the type 2
        // entry. This makes three stored entries, of which only the third is uncached.
        server = TestSupport.startServer(NetworkTest.dataWith(NetworkTest.data().replace("{\"type\": 2,",
                "{\"type\": 3, \"id\": 9, \"pic\": \"/files/none.png\", \"showTime\": 5, \"endTime\": 2000000000},{\"type\": 2,")));
        DkcAdvertManager manager = fetch(3);

        assertEquals(1, pick(manager));
        // The second pick chooses the video advert, which the next screen plays from the manager's
        // cached path.
        assertEquals(2, pick(manager));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // A volume of 7 gives a nonzero value for the muting to drop to 0 and then restore.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ActivityController<FullScreenAdActivity> video = Robolectric.buildActivity(FullScreenAdActivity.class).setup();
        FullScreenAdActivity ad = video.get();
        assertEquals(View.VISIBLE, ad.ad_video.getVisibility());
        assertEquals(manager.getAdvertVideo(), shadowOf(ad.ad_video).getVideoPath());
        // Muted while the screen is off; the ad closing before the unlock gives the volume back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Tearing the screen down before any unlock broadcast must still restore the volume of 7.
        video.pause().stop().destroy();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Entry 3's image is not cached: on past it to the first again.
        assertEquals(1, pick(manager));

        manager.setAdvertModels(Collections.emptyList());
        // An empty list removes the stored size and URL keys, and leaves the index at -1 or
        // absent.
        assertEquals(0, sp.getInt("AdImageUrlSize", 0));
        assertNull(sp.getString("AdImageUrl0", null));
        assertEquals(-1, sp.getInt("AdImageIndex", -1));
    }

    @Test
    public void alertPopupShowsAtMostOncePerShowTime() throws Exception {
        server = TestSupport.startServer();
        // The first launch with fresh preferences shows the popup.
        assertTrue(showsAlert());
        ShadowDialog.getLatestDialog().dismiss();

        // The next launch within the advert's show time (60 s) shows none, a later one does.
        newLaunch();
        assertFalse(showsAlert());
        newLaunch();
        // Moves the app clock 61 s ahead, past the advert's 60 s show time, so this launch shows
        // the popup again.
        BaseApplication.setTimeDifference(61000);
        assertTrue(showsAlert());
    }

    @Test
    public void cachedVideoExpiresByEndTimeOrAge() throws Exception {
        server = TestSupport.startServer();
        fetch(2);
        String url = server.getBaseUrl() + "files/advert2.mp4";
        // With END as its end time, this returns the path of the video file that the fetch wrote.
        File video = new File(VideoCacheManager.getUrlCacheName(url, END));
        byte[] bytes = Files.readAllBytes(video.toPath());
        long now = System.currentTimeMillis();

        // A file 16 days old is past the age limit. The lookup returns null and deletes the file.
        video.setLastModified(now - TimeUnit.DAYS.toMillis(16));
        assertNull(VideoCacheManager.getUrlCacheName(url, END));
        assertFalse(video.exists());

        Files.write(video.toPath(), bytes);
        // An end time one second before now expires the file in the same way, even though the file
        // is fresh.
        assertNull(VideoCacheManager.getUrlCacheName(url, now / 1000 - 1));
        assertFalse(video.exists());

        Files.write(video.toPath(), bytes);
        // At 14 days old, with an end time 60 s ahead, the file is still valid, so the age limit
        // lies between 14 and 16 days.
        video.setLastModified(now - TimeUnit.DAYS.toMillis(14));
        assertEquals(video.getPath(), VideoCacheManager.getUrlCacheName(url, now / 1000 + 60));
    }

    /** A new process: no manager yet. */
    private static void newLaunch() {
        // With both static fields null, the next sharedGlobalAdvertManage builds a new manager and
        // reads the preferences again.
        ReflectionHelpers.setStaticField(DkcAdvertManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DkcAdvertManager.class, "spUtil", null);
    }

    /** Creates the manager and lets its fetch run; waits for the stored list, image and video. */
    private DkcAdvertManager fetch(int adverts) throws Exception {
        // The returned manager is not used here, because fetched reads the same singleton through
        // sInstance.
        DkcAdvertManager.sharedGlobalAdvertManage(RuntimeEnvironment.getApplication());
        return fetched(adverts);
    }

    /** Lets the manager's fetch run; waits for the stored list, image and video. */
    private DkcAdvertManager fetched(int adverts) throws Exception {
        DkcAdvertManager manager = DkcAdvertManager.sInstance;
        // Advances the main looper's clock by 10 s, so that work the manager posted there runs
        // before the wait.
        shadowOf(getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        // All four must hold together: the stored list size, exactly one Glide image entry, a
        // cached video, and that video at its full 24 bytes, so a partial download does not count.
        assertTrue(TestSupport.runUntil(() -> sp.getInt("AdImageUrlSize", 0) == adverts && cachedImages() == 1
                && VideoCacheManager.getUrlCacheName(server.getBaseUrl() + "files/advert2.mp4", END) != null
                && new File(VideoCacheManager.getUrlCacheName(server.getBaseUrl() + "files/advert2.mp4", END)).length() == 24, 8000));
        return manager;
    }

    /** initLoadAdvertImage; the id of the advert picked. */
    private static int pick(DkcAdvertManager manager) throws Exception {
        // A one-element array lets the lambda record that the callback ran.
        boolean[] ended = new boolean[1];
        manager.initLoadAdvertImage(() -> ended[0] = true);
        assertTrue(TestSupport.runUntil(() -> ended[0], 8000));
        // Read only after the end callback, so the model is the one this pick chose.
        return manager.getAdvertModel().getId();
    }

    /** One launch's alert: fetched, then shown or not; true when the popup is showing. */
    private boolean showsAlert() throws Exception {
        DkcAdvertManager manager = DkcAdvertManager.sharedGlobalAdvertManage(RuntimeEnvironment.getApplication());
        manager.loadAlertImage();
        // loadAlertImage works in the background, so the test waits for the URL list before asking
        // to show.
        assertTrue(TestSupport.runUntil(() -> manager.mAlertImageUrls != null, 8000));
        manager.showAlertModels();
        // mLoadingAlert going false marks the end of the show attempt, whether or not a dialog
        // appeared.
        assertTrue(TestSupport.runUntil(() -> !manager.mLoadingAlert, 8000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof HcHomePageNotifyView && dialog.isShowing();
    }

    private static int cachedImages() {
        // Glide's disk cache names each stored entry with a ".0" suffix, so this counts cached
        // images.
        File[] files = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()).listFiles((d, name) -> name.endsWith(".0"));
        return files == null ? 0 : files.length;
    }

    /**
     * Depth-first search in child order. It returns the first view of the type, or null if there
     * is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
