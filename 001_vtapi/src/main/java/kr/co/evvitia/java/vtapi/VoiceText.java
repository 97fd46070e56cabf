/*
 * Wraps the native bridge in a public API used in three stages: discover the installed engines,
 * license them and bind them to a synthesis handle, then turn text into audio, either in a file or
 * as a stream of buffers sent to a listener. vtapiLoadEngineInfo fills engineInfo, a map keyed by
 * speaker, sampling and type that findEngine later searches, and vtapiExit empties it. Buffer
 * synthesis runs on a SynthesizeThread. A stop request from another thread reaches that thread
 * through isVtStopBuffer and stopHandle, which are written under this object's lock. Most methods
 * pass native result codes straight back; a few check for null first and return an error code
 * without calling native code.
 */
package kr.co.evvitia.java.vtapi;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.evvitia.java.vtapi.Constants.Errors;
import kr.co.evvitia.java.vtapi.Constants.TextTypes;

public class VoiceText extends Jni
{
    /**
     * vtapiGetVersion returns this string instead of asking the native library.
     */
    private static final String VTAPI_VERSION = "4.5.0.2";
    
    private static final boolean VTAPI_JAVA = false;
    
    /**
     * While this is true, vtapiTextToBuffer waits for the synthesis thread to finish; both the
     * initializer and vtapiExit set it to true.
     */
    private boolean vtThreadJoin = true;
    /**
     * Overwritten for each engine during vtapiLoadEngineInfo, so afterwards it holds the path of
     * the last engine visited; vtapiExit resets it.
     */
    private String licenseFile = "";	// licence file path
    private String TAG = "VoiceText_JAVA";
    
    /**
     * Both fields are volatile so the synthesis thread sees a stop set by another thread. A stop
     * applies only while stopHandle equals the running thread's handle.
     */
    private volatile boolean isVtStopBuffer = false;
    private volatile long stopHandle = 0;

    /* 화자별 EngineHandle 저장 */
    private HashMap<String, EngineInfo> engineInfo = new HashMap<String, EngineInfo> ();
    
    /**
     * Returns the live map rather than a copy, so any change the caller makes also changes what
     * findEngine finds.
     */
    public HashMap<String, EngineInfo> vtapiGetEngineInfo()
    {
        return engineInfo;
    }
    
    /* android log 표시 여부 처리 : debug, test, release */
    public void vtapiSetCallbackForLogFilter(int level){
    	this.setCallback4LogFilter(level);
    }
    
    public void vtapiInit(String workingDir) throws Exception
    {
        // The native result is only logged and a nonzero code does not throw, so callers cannot
        // detect a failed init from this method.
        int nRet = init(workingDir);
        Log.i(TAG, "init() return : " + nRet );
    }

    public long vtapiCreateHandle() {
    	return createHandle();
    }
    
    public void vtapiReleaseHandle(long handle) {
    	// A zero handle is logged and skipped and is never passed to native code.
    	if (handle != 0) releaseHandle(handle);
    	else Log.e(TAG, "vtapiReleaseHandle() Error : vtapi handle initialization fails !!!");
    }
    
    /**
     * Native exit runs first, then the Java state returns to its initial values. The engine
     * handles stored in engineInfo are dropped, so vtapiLoadEngineInfo must run again before
     * findEngine can succeed.
     */
    public void vtapiExit() {
        exit();
        vtThreadJoin = true;
        licenseFile = "";
        
        synchronized(this) {
        	isVtStopBuffer = false;
        	stopHandle = 0;
        }
        if (engineInfo != null) engineInfo.clear();
        else engineInfo = new HashMap<String, EngineInfo>();
    }
    
    /**
     * Only records the request. The running synthesis thread checks it before each frame fetch and
     * before each delivery, and it stays set until a new SynthesizeThread for that handle is
     * constructed or vtapiExit runs.
     */
    public void vtapiStopBuffer(long handle) {
        synchronized(this) {
        	isVtStopBuffer = true;
        	stopHandle = handle;
        }
    }
    
    /* function to check the validity of the license File */
    public int vtapiCheckLicenseFile(EngineInfo engine, String licenseFile) throws Exception
    {
    	if (engine != null) {
            Log.i(TAG, "vtapiCheckLicenseFile() [Voice : "+engine.getSpeaker()+"] [Sampleing : "+engine.getSampling()+"] [Type : "+engine.getType()+"]");
            // Looks the engine handle up again by speaker, sampling and type instead of using
            // engine.getHandle(), so vtapiLoadEngineInfo must already have stored a matching key;
            // otherwise findEngine throws.
            long eHandle = findEngine(engine.getSpeaker(),  engine.getSampling(), engine.getType());
            
            return checkLicense(eHandle, licenseFile);
    	}
    	else{
    		Log.e( TAG, "vtapiCheckLicenseFile() EngineInfo is NULL !!!");
    		// -1111 is a code local to this method, not one of Constants.Errors, and no native
    		// call is made.
    		return -1111;   
    	}
    }
    
    /* function to change License  */
    public int vtapiSetNewLicense(Context context, String licenseKey, String strKey, String licensePath) throws Exception
    {
    	if (context==null) {
			Log.e(TAG, "[vtapiSetNewLicense] context is null!!!");
			return Errors.VTAPI_INVALID_PARAM_ERROR;
		}
    	
        return setNewLicense(context, licenseKey, strKey, licensePath);
    }
    
    /* function to load the system lexicon  */
    public int vtapiLoadLexiconFromFile(long eHandle, String lexPath) throws Exception
    {
    	return loadLexiconFromFile(eHandle, lexPath);
    	
    }
    
    /* function to unload the system lexicon  */
    public int vtapiUnloadLexicon( long eHandle ) throws Exception
    {
    	return unloadLexicon(eHandle);
    	
    }
    
    
    /* function to load dictionary */
    public int vtapiLoadUserDict(EngineInfo engine, int nDictIdx, String dicFile) throws Exception
    {
        // A null engine returns -115 and a null file returns VTAPI_INVALID_PARAM_ERROR (-1), both
        // before any native call; nDictIdx is passed on unchecked.
        if (engine == null) {
            Log.e(TAG, "vtapiLoadUserDict() engine is NULL !!!");
            return -115;
        }
        
        if (dicFile == null){
            Log.e(TAG, "vtapiLoadUserDict() dicFile is NULL !!!");
            return Errors.VTAPI_INVALID_PARAM_ERROR;
        }
        
        return loadUserDict(engine.getHandle(), nDictIdx, dicFile);
    }
    
    /* function to unload dictionary */
    public int vtapiUnloadUserDict(EngineInfo engine, int nDictIdx) throws Exception
    {
        // There is no null check here, so a null engine throws NullPointerException at
        // getHandle().
        return unloadUserDict(engine.getHandle(), nDictIdx);
    }
    
    public void vtapiLoadEngineInfo() throws Exception{
    	
        // Walks the native engine list from its first handle until it reaches a zero handle; a
        // zero at the start means no engine is installed and throws.
        long h = getFirstInstalledEngine();
        if(0 == h) throw new Exception("No installed VT Engine!!!");
        
        // get installed engine info 
        for (;h != 0; h = getNextInstalledEngine(h))
        {	
        	licenseFile = getEngineLicensePath(h);
        	
            EngineInfo ei = getEngineInfoField(h , licenseFile);
            if (ei != null){
            	ei.setHandle(h);	
            	// The key has the form speaker-sampling-type; for example, speaker "a", sampling
            	// 16000 and type "b" give "a-16000-b". findEngine builds the same string from its
            	// own arguments.
            	String key = ei.getSpeaker() + "-" + ei.getSampling() + "-" + ei.getType();
            	key.toLowerCase();
            	// Only the first engine seen for a key is kept, so later engines with the same
            	// key, and entries already present from an earlier call, are left unchanged.
            	if(!engineInfo.containsKey(key)) engineInfo.put(key, ei);
            }
        }
    }

    /* function to set the engine handle */
    public int vtapiSetEngineHandle(long handle, EngineInfo engine) throws Exception
    {
        // Binds the engine handle stored on the EngineInfo to the synthesis handle; a null engine
        // returns -115 without a native call.
        if (engine != null) 
        {
            return setEngineHandle(handle, engine.getHandle());
        }
        else
        {
            Log.e(TAG, "vtapiSetEngineHandle() EngineInfo is NULL !!!");
            return -115;
        }
    }

    /* function to free engine handle */
    public int vtapiReleaseEngineHandle( EngineInfo engine) throws Exception
    {
        // Unloads the engine in native code, but the EngineInfo stays in engineInfo with its old
        // handle.
        if (engine != null) return unloadEngine(engine.getHandle());
        else
        {
            Log.e(TAG, "vtapiReleaseEngineHandle() EngineInfo is NULL !!!");
            return -115;
        }
    }
    
    public int vtapiSetAttr(long handle, int nFlag, int nValue) {
        return setAttr(handle, nFlag, nValue);
    }
    
    public int vtapiGetAttr(long handle, int nFlag) {
        return getAttr(handle, nFlag);
    }

    public String vtapiGetVersion() {
        return VTAPI_VERSION;
    }
    
    public void vtapiSetLicenseFolder(String strLicensePath) {
    	// Adds a trailing separator so the folder ends in one; for example, "/data/lic" becomes
    	// "/data/lic/". A null path throws NullPointerException.
    	if( !strLicensePath.endsWith(File.separator) )
    		strLicensePath = strLicensePath + File.separator;
    	setLicenseFolder(strLicensePath);
    	return;
    }
    
    public int vtapiSetLicense(EngineInfo engine,  String license)
    {
    	if (engine != null)
    	{
            Log.i(TAG, "vtapiSetLicense(file) [Voice : "+engine.getSpeaker()+"] [Sampleing : "+engine.getSampling()+"] [Type : "+engine.getType()+"]");

            if(license==null){
            	Log.e( TAG, "vtapiSetLicense() licenseFile is NULL !!!");
            	return Errors.VTAPI_INVALID_PARAM_ERROR;
            }
            
            long eHandle = engine.getHandle(); 
            // licenseType 0 selects the file path, so the buffer argument is null.
            return setLicense(eHandle, 0, license, null );
        }
        else
        {
            Log.e(TAG, "vtapiSetLicense() EngineInfo is NULL !!!");
            return -115;
        }

    }
    
    public int vtapiSetLicense(EngineInfo engine,  byte[] license)
    {
    	if (engine != null)
    	{
            Log.i(TAG, "vtapiSetLicense(buffer) [Voice : "+engine.getSpeaker()+"] [Sampleing : "+engine.getSampling()+"] [Type : "+engine.getType()+"]");

            if(license==null){
            	Log.e( TAG, "vtapiSetLicense() licenseBuffer is NULL !!!");
            	return Errors.VTAPI_INVALID_PARAM_ERROR;
            }
            
            long eHandle = engine.getHandle(); 
            // licenseType 1 selects the byte buffer, so the path argument is null.
            return setLicense(eHandle, 1, null, license );
        }
        else
        {
            Log.e(TAG, "vtapiSetLicense() EngineInfo is NULL !!!");
            return -115;
        }

    }
    
    public int vtapiUsingLicensekey(Context context, boolean blicensekey, int hostType){
    	if (context==null) {
			Log.e(TAG, "[vtapiUsingLicensekey] context is null!!!");
			return Errors.VTAPI_INVALID_PARAM_ERROR;
		}
    	
    	Log.i(TAG, "[vtapiUsingLicensekey] "+ blicensekey+", "+ hostType);
    	return setCdkeyLicense(context, blicensekey, hostType);
    }
    
    public int vtapiSetUserKeyword(EngineInfo engine, String keyword){
    	// A null engine returns VTAPI_INVALID_PARAM_ERROR, while the keyword itself is passed on
    	// unchecked, null included.
    	if (engine==null) {
			Log.e(TAG, "[vtapiUsingLicensekey] context is null!!!");
			return Errors.VTAPI_INVALID_PARAM_ERROR;
		}
    	
        return setUserKeyword(engine.getHandle(), keyword); 
    }
    
    
    // Text To Buffer
    public void vtapiTextToBuffer(long handle,  String text,  boolean ssmlYn, int frameSize, int outputFormat, VoiceTextListener vtListener) throws Exception{
    	// Both sync flags are false here, so run builds no mark list.
    	SynthesizeThread st = new SynthesizeThread(handle, text, ssmlYn, frameSize, outputFormat, false, false, vtListener);
        st.start();
        // While vtThreadJoin is true, this call blocks until synthesis ends, so every listener
        // callback runs on the worker thread before this method returns. An exception thrown
        // inside the worker does not reach this caller.
        if(vtThreadJoin) st.join();
    }


    // vtapiTextToFile
    public void vtapiTextToFile(long handle,String text, boolean isSSML, String filename, int outRate) throws Exception
    {

        int res = 0;
        
        // SSML 관련 임시 세팅

		if (isSSML) {		
			// Keeps only the part from the first "<speak" through the end of the first "</speak>"
			// after it; for example, "ab<speak>hi</speak>cd" becomes "<speak>hi</speak>". Text
			// that contains neither tag passes unchanged.
			if (text.contains("<speak")) {
				int start = text.indexOf("<speak");
				text = text.substring(start);
			}
	
			if (text.contains("</speak>")) {
				int end = text.indexOf("</speak>");
				int endLen = "</speak>".length();
				text = text.substring(0, end + endLen);
			}
		}

        setOutputFile(handle, filename, outRate);
        // The flag is 0x0082 for SSML (content SSML 0x0080 OR UTF8 0x0002) and 0x0002 otherwise,
        // and the length is counted in Java chars.
        res = textToFile(handle, text, text.length(), isSSML? (TextTypes.TEXT_CONTENT_SSML | TextTypes.TEXT_FORMAT_UTF8) : TextTypes.TEXT_FORMAT_UTF8);
        if(res != Errors.VTAPI_SUCCESS)
        { 
        	// Any nonzero result throws, with the native error message and the code in the
        	// exception text.
        	throw new Exception("[VTAPI] textToFile() with - " + getLastErrorInfo(handle).getErrmsg() + " : " + res);
      	}
    }

    public ErrorInfo vtapiGetLastError(long handle)
    {
    	return getLastErrorInfo(handle);
    }
    
    /*---------------------------------------------------------------------------------
     * Inner Class
     ---------------------------------------------------------------------------------*/
    private class SynthesizeThread extends Thread
    {
        private long handle;
        private String text;
        private boolean jeitaYn = false;
        private boolean ssmlYn;
        private int frameSize, outputFormat;
        boolean withSyncWordInfo;
        boolean withSyncMarkInfo;
        private VoiceTextListener vtListener;
        
        /**
         * vtapiTextToBuffer uses this constructor, and jeitaYn keeps its default of false.
         */
        public SynthesizeThread(long handle, String text, boolean ssmlYn, int frameSize, int outputFormat, boolean withSyncWordInfo, boolean withSyncMarkInfo, VoiceTextListener vtListener) {
            this.handle = handle;
            this.text = text;
            this.ssmlYn = ssmlYn;
            this.frameSize = frameSize;
            this.outputFormat = outputFormat;
            this.withSyncWordInfo = withSyncWordInfo;
            this.withSyncMarkInfo = withSyncMarkInfo;
            this.vtListener = vtListener;
            
            // Clears a stop left from an earlier run on this handle so it cannot cancel this one;
            // a pending stop for another handle is kept. This runs on the caller's thread, before
            // start(), and locks the VoiceText instance, as vtapiStopBuffer does.
            synchronized(VoiceText.this) {
            	if(stopHandle == handle) isVtStopBuffer = false;
            }
        }
        
        /**
         * Takes jeitaYn; when it is true, run opens the buffer with the JEITA format flag instead
         * of the UTF-8 one.
         */
        public SynthesizeThread(long handle, String text, boolean jeitaYn, boolean ssmlYn, int frameSize, int outputFormat, boolean withSyncWordInfo, boolean withSyncMarkInfo, VoiceTextListener vtListener) {
            this.handle = handle;
            this.text = text;
            this.jeitaYn = jeitaYn;
            this.frameSize = frameSize;
            this.outputFormat = outputFormat;
            this.withSyncWordInfo = withSyncWordInfo;
            this.withSyncMarkInfo = withSyncMarkInfo;
            this.vtListener = vtListener;
            
            synchronized(VoiceText.this) {
                if(stopHandle == handle) isVtStopBuffer = false;
            }
        }

        public void run() 
        {
            int ret = 0;
            int offsetInText = 0;
            
            // The output format must be set on the handle before bufferOpen. If it fails, the
            // listener gets onError and never gets the end-of-stream call.
            ret = setOutputBuffer(handle, outputFormat);
            
            if (ret != Errors.VTAPI_SUCCESS)  { 
                vtListener.onError("setOutputBuffer failure !!! - " + getLastErrorInfo(handle).getErrmsg());
                return;
            }
            
            if (ssmlYn) {
                if (text.contains("<speak")) {
                    int start = text.indexOf("<speak");
                    text = text.substring(start);
                    // Records how many leading chars were cut off, so positions in the trimmed
                    // text can be mapped back to the original text.
                    offsetInText = start;
                }
                // Cuts after the first "</speak>", so any trailing text is dropped; for
                // "x<speak>a</speak>y", start is 1, so offsetInText becomes 1 and text becomes
                // "<speak>a</speak>".
                if (text.contains("</speak>")) {
                    int end = text.indexOf("</speak>");
                    int endLen = "</speak>".length();
                    text = text.substring(0, end + endLen);
                }
            } else offsetInText = 0;

            if (jeitaYn) {
                ret = bufferOpen(handle, text, text.length(),  TextTypes.TEXT_FORMAT_JEITA , frameSize);
            }else{
                ret = bufferOpen(handle, text, text.length(),  ssmlYn? (TextTypes.TEXT_CONTENT_SSML | TextTypes.TEXT_FORMAT_UTF8) : TextTypes.TEXT_FORMAT_UTF8 , frameSize);
            }
            
            // If this fails, the buffer is not closed and only onError is sent.
            if (ret != Errors.VTAPI_SUCCESS) { vtListener.onError("bufferOpen failure - " + getLastErrorInfo(handle).getErrmsg()); return; }
            
            BufferInfo bi;
            int readBytes = 0;

            List<SyncMarkInfo> markList = null;
            
            if(this.withSyncMarkInfo) {
                markList = new ArrayList<SyncMarkInfo>();
            }
            
            // Each pass checks for a stop, fetches one frame and hands its bytes to the listener.
            // The loop ends on a stop, on a null BufferInfo, or on a frame whose size is zero or
            // less.
            do {
            	synchronized(this) {
                	if(isVtStopBuffer && handle == stopHandle) break;
                }
                
                bi = getBufferSync(handle);

                
                if(bi == null) {
                    break;
                }
                
                readBytes = bi.getSize();
                
                if(readBytes>0 && null!=vtListener) {
                	// A stop that arrives after the fetch drops this frame with a log entry
                	// instead of delivering it; the next pass then breaks at the top check.
                	synchronized(this){
                        if(isVtStopBuffer && handle == stopHandle) {Log.e(TAG, "Stop Buffer : "+handle);}
            			else vtListener.onReadBuffer(bi.getBuffer(), bi.getSize());
                	}
                }
            } while (readBytes > 0);
            // Reached after every loop exit, a stop included, so the native buffer is closed and
            // the listener gets onReadBuffer(null, -1) as its end marker.
            bufferClose(handle);
            if(null!=vtListener) vtListener.onReadBuffer(null, -1);
        }
        
        /**
         * With isWithSync set, an entry with the same index is replaced at list position
         * getIndex() when its length differs, and the new entry is appended when no index matches;
         * this relies on each entry's index equalling its position. Without isWithSync, the new
         * entry gets the last entry's index plus one, so the list must not be empty.
         */
        private SyncPhoneInfo addSyncPhoneInfo(List<SyncPhoneInfo> phoneList, SyncPhoneInfo piInfo, boolean isWithSync) {
            boolean phoneExist = false;
            if (isWithSync) {
                for(SyncPhoneInfo pi : phoneList) {
                    if(pi.getIndex() == piInfo.getIndex()) {
                        phoneExist = true;
                        if (piInfo.getLength() != pi.getLength()) {
                            phoneList.set(pi.getIndex(), piInfo);
                        }
                        break;
                    }
                }
                if(!phoneExist) {
                    phoneList.add(piInfo);
                }
            }else{
                SyncPhoneInfo tmp = phoneList.get(phoneList.size() - 1);
                piInfo.setIndex(tmp.getIndex() + 1);
                phoneList.add(piInfo);
            }
            return piInfo;
        }
        
        /**
         * Returns the existing entry, with its length grown, when one already covers the same
         * span; otherwise appends wordInfo and returns it.
         */
        private SyncWordInfo addSyncWordInfo(String textOrg,  List<SyncWordInfo> wordList, SyncWordInfo wordInfo) {
            SyncWordInfo wi = mergeWordInfo(textOrg, wordList, wordInfo);
            if (wi != null) return wi;
            else {
                wordList.add(wordInfo);
                return wordInfo;
            }
        }
        
        /**
         * Spans match only when both start and end are equal; for example, an entry of length 10
         * and a new one of length 6 over the same span leave one entry of length 16.
         */
        private SyncWordInfo mergeWordInfo(String textOrg,  List<SyncWordInfo> wordList, SyncWordInfo wordInfo) {
            for(SyncWordInfo wi : wordList){
                if (wi.getStartPosInText() == wordInfo.getStartPosInText()
                        && wi.getEndPosInText() == wordInfo.getEndPosInText()) {

                    wi.setLength(wi.getLength() + wordInfo.getLength());
                    return wi;
                }
            }
            return null;
        }
        
        /**
         * posInText arrives as a count of UTF-8 bytes; decoding that many leading bytes and taking
         * the string length turns it into a char index. For example, in "가a" the first character
         * takes 3 bytes, so byte position 3 becomes char position 1.
         */
        @TargetApi(9)
        private SyncMarkInfo fixMarkPosition(String textOrg, SyncMarkInfo markInfo)  {
        	try {
        	// getBytes with a charset name declares UnsupportedEncodingException, which is caught
        	// and ignored here, leaving markInfo unchanged; every Java platform is required to
        	// support UTF-8.
        	byte[] temp = textOrg.getBytes("utf-8");
        	byte[] word = new byte[markInfo.getPosInText()];
        	System.arraycopy(temp, 0 , word,0,word.length);
        	String word2 = new String(word, Charset.forName("UTF-8"));
        	markInfo.setPosInText(word2.length());
        	} catch (UnsupportedEncodingException ex) {}
        	return markInfo;
        }
        
        /**
         * Reads the word for a span of byte offsets into the UTF-8 form of the original text and
         * stores it on wordInfo.
         */
        @TargetApi(9)
        private SyncWordInfo findWord(String textOrg, SyncWordInfo wordInfo) {

        	try {
        	byte[] temp = textOrg.getBytes("utf-8");
        	// Start and end are inclusive byte offsets, so the byte count is end - start + 1; for
        	// start 3 and end 5, three bytes are copied from offset 3. A 0/0 span is treated as
        	// empty: nothing is copied, the word becomes "" and end is set to 1.
        	int length = (wordInfo.getEndPosInText()- wordInfo.getStartPosInText()) + ((wordInfo.getEndPosInText()==0 && wordInfo.getStartPosInText() ==0) ? 0 :1);
        	if (wordInfo.getEndPosInText()==0 && wordInfo.getStartPosInText() ==0) wordInfo.setEndPosInText(1);
        	byte[] word = new byte[length];
        	System.arraycopy(temp, wordInfo.getStartPosInText() , word,0,word.length);
        	// The bytes are decoded and trimmed, so spaces at the edges of the byte range do not
        	// reach the stored word.
        	String word2 = new String(word, Charset.forName("UTF-8")).trim();
        	wordInfo.setWord(word2);
        	// The stored length is doubled on each call, so calling this twice on one entry
        	// multiplies it by four.
        	wordInfo.setLength(wordInfo.getLength()*2);
        	} catch (UnsupportedEncodingException ex) {}
        	return wordInfo;
        }
        
        /**
         * Replaces byte offsets with char offsets by searching for the word in the original text
         * from offsetInText onward, with end set to start plus the word's char length; if the word
         * is not found, start falls back to offsetInText. For example, text "ab<speak>hi" with
         * offset 2 and word "hi" gives start 9 and end 11. An end of 0 or less resets both to 0.
         */
        private SyncWordInfo fixWordPosition( String textOrg, SyncWordInfo wordInfo, int offsetInText) {

            if (wordInfo.getEndPosInText()  > 0) {
                int posStart = 0;
                int posEnd = 0;
                String subStr = textOrg.substring(offsetInText);
                int subPos = subStr.indexOf(wordInfo.getWord());
                if (subPos == -1) {
                    posStart = offsetInText;
                    posEnd = posStart + wordInfo.getWord().length();
                }else {
                    posStart = offsetInText + subPos;
                    posEnd = posStart + wordInfo.getWord().length();
                }
                wordInfo.setStartPosInText(posStart);
                wordInfo.setEndPosInText(posEnd);
            }else {
                wordInfo.setStartPosInText(0);
                wordInfo.setEndPosInText(0);
            }
            return wordInfo;
        }
    }

    /**
     * Builds the same speaker-sampling-type key as vtapiLoadEngineInfo and throws when the key is
     * absent, so the engines must be loaded into engineInfo before any lookup.
     */
    private long findEngine(String voice, int samplingRate, String type) throws Exception
    {
	    String key = voice + "-" + samplingRate + "-" + type;
	    key.toLowerCase();

	    if (engineInfo.containsKey(key))
        {
            EngineInfo e = engineInfo.get(key);
            return e.getHandle();
        }
        else
        {
        	throw new Exception("Can't find VT Engine(" + voice + "-" + type + ")");
        }
	}
}// End of Class
