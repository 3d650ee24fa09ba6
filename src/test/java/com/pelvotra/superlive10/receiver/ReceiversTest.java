/*
 * Sends real broadcasts through the Robolectric application and checks which receiver handles them
 * and what each one does. Push intents use actions under the cn.jpush.android.intent prefix and
 * carry the app's package as their category. The helpers deliver a broadcast, then read the
 * screens it started one by one from the application shadow's queue. The checks depend on whether
 * a MainActivity was created, paused or destroyed before the broadcast.
 */
package com.pelvotra.superlive10.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.pelvotra.superlive10.TestSupport;
import com.pelvotra.superlive10.ui.activity.MainActivity;
import com.pelvotra.superlive10.ui.activity.RouseActivity;
import com.pelvotra.superlive10.ui.activity.WebViewActivity;
import com.pelvotra.superlive10.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyJPushReceiver (through the manifest) and PackageReceiver (registered at start), reached by real broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static final String JPUSH = "cn.jpush.android.intent.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The static foreground flag outlives a single test in the same JVM, so it is cleared
        // before each one.
        MainActivity.isForeground = false;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver before the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void opened(String extra) {
        // Cleared so next() only sees screens started by this broadcast.
        shadowOf(app).clearNextStartedActivities();
        Intent intent = new Intent(JPUSH + "NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        // null sends no EXTRA key at all, which the tests treat apart from an empty string.
        send(extra == null ? intent : intent.putExtra("cn.jpush.android.EXTRA", extra));
    }

    private static boolean is(Intent intent, Class<?> screen) {
        // A missing started activity counts as a mismatch, so next() fails with its readable
        // message instead of throwing.
        return intent != null && screen.getName().equals(intent.getComponent().getClassName());
    }

    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(screen.getSimpleName() + " not opened", is(intent, screen));
        return intent;
    }

    /** The main page alive (created) or, with destroyed, gone again. */
    private MainActivity main(boolean destroyed) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Destroyed leaves no living main page; otherwise the created page stays alive for the
        // broadcast.
        return destroyed ? main.pause().stop().destroy().get() : main.get();
    }

    @Test
    public void eachBroadcastReachesItsReceiverAndLogOnlyOnesOpenNothing() {
        String[] push = {"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "NOTIFICATION_OPENED",
                "ACTION_RICHPUSH_CALLBACK", "CONNECTION"};
        for (String action : push) {
            Intent intent = new Intent(JPUSH + action).addCategory(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
            // For every push action, the first receiver the manifest resolves must be
            // MyJPushReceiver.
            assertEquals(action, MyJPushReceiver.class.getName(), found.get(0).activityInfo.name);
        }
        // PackageReceiver is registered by the application at start, each action logged once
        String[] pkg = {Intent.ACTION_PACKAGE_ADDED, "应用安装了", Intent.ACTION_PACKAGE_REPLACED, "覆盖安装",
                Intent.ACTION_PACKAGE_REMOVED, "移除"};
        // pkg holds pairs of an action and the log text it should produce, so the loop steps by
        // two.
        for (int i = 0; i < pkg.length; i += 2) {
            send(new Intent(pkg[i], Uri.parse("package:com.example.other")));
            String line = pkg[i + 1] + "  packagName = package:com.example.other";
            // A count of exactly 1 shows PackageReceiver is registered once; a second registration
            // would log each action twice.
            assertEquals(pkg[i], 1, ShadowLog.getLogsForTag("mytest").stream().filter(l -> l.msg.startsWith(line)).count());
        }
        send(new Intent(JPUSH + "REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1"));
        send(new Intent(JPUSH + "NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        send(new Intent(JPUSH + "ACTION_RICHPUSH_CALLBACK").putExtra("cn.jpush.android.EXTRA", "{}"));
        send(new Intent(JPUSH + "CONNECTION").putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        // None of these log-only broadcasts may start a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void customMessageIsShownOnlyWhileMainPageIsInForeground() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        send(new Intent(JPUSH + "MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "Goal!"));
        // The toast appears while the page is resumed; after pause the latest toast is still the
        // first message.
        assertEquals("Goal!", ShadowToast.getTextOfLatestToast());
        main.pause();
        send(new Intent(JPUSH + "MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "Later"));
        assertEquals("Goal!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedWithoutUrlOrExtraBringsTheAppUpOnce() {
        // no url, an empty EXTRA, no EXTRA at all
        for (String extra : new String[]{"{}", "", null}) {
            main(true);
            opened(extra);
            // With the main page gone, a single MainActivity starts with FLAG_ACTIVITY_NEW_TASK.
            assertTrue((next(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertNull(shadowOf(app).getNextStartedActivity());

            main(false);
            opened(extra);
            // With the main page alive, only RouseActivity starts, and it finishes itself as soon
            // as it is created.
            Intent rouse = next(RouseActivity.class);
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(Robolectric.buildActivity(RouseActivity.class, rouse).create().get().isFinishing());
        }
    }

    @Test
    public void openedWithUrlAndOpenTypeZeroOpensSecondPage() {
        // openType 0 opens WebViewActivity with url, title and pageType copied into its extras.
        String extra = "{\"url\":\"http://127.0.0.1/news\",\"openType\":0,\"pageType\":2,\"title\":\"News\"}";
        main(false);
        opened(extra);
        Intent page = next(WebViewActivity.class);
        assertEquals("http://127.0.0.1/news", page.getStringExtra("url"));
        assertEquals("News", page.getStringExtra("title"));
        assertEquals(2, page.getIntExtra("pageType", 0));
        assertNull(shadowOf(app).getNextStartedActivity());

        // main page gone: the main page (without the url) comes up too
        main(true);
        opened(extra);
        // The order of the two starts is not asserted, only that both screens are among them.
        List<Intent> both = Arrays.asList(shadowOf(app).getNextStartedActivity(), shadowOf(app).getNextStartedActivity());
        assertTrue(both.stream().anyMatch(i -> is(i, MainActivity.class) && !i.hasExtra("url")));
        assertTrue(both.stream().anyMatch(i -> is(i, WebViewActivity.class)));
    }

    @Test
    public void openedWithUrlAndOpenTypeOneShowsItOnMainPage() throws Exception {
        String extra = "{\"url\":\"#/match/9\",\"openType\":1,\"pageType\":0}";
        String local = "file://" + FileUtils.getHtmlIndexFile(app).getAbsolutePath() + "#/match/9";
        MainActivity alive = main(false);
        opened(extra);
        next(RouseActivity.class);
        assertTrue(TestSupport.runUntil(() -> local.equals(TestSupport.shadowWeb(alive).getLastLoadedUrl()), 3000));

        main(true);
        opened(extra);
        // With the main page gone, the url is passed unchanged as an extra of the MainActivity
        // that starts.
        Intent intent = next(MainActivity.class);
        assertEquals("#/match/9", intent.getStringExtra("url"));
    }
}
