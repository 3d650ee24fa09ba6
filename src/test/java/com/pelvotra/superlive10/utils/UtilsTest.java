/*
 * Robolectric tests of FileUtils paths, unzipping and first page URL, Base64ImageUtil decoding and
 * ToastUtil. unzip() builds a zip from name/text pairs in the cache folder and extracts it into
 * the html folder. release() installs a version-check model with a single release entry. tearDown
 * clears that model so it cannot reach the next test.
 */
package com.pelvotra.superlive10.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.bean.VersionCheckModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Base64 image text used with and without a data: prefix in the image test.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BaseApplication.setVersionCheckModel(null);
    }

    /** Unzips name/text pairs into the html folder. */
    private File unzip(String... entries) throws Exception {
        // Every call rewrites the same t.zip, but the html folder is not emptied, so files from
        // earlier calls remain.
        File zip = new File(context.getCacheDir(), "t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entries come in pairs, a name at i and its text at i + 1; an odd count throws
            // ArrayIndexOutOfBoundsException. A name ending in "/" with empty text makes a
            // directory entry.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes());
            }
        }
        FileUtils.UnZipFolder(zip.getPath(), FileUtils.getHtmlDir(context).getPath());
        return FileUtils.getHtmlDir(context);
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test
    public void unzipWritesNestedEntriesAndRefusesEntriesOutsideTheFolder() throws Exception {
        // The entry js/lib/a.js has no entry for js/lib, so extraction has to create missing
        // parent folders.
        File dir = unzip("index.html", "<p>", "js/", "", "js/lib/a.js", "x()", "css/s.css", "p{}");
        assertEquals("<p>", read(dir, "index.html"));
        assertEquals("x()", read(dir, "js/lib/a.js"));
        assertEquals("p{}", read(dir, "css/s.css"));
        // Each name resolves outside the html folder. "../html2/evil" lands in cache/html2, whose
        // path still begins with the html folder's path, and "a/../../evil/" is a directory entry
        // that escapes through dot segments.
        for (String bad : new String[]{"../evil", "../html2/evil", "a/../../evil/"}) {
            try {
                unzip(bad, "bad");
                // Reached only if UnZipFolder returns without throwing IOException.
                fail(bad);
            } catch (IOException expected) {
                // The IOException alone is not enough: nothing may have been written outside the
                // folder before it was thrown.
                assertFalse(new File(dir.getParentFile(), "evil").exists());
                assertFalse(new File(dir.getParentFile(), "html2/evil").exists());
            }
        }
    }

    @Test
    public void cachePathsLieInTheAppCacheAndStorage() {
        File html = new File(context.getCacheDir(), "html");
        assertEquals(html, FileUtils.getHtmlDir(context));
        assertEquals(new File(html, "index.html"), FileUtils.getHtmlIndexFile(context));
        assertEquals(new File(html, "update.zip"), FileUtils.getHtmlZipFile(context));
        // The image path lies on external storage, so it is marked mounted before it is asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File images = new File(Environment.getExternalStorageDirectory(), "SuperLive/CacheImage");
        assertEquals(images, FileUtils.getBase64ImageFile(context).getParentFile());
        assertTrue(FileUtils.getBase64ImageFile(context).getName().matches("Base64Image_\\d+\\.png"));
    }

    private static void release(int pullMethod, String address) {
        VersionCheckModel model = new VersionCheckModel();
        VersionCheckModel.BodyBean body = new VersionCheckModel.BodyBean();
        body.setPullMethod(pullMethod);
        body.setRemoteAddress(address);
        model.setBody(Collections.singletonList(body));
        BaseApplication.setVersionCheckModel(model);
    }

    @Test
    public void firstLoadUrlPrefersPushUrlThenServerAddressThenLocalPageThenFixedPage() throws Exception {
        File index = FileUtils.getHtmlIndexFile(context);
        // With no model and no local index, the fixed page is returned and the "#/a" argument is
        // not used.
        assertEquals("http://testserver.example/app/#/Test", FileUtils.getFirstLoadHtmlUrl(context, "#/a"));
        release(1, "http://127.0.0.1/remote");
        // pullMethod 1 with an address, but no local index yet, gives the remote address.
        assertEquals("http://127.0.0.1/remote", FileUtils.getFirstLoadHtmlUrl(context, "#/a"));
        assertTrue(index.createNewFile());
        String local = "file://" + index.getAbsolutePath();
        // Once index.html exists, a non-empty argument wins: it is appended to the local file URL.
        assertEquals(local + "#/a", FileUtils.getFirstLoadHtmlUrl(context, "#/a"));
        // An empty argument falls back to the remote address.
        assertEquals("http://127.0.0.1/remote", FileUtils.getFirstLoadHtmlUrl(context, ""));
        String withChannel = local + "?channel=" + context.getString(R.string.channel);
        // Both the text "null" and an empty address count as no address, which gives the local
        // page with the channel query.
        for (String address : new String[]{"null", ""}) {
            release(1, address);
            assertEquals(withChannel, FileUtils.getFirstLoadHtmlUrl(context, null));
        }
        // pullMethod 0 ignores the address even when one is set.
        release(0, "http://127.0.0.1/remote");
        assertEquals(withChannel, FileUtils.getFirstLoadHtmlUrl(context, null));
    }

    @Test
    public void base64ImageDecodesWithOrWithoutDataPrefix() throws Exception {
        assertEquals(1, Base64ImageUtil.stringToBitmap("data:image/png;base64," + PNG).getWidth());
        assertEquals(1, Base64ImageUtil.stringToBitmap(PNG).getHeight());
        // A null string gives a null bitmap instead of throwing.
        assertNull(Base64ImageUtil.stringToBitmap(null));
        File file = new File(context.getCacheDir(), "a.png");
        Base64ImageUtil.decoderBase64File("data:image/png;base64," + PNG, file.getPath());
        // The file must hold exactly the decoded PNG bytes, with the data: prefix removed.
        assertArrayEquals(Base64.decode(PNG, Base64.DEFAULT), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void toastReusesOneToastAndTheBoxedToastIsCentred() {
        ToastUtil.showToast(context, "one");
        Toast first = ShadowToast.getLatestToast();
        ToastUtil.showToast(context, "two");
        // The second call reuses the same Toast object and only replaces its text.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("two", ShadowToast.getTextOfLatestToast());
        ToastUtil.showToastByIOS(context, "boxed");
        // The boxed variant centres its toast.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }
}
