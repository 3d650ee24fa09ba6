/*
 * Runs the app's Retrofit calls against a local stub server. One test checks that the version
 * check stores a model in BaseApplication and that MainActivity then loads the stub's web page.
 * The others check how failing requests reach a BaseSubscriber, each reduced by a Recorder to one
 * string and awaited by polling with TestSupport.runUntil. The static helpers build temporary
 * copies of the stub data, so a test can serve a changed data.json and even rewrite it while the
 * server runs.
 */
package com.pelvotra.superlive10.model;

import com.pelvotra.superlive10.TestSupport;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.base.BaseSubscriber;
import com.pelvotra.superlive10.impl.ApiService;
import com.pelvotra.superlive10.server.StubServer;
import com.pelvotra.superlive10.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;

/** The version check against the stub server, and how failing requests reach BaseSubscriber. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private StubServer server;

    @After
    public void tearDown() {
        // Null when a test never started a server, or when the third test has already stopped its
        // own and cleared the field, so tearDown never stops a server twice.
        if (server != null) {
            server.stop();
        }
    }

    /** A copy of the stub server's data whose data.json is the given text (null keeps it). */
    public static File dataWith(String json) throws Exception {
        // A fresh temporary directory on every call, so a test that rewrites data.json never
        // touches stubs/server/data.
        File dir = Files.createTempDirectory("stubdata").toFile();
        File src = new File("stubs/server/data");
        // Only the files and web subfolders are copied, one level deep; the relative stub paths
        // resolve against the test process's working directory.
        for (String sub : new String[]{"files", "web"}) {
            new File(dir, sub).mkdirs();
            for (File f : new File(src, sub).listFiles()) {
                Files.copy(f.toPath(), new File(dir, sub + "/" + f.getName()).toPath());
            }
        }
        // Null keeps the stub's own data.json text, while BannerManagerTest and the version test
        // pass edited text.
        String text = json != null ? json : new String(Files.readAllBytes(new File(src, "data.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "data.json").toPath(), text.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /**
     * Gives the unchanged stub text so callers can edit it with String.replace before dataWith; a
     * replace whose search text is absent leaves the data as it was.
     */
    public static String data() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/server/data/data.json").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void versionCheckStoresModelThatMainPageLoads() throws Exception {
        // PullMethod goes from 0 to 1 in the served data, and the test then expects MainActivity
        // to load web/index.html from the server's base URL.
        server = TestSupport.startServer(dataWith(data().replace("\"PullMethod\": 0", "\"PullMethod\": 1")));
        // Cleared first, so the wait below can only end once checkVersionUpdate has stored a new
        // model.
        BaseApplication.setVersionCheckModel(null);

        BaseApplication.checkVersionUpdate();
        TestSupport.runUntil(() -> BaseApplication.getVersionCheckModel() != null, 8000);

        assertEquals("Version 1.0", BaseApplication.getVersionCheckModel().getBody().get(0).getDescription());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(server.getBaseUrl() + "web/index.html", TestSupport.shadowWeb(main).getLastLoadedUrl());
    }

    @Test
    public void httpErrorsAreMappedToCodeAndMessage() throws Exception {
        // The copy's directory is kept so its data.json can be overwritten later while the same
        // server keeps serving it.
        File dir = dataWith(null);
        server = TestSupport.startServer(dir);
        ApiService api = BaseRetrofit.getRetrofit(RuntimeEnvironment.getApplication());

        // An error body with code and message: a form field missing.
        assertEquals("400:Channel is required", outcome(api.getStartBanner("2", "1.0", null)));

        // A 404 reports its HTTP status and message, not its body.
        retrofit2.Response<?> missing = api.downloadFile("files/missing.png").execute();
        // The 404 response is wrapped by hand into an HttpException and passed straight to
        // onError, with no Observable, to see how BaseSubscriber reads its status.
        Recorder notFound = new Recorder();
        notFound.onError(new HttpException(missing));
        assertEquals("404:Not Found", await(notFound));

        // A body that is no JSON (500 plain text from a broken data file) is an unknown error.
        Files.write(new File(dir, "data.json").toPath(), "{broken".getBytes(StandardCharsets.UTF_8));
        // The server is not restarted, so this request already reads the broken file; the expected
        // outcome pairs code 404 with the unknown-error message.
        assertEquals("404:未知错误", outcome(api.getBanner(3)));
    }

    @Test
    public void otherErrorsDependOnTheNetworkProbe() throws Exception {
        // The Retrofit client is built while the server runs, then the server is stopped so every
        // later request fails to connect; nulling the field keeps tearDown from stopping it again.
        server = TestSupport.startServer();
        ApiService api = BaseRetrofit.getRetrofit(RuntimeEnvironment.getApplication());
        server.stop();
        server = null;

        // No server while the probe answers: the connection error itself is passed on.
        try (ServerSocket probe = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            // The network.probe property points the app's reachability check at a listening
            // loopback socket; once the try block closes it, that port no longer answers.
            System.setProperty("network.probe", "127.0.0.1:" + probe.getLocalPort());
            assertEquals("ex:ConnectException", outcome(api.getBanner(3)));
        }

        // No reachable probe (its loopback port now closed): the network is reported unavailable.
        assertEquals("999:网络不可用", outcome(api.getBanner(3)));
    }

    /**
     * Subscribes on the io scheduler and delivers on the Android main thread, as app code does,
     * then waits for the recorder.
     */
    private static String outcome(Observable<?> call) throws Exception {
        Recorder recorder = new Recorder();
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(recorder);
        return await(recorder);
    }

    /**
     * The runUntil result is ignored, so after 8000 ms without a callback this returns null and
     * the caller's assertEquals fails.
     */
    private static String await(Recorder recorder) throws Exception {
        TestSupport.runUntil(() -> recorder.result != null, 8000);
        return recorder.result;
    }

    /**
     * Turns each BaseSubscriber callback into one comparable string: "next" on success, "ex:" plus
     * the exception's simple class name when the error is passed on, or "code:message" for mapped
     * errors.
     */
    static class Recorder extends BaseSubscriber<Object> {
        /**
         * volatile so a write from whichever thread delivers the callback is seen by the polling
         * lambda.
         */
        volatile String result;

        @Override
        public void onNext(Object o) {
            result = "next";
        }

        @Override
        public void onException(Throwable e) {
            result = "ex:" + e.getClass().getSimpleName();
        }

        @Override
        public void onHttpException(int code, String msg) {
            result = code + ":" + msg;
        }
    }
}
