/*
 * Runs one licence download against a LicenseServer on a free loopback port and prints what the
 * listener heard, then the saved licensed flag and whether verification.txt was written. The
 * server is started and the vtlicense system properties are set before the download. The try block
 * closes the server only after the listener has answered or the wait has run out.
 */
package kr.co.evvitia.vtlicensemodule;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LicenseServer;

/**
 * Example: a licence download against the stand-in licence server, which refuses every key.
 * Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseExample {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The download needs a device id: VtLicenseSettingTest shows that with ANDROID_ID null the
        // listener gets It has no Certificate's contents.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be586");
        File dir = tmp.newFolder("license");

        try (LicenseServer server = new LicenseServer(0)) {
            System.setProperty("vtlicense.host", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty("vtlicense.port", String.valueOf(server.getPort()));
            System.out.println("licence server stand-in on port " + server.getPort());

            VtLicenseSetting setting = new VtLicenseSetting(context);
            // The latch holds the example until the first callback of any kind, since all three
            // count it down.
            CountDownLatch done = new CountDownLatch(1);
            setting.vtLicenseDownload("ABCD-1234", dir.getPath(), new LicenseDownloadListener() {
                @Override public void onSuccess(int hostType) { heard("onSuccess(" + hostType + ")"); }
                @Override public void onFailure(String message) { heard("onFailure(" + message + ")"); }
                @Override public void onError(String message) { heard("onError(" + message + ")"); }

                private void heard(String what) {
                    System.out.println("listener heard " + what);
                    done.countDown();
                }
            });
            // The result of await is not checked, so if nothing is heard within 10 seconds the
            // state is printed anyway.
            done.await(10, TimeUnit.SECONDS);
            System.out.println("licensed: " + setting.getLicensed() + ", verification.txt written: "
                    + new File(dir, "verification.txt").exists());
        }
    }
}
