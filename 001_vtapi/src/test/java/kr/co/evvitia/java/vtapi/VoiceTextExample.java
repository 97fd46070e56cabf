/*
 * Runs the 001 API once from start to finish and prints each result. vtapiInit names the work
 * folder, vtapiLoadEngineInfo scans it into the engine map, and a handle is created and bound to
 * one engine from that map. The same text is then spoken through that handle to a WAV file and to
 * a listener. Each step needs the one before it, and the handle is released before vtapiExit.
 */
package kr.co.evvitia.java.vtapi;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: a working folder with two engine folders, the engines listed, one sentence spoken to a
 * WAV file and to a listener. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTextExample {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void run() throws Exception {
        File work = tmp.newFolder("work");
        // Engine folders are named speaker-sampling-type; the test for this API reads anna-16000-f
        // back as sampling 16000 and type f.
        new File(work, "anna-16000-f").mkdir();
        new File(work, "tom-8000-m").mkdir();

        VoiceText vt = new VoiceText();
        vt.vtapiInit(work.getPath());
        vt.vtapiLoadEngineInfo();
        System.out.println("VTAPI " + vt.vtapiGetVersion() + ", engines: " + vt.vtapiGetEngineInfo().keySet());

        long handle = vt.vtapiCreateHandle();
        vt.vtapiSetEngineHandle(handle, vt.vtapiGetEngineInfo().get("anna-16000-f"));
        String text = "Hello from the example.";

        File wav = new File(work, "hello.wav");
        vt.vtapiTextToFile(handle, text, false, wav.getPath(), Constants.OutputFormat.FORMAT_16PCM_WAV);
        System.out.println("file " + wav.getName() + ": " + wav.length() + " bytes");

        // The counters live in an array because the anonymous listener cannot assign a captured
        // local: slot 0 counts data chunks and slot 1 sums their bytes.
        int[] chunks = {0, 0};
        vt.vtapiTextToBuffer(handle, text, false, 8192, Constants.OutputFormat.FORMAT_16PCM, new VoiceTextListener() {
            @Override public void onReadBuffer(byte[] buffer, int size) {
                if (size > 0) { chunks[0]++; chunks[1] += size; }
                else System.out.println("listener: " + chunks[0] + " chunks, " + chunks[1] + " bytes, then the end marker " + size);
            }

            @Override public void onError(String message) { System.out.println("listener error: " + message); }
        });

        vt.vtapiReleaseHandle(handle);
        vt.vtapiExit();
    }
}
