/*
 * Drives the JavaScript bridge of a live MainActivity and reads back the javascript: call the
 * activity makes on its page. Every request is JSON holding a success function name, a fail
 * function name and a data payload, and the answer's single argument is parsed back into JSON.
 * Under the test runner, ads, payment, sign-in and sharing answer through the fail function with a
 * code and message, while logout, event tracking, alias registration and the device query answer
 * success. Billing is also driven by hand through the listener held by the activity's billing
 * client, and sign-in results are returned through the shadow activity.
 */
package com.pelvotra.superlive10.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pelvotra.superlive10.TestSupport;
import com.pelvotra.superlive10.ui.activity.MainActivity;
import com.pelvotra.superlive10.ui.activity.SDKActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge calls that reach the outside services (ads, billing, sign-in, share, analytics, push, device). */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {

    /**
     * An image from the stub data, sent by its path and also read and Base64-encoded into an
     * inline data URL.
     */
    private static final String IMAGE = new File("stubs/server/data/files/advert1.png").getAbsolutePath();

    private MainActivity main;
    private SDKActivity.AndroidJs js;

    @Before
    public void setUp() {
        // A new MainActivity for each test, so a wait only sees answers to that test's calls.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        js = TestSupport.bridge(main);
    }

    @Test
    public void showAdvertisingWithoutFillAnswersFail() throws Exception {
        // Google, Unity, Vungle, Facebook, then the waterfall over all four
        for (int type : new int[]{1, 2, 3, 5, 4}) {
            // Each type answers through its own fail name, so an answer from an earlier pass
            // cannot satisfy a later wait.
            js.showAdvertising(call("ok", "no" + type, "{\"type\":" + type + "}"));
            assertFail("no" + type, "填充率不足", "-200");
        }
    }

    @Test
    public void payUnpaidAnswersFail() throws Exception {
        js.pay(call("ok", "no", "{\"skuId\":\"gem_1\",\"orderId\":\"o-1\"}"));
        // The fail answer has code -500 and echoes the request's orderId and skuId under data.
        JSONObject fail = answer("no");
        assertEquals("-500", fail.getString("errorCode"));
        assertEquals("o-1", fail.getJSONObject("data").getString("orderId"));
        assertEquals("gem_1", fail.getJSONObject("data").getString("skuId"));
    }

    @Test
    public void paidPurchaseIsConsumedAndAnswersSuccess() throws Exception {
        js.pay(call("ok", "no", "{\"skuId\":\"gem_1\",\"orderId\":\"o-1\"}"));
        answer("no"); // the stand-in answers unpaid; then the test hands the listener a paid purchase
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.pelvotra.superlive10\","
                + "\"productId\":\"gem_1\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"tok\"}";
        // mBillingClient and its listener field are read by reflection, so a purchase result can
        // be pushed in the way the billing library reports one.
        BillingClient client = ReflectionHelpers.getField(main, "mBillingClient");
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(client, "listener");
        listener.onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Collections.singletonList(new Purchase(json, "sig")));
        // Success data joins the request's orderId with the purchase's order id, product,
        // signature and time, plus the purchase JSON parsed as an object.
        JSONObject data = answer("ok").getJSONObject("data");
        assertEquals("o-1", data.getString("orderId"));
        assertEquals("GPA.1", data.getString("resultOrderId"));
        assertEquals("gem_1", data.getString("sku"));
        assertEquals("sig", data.getString("signature"));
        assertEquals(1700000000000L, data.getLong("purchaseTime"));
        assertEquals("tok", data.getJSONObject("originalJson").getString("purchaseToken"));
        // Runs pending work for 50 ms so the consume call made after success can log its response
        // code.
        TestSupport.run(50);
        assertTrue("consumed", ShadowLog.getLogsForTag("mytest").stream()
                .anyMatch(l -> l.msg.startsWith("googlePay ,responseCode")));
    }

    @Test
    public void facebookLoginAnswersFail() throws Exception {
        js.login(call("ok", "no", "{\"type\":1}"));
        // Login starts an activity for a result, and answering it cancelled is what produces the
        // fail answer.
        deliverCanceledResult();
        assertEquals("-200", answer("no").getString("errorCode"));
    }

    @Test
    public void googleLoginCanceledAnswersFail() throws Exception {
        js.login(call("ok", "no", "{\"type\":2}"));
        deliverCanceledResult();
        assertFail("no", "用户取消", "-100");
    }

    @Test
    public void facebookLogoutAnswersSuccess() throws Exception {
        js.logout(call("ok", "no", "{\"type\":1}"));
        // Success answers carry statusCode "0".
        assertEquals("0", answer("ok").getString("statusCode"));
    }

    @Test
    public void facebookShareAnswersFail() throws Exception {
        String base64 = Base64.encodeToString(Files.readAllBytes(new File(IMAGE).toPath()), Base64.NO_WRAP);
        // Mode 1 shares a link, mode 2 an image by path and mode 3 an inline image; each fails
        // with a message naming Facebook.
        String[] modes = {"\"mode\":1,\"linkUrl\":\"http://127.0.0.1/a\"",
                "\"mode\":2,\"imgUrl\":\"" + IMAGE + "\"",
                "\"mode\":3,\"imgBase64\":\"data:image/png;base64," + base64 + "\""};
        for (int i = 0; i < modes.length; i++) {
            js.share(call("ok", "no" + i, "{\"type\":1," + modes[i] + "}"));
            JSONObject fail = answer("no" + i);
            assertEquals("-200", fail.getString("errorCode"));
            assertTrue(fail.getString("errorMsg"), fail.getString("errorMsg").contains("Facebook"));
        }
    }

    @Test
    public void messengerShareAnswersFail() throws Exception {
        String[] modes = {"\"mode\":1", "\"mode\":2,\"imgUrl\":\"http://127.0.0.1/a.png\""};
        for (int i = 0; i < modes.length; i++) {
            // Both Messenger modes carry a link, and mode 2 adds an image URL; each fails with a
            // message naming Messenger.
            js.share(call("ok", "no" + i, "{\"type\":2,\"linkUrl\":\"http://127.0.0.1/a\"," + modes[i] + "}"));
            JSONObject fail = answer("no" + i);
            assertEquals("-200", fail.getString("errorCode"));
            assertTrue(fail.getString("errorMsg"), fail.getString("errorMsg").contains("Messenger"));
        }
    }

    @Test
    public void appsflyerEventAnswersSuccess() throws Exception {
        js.appsflyerEvent(call("ok", "no", "{\"eventName\":\"buy\",\"price\":2}"));
        assertEquals("0", answer("ok").getString("statusCode"));
    }

    @Test
    public void firebaseEventAnswersSuccess() throws Exception {
        js.firebaseEvent(call("ok", "no", "{\"eventName\":\"buy\"}"));
        assertEquals("0", answer("ok").getString("statusCode"));
    }

    @Test
    public void jiguangPushRegeisterAnswersByAlias() throws Exception {
        js.jiguangPushRegeister(call("ok", "no", "{\"ename\":\"user_1\"}"));
        assertEquals("0", answer("ok").getString("statusCode"));
        // An empty alias answers fail with code -100.
        js.jiguangPushRegeister(call("ok", "no", "{\"ename\":\"\"}"));
        assertFail("no", "设置别名失败", "-100");
    }

    @Test
    public void getOSVersionTellsEmulator() throws Exception {
        js.getOSVersion(call("ok1", "no", "{}"));
        JSONObject device = answer("ok1").getJSONObject("data");
        assertEquals(android.os.Build.VERSION.RELEASE, device.getString("osVersion"));
        assertFalse(device.getBoolean("isSimulator"));
        // Both the fingerprint and the hardware are set to emulator-like values, so the test does
        // not show which one turns isSimulator true.
        ShadowBuild.setFingerprint("generic/sdk_gphone/generic:15/AP/1:user/release-keys");
        ShadowBuild.setHardware("goldfish");
        js.getOSVersion(call("ok2", "no", "{}"));
        assertTrue(answer("ok2").getJSONObject("data").getBoolean("isSimulator"));
    }

    private void deliverCanceledResult() {
        // Takes the most recent activity started for a result and answers it cancelled, with no
        // data.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
    }

    /**
     * The data part is inserted raw, so it must already be valid JSON.
     */
    private static String call(String success, String fail, String data) {
        return "{\"success\":\"" + success + "\",\"fail\":\"" + fail + "\",\"data\":" + data + "}";
    }

    /** Waits for the page's call of fn and gives its argument as JSON. */
    private JSONObject answer(String fn) throws Exception {
        String prefix = "javascript:" + fn + "(";
        String script = TestSupport.awaitJs(main, prefix);
        assertTrue("page not answered through " + fn + ": " + script, script != null && script.startsWith(prefix));
        // The text between "fn(" and the final ")" is a JSON string literal; nextValue unquotes
        // it, and that text is parsed again as the answer object.
        String arg = script.substring(prefix.length(), script.length() - 1);
        return new JSONObject((String) new JSONTokener(arg).nextValue());
    }

    /**
     * Checks both the message and the code of the fail answer given through fn.
     */
    private void assertFail(String fn, String msg, String code) throws Exception {
        JSONObject fail = answer(fn);
        assertEquals(msg, fail.getString("errorMsg"));
        assertEquals(code, fail.getString("errorCode"));
    }
}
