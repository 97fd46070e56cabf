/*
 * Checks the 002 VoiceText API under Robolectric, where a synthesis names its voice by speaker,
 * sampling and type and carries an Options instead of using an engine bound to the handle. setUp
 * scans a work folder holding only anna-16000-f and creates one unbound handle that every test
 * shares. speak and speakToFile wrap the two synthesis forms, and dict builds Options naming a
 * user dictionary. logged searches Robolectric's captured log under the VoiceText_JAVA tag,
 * because some dictionary failures are only logged.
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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VoiceTextTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final VoiceText vt = new VoiceText();
    private File work;
    private EngineInfo anna;
    /**
     * Never bound to an engine: the syntheses below find the engine from the voice they name.
     */
    private long handle;

    /** Collects what a synthesis hands to its listener. */
    static class Listener implements VoiceTextListener {
        final List<Integer> sizes = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        boolean ended;

        @Override public void onReadBuffer(byte[] buffer, int size) {
            if (buffer == null && size == -1) ended = true;
            else sizes.add(size);
        }

        @Override public void onError(String message) { errors.add(message); }

        int total() { return sizes.stream().mapToInt(Integer::intValue).sum(); }
    }

    @Before public void setUp() throws Exception {
        work = tmp.newFolder("work");
        new File(work, "anna-16000-f").mkdir();
        vt.vtapiInit(work.getPath());
        vt.vtapiLoadEngineInfo();
        anna = vt.vtapiGetEngineInfo().get("anna-16000-f");
        handle = vt.vtapiCreateHandle();
    }

    @After public void tearDown() { vt.vtapiExit(); }

    private Listener speak(String text, Options opt) throws Exception {
        Listener l = new Listener();
        // With 4000 bytes per call, the 16000 bytes of hello arrive as at least four chunks.
        vt.vtapiTextToBuffer(handle, text, false, 4000, "anna", 16000, "f", opt, Constants.OutputFormat.FORMAT_16PCM, l);
        return l;
    }

    private long speakToFile(String text, boolean ssml, Options opt) throws Exception {
        File out = new File(tmp.getRoot(), "out.wav");
        vt.vtapiTextToFile(handle, text, ssml, "anna", 16000, "f", opt, out.getPath(), Constants.OutputFormat.FORMAT_16PCM_WAV);
        return out.length();
    }

    private static Options dict(int idx) {
        Options opt = new Options();
        opt.setDictidx(idx);
        return opt;
    }

    private static boolean logged(String part) {
        return ShadowLog.getLogsForTag("VoiceText_JAVA").stream().anyMatch(log -> log.msg.contains(part));
    }

    private static void assertFails(String part, ThrowingRunnable r) {
        String message = assertThrows(Exception.class, r).getMessage();
        assertTrue(message, message.contains(part));
    }

    @Test public void startReportsVersion() {
        vt.vtapiSetCallbackForLogFilter(0);
        assertEquals("4.4.0.2", vt.vtapiGetVersion());
    }

    @Test public void listingLooksAgainForInstalledEngines() throws Exception {
        // A folder added after the first scan shows up on the next vtapiLoadEngineInfo, so each
        // call scans the folder again rather than keeping the earlier list.
        new File(work, "adam-8000-m").mkdir();
        vt.vtapiLoadEngineInfo();
        assertEquals(new HashSet<>(Arrays.asList("anna-16000-f", "adam-8000-m")), vt.vtapiGetEngineInfo().keySet());
        assertEquals(16000, speak("hello", new Options()).total());

        // Initialising again on an empty folder makes the next scan throw instead of keeping the
        // old engines.
        vt.vtapiInit(tmp.newFolder("empty").getPath());
        assertFails("No installed VT Engine!!!", vt::vtapiLoadEngineInfo);
    }

    @Test public void handlesAreCreatedAndReleased() {
        assertNotEquals(0, handle);
        vt.vtapiReleaseHandle(handle);
        // A released handle does not throw here: its last error reads invalid handle.
        assertEquals("invalid handle", vt.vtapiGetLastError(handle).getErrmsg());
    }

    @Test public void enginesLoadAndUnloadByEngineInfo() throws Exception {
        assertEquals(0, vt.vtapiLoadEngine(anna));
        assertEquals(0, vt.vtapiUnloadEngine(anna));
        assertEquals(-115, vt.vtapiLoadEngine(null));
        assertEquals(-115, vt.vtapiUnloadEngine(null));
    }

    @Test public void speaksToListenerWithOptions() throws Exception {
        Listener l = speak("hello", new Options());
        assertEquals(16000, l.total());
        assertTrue(l.ended && l.sizes.stream().allMatch(s -> s <= 4000));

        Options fast = new Options();
        fast.setSpeed(200);
        // Speed 200 halves the audio from 16000 to 8000 bytes.
        assertEquals(8000, speak("hello", fast).total());
    }

    @Test public void speaksToFileWithOptions() throws Exception {
        // 16044 is 16000 bytes of PCM plus the 44-byte WAV header; with SSML on, text outside the
        // speak element adds nothing.
        assertEquals(16044, speakToFile("ab<speak>hello</speak>cd", true, new Options()));
        Options fast = new Options();
        fast.setSpeed(200);
        assertEquals(8044, speakToFile("hello", false, fast));
    }

    @Test public void unknownVoiceThrows() {
        // The lookup fails on speaker and sampling, and the message names them as speaker-sampling
        // without the type.
        assertFails("Can't find VT Engine(bob-16000)", () -> vt.vtapiTextToFile(handle, "hi", false, "bob", 16000, "f", new Options(), "x.wav", 5));
        // An EngineInfo is matched by its speaker and sampling: anna at 8000 has no folder, so
        // loading it throws even though anna at 16000 exists.
        assertFails("Can't find VT Engine(anna-8000)", () -> vt.vtapiLoadEngine(new EngineInfo("anna", "f", "", "", "", "", "", "", "", "", "", 8000, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
    }

    @Test public void stopFromListenerEndsAfterThatChunk() throws Exception {
        Listener l = new Listener() {
            @Override public void onReadBuffer(byte[] buffer, int size) {
                super.onReadBuffer(buffer, size);
                // Stopping inside the first callback keeps that 1000-byte chunk, ends the data and
                // still delivers the end marker.
                vt.vtapiStopBuffer(handle);
            }
        };
        vt.vtapiTextToBuffer(handle, "hello", false, 1000, "anna", 16000, "f", new Options(), Constants.OutputFormat.FORMAT_16PCM, l);
        assertEquals(Arrays.asList(1000), l.sizes);
        assertTrue(l.ended);
    }

    @Test public void failedSynthesisReachesOnErrorWithTheEngineText() throws Exception {
        Listener l = new Listener();
        vt.vtapiTextToBuffer(handle, "hello", false, 1000, "anna", 16000, "f", new Options(), Constants.OutputFormat.FORMAT_ALAW_PCM, l);
        // onError gets the step name and the engine's text after a dash, while the handle's last
        // error keeps the engine's text alone.
        assertEquals(Arrays.asList("setOutputBuffer failure !!! - output format not supported"), l.errors);
        assertEquals("output format not supported", vt.vtapiGetLastError(handle).getErrmsg());
    }

    @Test public void userDictRegistryKeepsOneEntryPerIndex() throws Exception {
        vt.vtapiSetLoadUserDict(1, "a.dic");
        UserDictInfo entry = vt.vtapiGetUserDictInfo().get(1);
        vt.vtapiSetLoadUserDict(1, "b.dic");
        // Registering index 1 again changes the path of the same UserDictInfo rather than adding
        // or replacing an entry.
        assertTrue(entry == vt.vtapiGetUserDictInfo().get(1));
        assertEquals("b.dic", entry.getPath());
        vt.vtapiDeleteUserDict(1);
        assertTrue(vt.vtapiGetUserDictInfo().isEmpty());
    }

    @Test public void namedUserDictIsLoadedForOneSynthesis() throws Exception {
        vt.vtapiSetLoadUserDict(1, tmp.newFile("user.dic").getPath());
        assertEquals(16000, speak("hello", dict(1)).total());
        assertEquals(16044, speakToFile("hello", false, dict(1)));
        // A successful load writes no loadUserDict() log line; only failures do, as the next test
        // shows.
        assertTrue(!logged("loadUserDict() return"));
        // Unloading index 1 afterwards gives -5, the same code a second lexicon unload gets, so
        // the synthesis has already unloaded the dictionary it loaded.
        assertEquals(-5, vt.unloadUserDict(anna.getHandle(), 1));
    }

    @Test public void failedUserDictLoadOnlyLogs() throws Exception {
        vt.vtapiSetLoadUserDict(2, new File(work, "missing.dic").getPath());
        // Index 2 points at a missing file: the load failure is only logged, and the synthesis
        // still delivers all 16000 bytes and the end marker, with no onError.
        Listener l = speak("hello", dict(2));
        assertTrue(l.ended && l.errors.isEmpty());
        assertEquals(16000, l.total());
        assertTrue(logged("[ERROR] loadUserDict() return : -5"));
    }

    @Test public void textToFileReportsItsOwnResultWhateverTheUnload() throws Exception {
        vt.vtapiSetLoadUserDict(1, tmp.newFile("user.dic").getPath());
        // With SSML on, plain hello makes the file synthesis fail with -6, and the exception
        // carries that result rather than anything from the unload.
        assertFails("-6", () -> speakToFile("hello", true, dict(1)));
        // An index with no registered dictionary still gives the full 16044-byte file; the -5
        // unload failure asserted below is only logged, whichever call wrote it.
        assertEquals(16044, speakToFile("hello", false, dict(3)));
        assertTrue(logged("[ERROR] unloadUserDict() return : -5"));
    }

    @Test public void licencesAreRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        vt.vtapiSetLicenseFolder(tmp.getRoot().getPath());
        // With valid arguments every licence call is refused with -2; null arguments give -1, -115
        // or -1111 depending on the call.
        assertEquals(-2, vt.vtapiSetLicense(anna, "verification.txt"));
        assertEquals(-2, vt.vtapiSetLicense(anna, new byte[] {1}));
        assertEquals(-2, vt.vtapiCheckLicenseFile(anna, "verification.txt"));
        assertEquals(-2, vt.vtapiSetNewLicense(context, "key", "app", "protect"));
        assertEquals(-2, vt.vtapiUsingLicensekey(context, true, 0));

        assertEquals(-1, vt.vtapiSetLicense(anna, (String) null));
        assertEquals(-115, vt.vtapiSetLicense(null, new byte[] {1}));
        assertEquals(-1111, vt.vtapiCheckLicenseFile(null, "verification.txt"));
        assertEquals(-1, vt.vtapiSetNewLicense(null, "key", "app", "protect"));
        assertEquals(-1, vt.vtapiUsingLicensekey(null, true, 0));
    }

    @Test public void lexiconsLoadAndUnload() throws Exception {
        String lex = tmp.newFile("user.lex").getPath();
        // Lexicons are keyed by the engine's handle; a second unload and a load from a missing
        // file both give -5.
        assertEquals(0, vt.vtapiLoadLexiconFromFile(anna.getHandle(), lex));
        assertEquals(0, vt.vtapiUnloadLexicon(anna.getHandle()));
        assertEquals(-5, vt.vtapiUnloadLexicon(anna.getHandle()));
        assertEquals(-5, vt.vtapiLoadLexiconFromFile(anna.getHandle(), lex + ".missing"));
    }

    @Test public void exitEmptiesBothMaps() throws Exception {
        vt.vtapiSetLoadUserDict(1, "a.dic");
        // vtapiExit clears the user dictionary registry as well as the engine map; tearDown then
        // calls it a second time.
        vt.vtapiExit();
        assertTrue(vt.vtapiGetEngineInfo().isEmpty() && vt.vtapiGetUserDictInfo().isEmpty());
    }
}
