/*
 * Checks the licence download of VtLicenseSetting and its saved state against a LicenseServer that
 * refuses every key. setUp starts a server on a free loopback port, points the vtlicense
 * properties at it and sets a device id before building the setting. download runs one
 * vtLicenseDownload and returns the first callback heard, failing if none comes within 10 seconds.
 * tearDown closes the server and clears the properties so they do not reach other tests.
 */
package kr.co.evvitia.vtlicensemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LicenseServer;

@RunWith(RobolectricTestRunner.class)
public class VtLicenseSettingTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private LicenseServer server;
    private VtLicenseSetting setting;

    /** Records the first thing a download's listener hears. */
    static class Heard implements LicenseDownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * This is volatile because whichever thread calls the listener writes it, and the test
         * reads it after the latch opens.
         */
        volatile String what;

        private void hear(String s) {
            what = s;
            done.countDown();
        }

        @Override public void onSuccess(int hostType) { hear("onSuccess " + hostType); }
        @Override public void onFailure(String message) { hear("onFailure " + message); }
        @Override public void onError(String message) { hear("onError " + message); }
    }

    @Before public void setUp() throws IOException {
        server = new LicenseServer(0);
        System.setProperty("vtlicense.host", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("vtlicense.port", String.valueOf(server.getPort()));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be586");
        setting = new VtLicenseSetting(context);
    }

    @After public void tearDown() throws IOException {
        server.close();
        System.clearProperty("vtlicense.host");
        System.clearProperty("vtlicense.port");
    }

    private static String download(VtLicenseSetting setting, String path) throws InterruptedException {
        Heard heard = new Heard();
        setting.vtLicenseDownload("ABCD-1234", path, heard);
        assertTrue(heard.done.await(10, TimeUnit.SECONDS));
        return heard.what;
    }

    @Test public void downloadIsRefusedByTheServer() throws Exception {
        File dir = tmp.newFolder("license");
        // The server's -2 comes back as onError with the text getErrMessage(-2) gives. Nothing is
        // written, and the flag stays false even in a fresh setting read from the same context.
        assertEquals("onError Invalid CD-KEY.", download(setting, dir.getPath()));
        assertFalse(new File(dir, "verification.txt").exists());
        assertFalse(setting.getLicensed());
        assertFalse(new VtLicenseSetting(context).getLicensed());
    }

    @Test public void failedDownloadsCarryTheirOwnText() throws Exception {
        String path = tmp.getRoot().getPath();
        // An empty path and a setting built without a context give the same message.
        assertEquals("onError Parameter is NULL.", download(setting, ""));
        assertEquals("onError Parameter is NULL.", download(new VtLicenseSetting(), path));
        // Once the server is closed the connection itself fails; tearDown closes it again, which a
        // ServerSocket allows.
        server.close();
        assertEquals("onError Connection refused", download(setting, path));
        // With no device id the download reports that it has no certificate contents.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("onError It has no Certificate's contents.", download(setting, path));
    }

    @Test public void savedStateIsReadBackAndReset() {
        setting.setLicensePath(tmp.getRoot().getPath() + "/verification.txt");
        setting.setHostType(VtLicenseSetting.SUCCESS_HOST_TYPE_SECOND);
        setting.setLicensed(true);
        // A new setting from the same context reads back the licensed flag and host type, so these
        // setters persist rather than only change the object.
        VtLicenseSetting restored = new VtLicenseSetting(context);
        assertTrue(restored.getLicensed());
        assertEquals(VtLicenseSetting.SUCCESS_HOST_TYPE_SECOND, restored.getHostType());

        restored.resetLicenseFileDownload();
        // Reset clears the saved flag, as a further fresh setting shows.
        assertFalse(new VtLicenseSetting(context).getLicensed());
    }

    @Test public void downloadStartsNothingOnceLicensed() throws Exception {
        setting.setLicensed(true);
        Heard heard = new Heard();
        setting.vtLicenseDownload("ABCD-1234", tmp.getRoot().getPath(), heard);
        // Once the setting is licensed, no callback of any kind arrives within a second.
        assertFalse(heard.done.await(1, TimeUnit.SECONDS));
    }

    @Test public void errorMessagesAndReplaceStringFollowTheirRules() {
        assertEquals("Invalid CD-KEY.", VwCertificateException.getErrMessage(-2));
        assertEquals("It occurres UNKNOWN EXCEPTION.", VwCertificateException.getErrMessage(0));
        // ReplaceString replaces every occurrence, not only the first, and a null source gives an
        // empty string.
        assertEquals("a&lt;b&lt;", VwCertificateBySoap.ReplaceString("a<b<", "<", "&lt;"));
        assertEquals("", VwCertificateBySoap.ReplaceString(null, "<", "&lt;"));
    }
}
