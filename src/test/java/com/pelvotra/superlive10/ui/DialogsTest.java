/*
 * Checks the app's alert dialogs and update prompt on a bare Activity under Robolectric. Dialog
 * views are found by walking the dialog window's view tree in order and taking the nth TextView or
 * ImageView, so the indexes used depend on the view order of each layout. Delegate callbacks and
 * Update subclass callbacks are recorded in calls, and each test compares that list with the
 * expected order. tearDown clears the alert reference DkcAlertView keeps and the version check
 * model stored in BaseApplication, since both outlive a single test.
 */
package com.pelvotra.superlive10.ui;

import android.app.Activity;
import android.app.Dialog;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.banner.DkcAlertView;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.bean.VersionCheckModel;
import com.pelvotra.superlive10.ui.activity.MainActivity;
import com.pelvotra.superlive10.ui.dialog.DialogUpdateVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static com.pelvotra.superlive10.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and an
     * empty calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private final DkcAlertView.AlertViewDelegate delegate = new DkcAlertView.AlertViewDelegate() {
        public void onSureAction(DkcAlertView alert) { calls.add("sure"); }
        public void onCancelAction(DkcAlertView alert) { calls.add("cancel"); }
    };

    @After
    public void tearDown() {
        DkcAlertView.clearAlertView();
        BaseApplication.setVersionCheckModel(null);
    }

    /**
     * Preorder walk: a view is added before its children, so index 0 is the first match from the
     * top of the tree.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    private static <T extends View> T get(Dialog d, Class<T> type, int index) {
        // Throws if there are fewer matching views than index + 1.
        return all(d.getWindow().getDecorView(), type, new ArrayList<T>()).get(index);
    }

    private static String text(Dialog d, int index) {
        return get(d, TextView.class, index).getText().toString();
    }

    private static int image(Dialog d) {
        // Returns the resource id the drawable was made from, so tests check which mipmap is shown
        // rather than its pixels.
        return shadowOf(get(d, ImageView.class, 0).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends both the down and the up event, as a real back press would.
     */
    private static void back(Dialog d) {
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void alertShowsTitleAndDescriptionAndButtonsCallDelegate() {
        // The first TextView holds the title and description joined by a newline. Back does not
        // close this alert, and TextView 1 is the cancel button. For the single-button alert,
        // TextView 1 is the only button, and it calls onSureAction.
        DkcAlertView alert = new DkcAlertView(activity, delegate, "Title", "Body", "OK", "No");
        alert.show();
        assertEquals("Title\nBody", text(alert, 0));
        back(alert);
        assertTrue(alert.isShowing());
        get(alert, TextView.class, 1).performClick(); // No
        assertFalse(alert.isShowing());
        DkcAlertView single = new DkcAlertView(activity, delegate, "Only", "Fine");
        single.show();
        assertEquals("Fine", text(single, 1));
        get(single, TextView.class, 1).performClick();
        assertEquals(Arrays.asList("cancel", "sure"), calls);
    }

    @Test
    public void buyKindsShowTheirImageAndTextsAndANewAlertClosesTheOld() {
        // In the buy-fail alert, ImageView 1 closes it without a delegate call and TextView 3
        // cancels. So calls ends as cancel, then sure from the tip's OK button.
        DkcAlertView fail = new DkcAlertView.HcBuyFailView(activity, delegate, "Failed", "Retry", "Later", "tip");
        fail.show();
        assertEquals("tip", text(fail, 1));
        get(fail, ImageView.class, 1).performClick(); // the close button
        assertFalse(fail.isShowing());
        fail.show();
        get(fail, TextView.class, 3).performClick(); // Later
        DkcAlertView ok = new DkcAlertView.HcBuySuccessView(activity, delegate, "Paid", "OK");
        ok.show();
        assertEquals(R.mipmap.alert_success_bg, image(ok));
        assertEquals("OK", text(ok, 1));
        DkcAlertView tip = new DkcAlertView.HcFailTipView(activity, delegate, "Oops", "OK", "Cancel");
        tip.show();
        // Showing the tip alert closes the success alert that was still open.
        assertFalse(ok.isShowing());
        assertEquals(R.mipmap.alert_fail_fg, image(tip));
        get(tip, TextView.class, 1).performClick(); // OK
        assertEquals(Arrays.asList("cancel", "sure"), calls);
    }

    @Test
    public void alertsBuiltFromAttributesShow() {
        // Built with null attributes through the AttributeSet constructors. The casts pick that
        // overload where a String overload also exists.
        DkcAlertView[] alerts = {new DkcAlertView(activity, (AttributeSet) null),
                new DkcAlertView.HcBuyFailView(activity, null), new DkcAlertView.HcBuySuccessView(activity, null),
                new DkcAlertView.HcTipsView(activity, (AttributeSet) null)};
        for (DkcAlertView alert : alerts) {
            alert.show();
            assertTrue(alert.isShowing());
        }
    }

    @Test
    public void tipsCloseThemselvesAfterThreeSeconds() {
        DkcAlertView tips = new DkcAlertView.HcTipsView(activity, "Saved");
        tips.show();
        assertEquals("Saved", text(tips, 0));
        // Still showing at 2.9 s and gone by 3.1 s.
        shadowOf(getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertTrue(tips.isShowing());
        shadowOf(getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertFalse(tips.isShowing());
    }

    @Test
    public void clearAlertViewClosesItOverAPlainScreenButNotOverALiveBaseActivity() {
        DkcAlertView alert = new DkcAlertView.HcTipsView(activity, "a");
        alert.show();
        // Over a plain Activity, clearAlertView closes the alert. Over a set-up MainActivity, it
        // leaves the alert open.
        DkcAlertView.clearAlertView();
        assertFalse(alert.isShowing());
        DkcAlertView kept = new DkcAlertView.HcTipsView(Robolectric.buildActivity(MainActivity.class).setup().get(), "b");
        kept.show();
        DkcAlertView.clearAlertView();
        assertTrue(kept.isShowing());
    }

    private class Update extends DialogUpdateVersion {
        /**
         * Stores a model with one body entry after super() but before show(), and the shown
         * content is then that entry's description. onSure and onCancel record into calls instead
         * of acting.
         */
        Update(boolean force, boolean error) {
            super(activity, force, 1, error);
            VersionCheckModel model = new VersionCheckModel();
            VersionCheckModel.BodyBean body = new VersionCheckModel.BodyBean();
            body.setDescription("Faster start");
            model.setBody(Collections.singletonList(body));
            BaseApplication.setVersionCheckModel(model);
            show();
        }

        public void onSure() { calls.add("sure"); }

        public void onCancel() { calls.add("cancel"); }

        /**
         * Reports "gone" for any view that is not VISIBLE, so hidden buttons and titles can be
         * asserted as text.
         */
        String text(int id) {
            TextView tv = findViewById(id);
            return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "gone";
        }
    }

    @Test
    public void updatePromptShowsReleaseTextAndButtonsCallSubclass() {
        Update d = new Update(false, false);
        assertEquals("Faster start", d.text(dialog_update_version_tv_content));
        // On a non-forced prompt, both buttons close it: sure first, then cancel after showing it
        // again.
        d.findViewById(dialog_update_version_btn_sure).performClick();
        assertFalse(d.isShowing());
        d.show();
        d.findViewById(dialog_update_version_btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("sure", "cancel"), calls);
    }

    @Test
    public void forcedUpdateStaysOpenAndItsErrorCancelFinishesTheScreen() {
        Update d = new Update(true, false);
        // A forced prompt hides its cancel button. Sure and back both leave it open, and the sure
        // click is still recorded.
        assertEquals("gone", d.text(dialog_update_version_btn_cancel));
        d.findViewById(dialog_update_version_btn_sure).performClick();
        back(d);
        assertTrue(d.isShowing());
        // The error variant hides the title, shows the error tip and a try-again label, and its
        // cancel button finishes the activity.
        Update err = new Update(true, true);
        assertEquals("gone", err.text(dialog_update_version_tv_title));
        assertEquals(activity.getString(R.string.app_update_error_tip), err.text(dialog_update_version_tv_content));
        assertEquals(activity.getString(R.string.app_update_btn_again), err.text(dialog_update_version_btn_sure));
        err.findViewById(dialog_update_version_btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("sure", "cancel"), calls);
    }
}
