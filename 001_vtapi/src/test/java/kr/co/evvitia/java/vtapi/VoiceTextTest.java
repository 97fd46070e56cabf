/*
 * Checks the 001 VoiceText API under Robolectric against a work folder of empty engine folders.
 * setUp scans the folder and keeps the anna-16000-f EngineInfo, and bound() gives a handle with
 * that engine attached. Each test drives one area (attributes, buffer and file synthesis, errors,
 * licences, dictionaries), and tearDown then calls vtapiExit. The Listener records chunk sizes,
 * error texts and whether the end marker came, so tests can assert on exactly what a synthesis
 * delivers.
 */
package kr.co.evvitia.java.vtapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceTextTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final VoiceText vt = new VoiceText();
    private EngineInfo anna;

    /** Collects what a synthesis hands to its listener. */
    static class Listener implements VoiceTextListener {
        final List<Integer> sizes = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        boolean ended;

        @Override public void onReadBuffer(byte[] buffer, int size) {
            // The end of a synthesis arrives as a null buffer with size -1, and only other calls
            // are recorded, so sizes holds data chunks alone and total() is the bytes of audio.
            if (buffer == null && size == -1) ended = true;
            else sizes.add(size);
        }

        @Override public void onError(String message) { errors.add(message); }

        int total() { return sizes.stream().mapToInt(Integer::intValue).sum(); }
    }

    @Before public void setUp() throws Exception {
        File work = tmp.newFolder("work");
        // The name notes does not have the speaker-sampling-type shape; the engine listing test
        // expects only the other two folders as keys, so it checks that such folders are skipped.
        for (String name : new String[] {"anna-16000-f", "tom-8000-m", "notes"}) new File(work, name).mkdir();
        vt.vtapiInit(work.getPath());
        vt.vtapiLoadEngineInfo();
        anna = vt.vtapiGetEngineInfo().get("anna-16000-f");
    }

    @After public void tearDown() { vt.vtapiExit(); }

    private long bound() throws Exception {
        long h = vt.vtapiCreateHandle();
        // Binding must return 0; a failing bind stops the calling test here instead of surfacing
        // later as a synthesis error.
        assertEquals(0, vt.vtapiSetEngineHandle(h, anna));
        return h;
    }

    private long speakToFile(long h, String text, boolean ssml) throws Exception {
        // Every call writes the same out.wav, and the speed test reads 16044 and then 8044 from
        // it, so each synthesis replaces the file rather than adding to it.
        File out = new File(tmp.getRoot(), "out.wav");
        vt.vtapiTextToFile(h, text, ssml, out.getPath(), Constants.OutputFormat.FORMAT_16PCM_WAV);
        return out.length();
    }

    private static void assertFails(String part, ThrowingRunnable r) {
        String message = assertThrows(Exception.class, r).getMessage();
        assertTrue(message, message.contains(part));
    }

    @Test public void startReportsVersion() {
        vt.vtapiSetCallbackForLogFilter(0);
        assertEquals("4.5.0.2", vt.vtapiGetVersion());
    }

    @Test public void listsInstalledEnginesKeyedBySpeakerSamplingType() {
        assertEquals(new HashSet<>(Arrays.asList("anna-16000-f", "tom-8000-m")), vt.vtapiGetEngineInfo().keySet());
        assertEquals(16000, anna.getSampling());
        assertEquals("f", anna.getType());
        assertTrue(anna.getDll_path().endsWith("anna-16000-f"));
        assertEquals(100, anna.getDefSpeed());
    }

    @Test public void handlesBindAndRelease() throws Exception {
        long h = bound();
        assertNotEquals(0, h);
        // A null EngineInfo is refused with -115 on bind and on release alike.
        assertEquals(-115, vt.vtapiSetEngineHandle(h, null));
        assertEquals(0, vt.vtapiReleaseEngineHandle(anna));
        assertEquals(-115, vt.vtapiReleaseEngineHandle(null));
        vt.vtapiReleaseHandle(h);
        // Once the handle is released, setting an attribute on it gives
        // VTAPI_INVALID_ID_OR_THREAD_ERROR rather than throwing.
        assertEquals(Constants.Errors.VTAPI_INVALID_ID_OR_THREAD_ERROR, vt.vtapiSetAttr(h, Constants.AttrFlags.ATTR_SPEED, 100));
    }

    @Test public void attributesAreKeptPerHandle() throws Exception {
        long h = bound();
        assertEquals(100, vt.vtapiGetAttr(h, Constants.AttrFlags.ATTR_SPEED));
        assertEquals(0, vt.vtapiSetAttr(h, Constants.AttrFlags.ATTR_SPEED, 150));
        assertEquals(150, vt.vtapiGetAttr(h, Constants.AttrFlags.ATTR_SPEED));
        // A second handle still reads the default 100, so the 150 set above belongs to h alone.
        assertEquals(100, vt.vtapiGetAttr(vt.vtapiCreateHandle(), Constants.AttrFlags.ATTR_SPEED));
        assertEquals(-1, vt.vtapiSetAttr(h, Constants.AttrFlags.ATTR_MAX, 1));
    }

    @Test public void speaksToListenerInFrames() throws Exception {
        Listener l = new Listener();
        vt.vtapiTextToBuffer(bound(), "hello", false, 3000, Constants.OutputFormat.FORMAT_16PCM, l);
        // hello yields 16000 bytes; with at most 3000 per call, that is five full chunks of 3000
        // and one of 1000, six calls in all.
        assertEquals(16000, l.total());
        assertEquals(6, l.sizes.size());
        assertTrue(l.sizes.stream().allMatch(s -> s <= 3000));
        assertTrue(l.ended);
    }

    @Test public void stopFromListenerEndsAfterThatChunk() throws Exception {
        long h = bound();
        Listener l = new Listener() {
            @Override public void onReadBuffer(byte[] buffer, int size) {
                super.onReadBuffer(buffer, size);
                // Stop is requested inside the first callback. That 1000-byte chunk is already
                // delivered and no further data follows, yet the end marker still arrives, and
                // this override runs once more for it.
                vt.vtapiStopBuffer(h);
            }
        };
        vt.vtapiTextToBuffer(h, "hello", false, 1000, Constants.OutputFormat.FORMAT_16PCM, l);
        assertEquals(Arrays.asList(1000), l.sizes);
        assertTrue(l.ended);
    }

    @Test public void speaksToWavFileAndSpeedShortensIt() throws Exception {
        long h = bound();
        // 16044 is the 16000 bytes of PCM plus the 44-byte WAV header.
        assertEquals(16044, speakToFile(h, "hello", false));
        // With SSML on, the text outside the speak element adds nothing: the file is the same
        // length as plain hello.
        assertEquals(16044, speakToFile(h, "ab<speak>hello</speak>cd", true));
        vt.vtapiSetAttr(h, Constants.AttrFlags.ATTR_SPEED, 200);
        // Speed 200 halves the audio: 8000 bytes plus the 44-byte header.
        assertEquals(8044, speakToFile(h, "hello", false));
    }

    @Test public void lastErrorAndFailedSynthesesCarryTheEngineText() throws Exception {
        long h = bound();
        assertEquals("", vt.vtapiGetLastError(h).getErrmsg());
        // An unmatched closing tag makes the file synthesis throw, and the handle's last error
        // then quotes the engine's text about the speak tag.
        assertFails("hold </speak> : -6", () -> speakToFile(h, "hello</speak>", true));
        assertTrue(vt.vtapiGetLastError(h).getErrmsg().contains("<speak"));

        long unbound = vt.vtapiCreateHandle();
        assertFails("no engine bound to the handle : -10", () -> speakToFile(unbound, "hello", false));
        Listener l = new Listener();
        // On an unbound handle the buffer form does not throw: the failure goes to onError, and
        // neither data nor the end marker follows.
        vt.vtapiTextToBuffer(unbound, "hello", false, 1000, Constants.OutputFormat.FORMAT_16PCM, l);
        assertEquals(Arrays.asList("bufferOpen failure - no engine bound to the handle"), l.errors);
        assertTrue(!l.ended && l.sizes.isEmpty());
    }

    @Test public void badOutputFormatReachesOnError() throws Exception {
        Listener l = new Listener();
        // The A-law format is refused through onError before any audio, again without the end
        // marker.
        vt.vtapiTextToBuffer(bound(), "hello", false, 1000, Constants.OutputFormat.FORMAT_ALAW_PCM, l);
        assertEquals(Arrays.asList("setOutputBuffer failure !!! - output format not supported"), l.errors);
        assertTrue(!l.ended);
    }

    @Test public void licencesAreRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        vt.vtapiSetLicenseFolder(tmp.getRoot().getPath());
        // With valid arguments every licence call is refused with -2, while setting a user keyword
        // succeeds; the null cases below expect different codes per call, so each is asserted
        // separately.
        assertEquals(-2, vt.vtapiSetLicense(anna, "verification.txt"));
        assertEquals(-2, vt.vtapiSetLicense(anna, new byte[] {1}));
        assertEquals(-2, vt.vtapiCheckLicenseFile(anna, "verification.txt"));
        assertEquals(-2, vt.vtapiSetNewLicense(context, "key", "app", "verification.txt"));
        assertEquals(-2, vt.vtapiUsingLicensekey(context, true, 0));
        assertEquals(0, vt.vtapiSetUserKeyword(anna, "word"));

        assertEquals(-1, vt.vtapiSetLicense(anna, (String) null));
        assertEquals(-1, vt.vtapiSetLicense(anna, (byte[]) null));
        assertEquals(-115, vt.vtapiSetLicense(null, "verification.txt"));
        assertEquals(-1111, vt.vtapiCheckLicenseFile(null, "verification.txt"));
        assertEquals(-1, vt.vtapiSetNewLicense(null, "key", "app", "verification.txt"));
        assertEquals(-1, vt.vtapiUsingLicensekey(null, true, 0));
        assertEquals(-1, vt.vtapiSetUserKeyword(null, "word"));
    }

    @Test public void userDictionariesAndLexiconsLoadAndUnload() throws Exception {
        String dict = tmp.newFile("user.dic").getPath();
        assertEquals(0, vt.vtapiLoadUserDict(anna, 1, dict));
        assertEquals(0, vt.vtapiUnloadUserDict(anna, 1));
        // A second unload of the same index and a load from a missing file both give -5; a null
        // path gives -1 and a null engine -115.
        assertEquals(-5, vt.vtapiUnloadUserDict(anna, 1));
        assertEquals(-5, vt.vtapiLoadUserDict(anna, 1, dict + ".missing"));
        assertEquals(-1, vt.vtapiLoadUserDict(anna, 1, null));
        assertEquals(-115, vt.vtapiLoadUserDict(null, 1, dict));

        // Lexicons are keyed by the engine's handle rather than by EngineInfo; handle 0 gives -10.
        assertEquals(0, vt.vtapiLoadLexiconFromFile(anna.getHandle(), dict));
        assertEquals(0, vt.vtapiUnloadLexicon(anna.getHandle()));
        assertEquals(-5, vt.vtapiUnloadLexicon(anna.getHandle()));
        assertEquals(-10, vt.vtapiLoadLexiconFromFile(0, dict));
    }

    @Test public void exitEmptiesTheEngineMap() {
        // tearDown calls vtapiExit again after this, so a second exit must not throw.
        vt.vtapiExit();
        assertTrue(vt.vtapiGetEngineInfo().isEmpty());
    }

    @Test public void noInstalledEngineThrows() throws Exception {
        // Initialising again on an empty folder replaces the work folder from setUp, so the next
        // scan finds no engine and throws.
        vt.vtapiInit(tmp.newFolder("empty").getPath());
        assertFails("No installed VT Engine!!!", vt::vtapiLoadEngineInfo);
    }
}
