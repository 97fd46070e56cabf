package kr.co.evvitia.java.vtapi;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.evvitia.java.vtapi.Constants.TextTypes;

/**
 * <ul>
 * >> vt hanlde 관리 용도.
 * >> text to speech 용.
 * >> threading 동기화 제어
 * </ul>
 *
 */
public class VoiceText extends Jni {

	/** Evvitia Text to Speech API Version String */
	private final static String VTAPI_VERSION = "4.4.0.2";

	private final static boolean VTAPI_JAVA = false;

	/** vt thread join 여부 */
	private boolean vtThreadJoin = true;

	/** license file */
	private String licenseFile = "";
	
	private String TAG = "VoiceText_JAVA";
	
	/** 버퍼를 stop했는지 여부 */
	private volatile boolean isVtStopBuffer = false;
	
	/** stop buffer을 호출할 handle */
	private volatile long stopHandle = 0;
	/** vt engine정보를 담아두는 변수. */
	private HashMap<String, EngineInfo> engineInfo = new HashMap<String, EngineInfo>();
	/**
	 * Returns the live map, not a copy. Changes made by callers affect findEngine.
	 */
	public HashMap<String, EngineInfo> vtapiGetEngineInfo() {
		return engineInfo;
	}
	
	/** vt user dict정보를 담아두는 변수. */
	private HashMap<Integer, UserDictInfo> userDictInfo = new HashMap<Integer, UserDictInfo>();
	/**
	 * Returns the live map. Changes made here affect which dictionaries later syntheses load.
	 */
	public HashMap<Integer, UserDictInfo> vtapiGetUserDictInfo() {
		return userDictInfo;
	}
	
	/************************** For Tts Function ******************/
	/********************************************
	 * VTAPI_init
	 ********************************************/
	/**
	 * <b>Initializing the Evvitia Text to Speech API</b>.<br>
	 *
	 * ............ Before to speak text, you must initialize Evvitia Text to Speech API first.<br>
	 * ............ Then, you can setup the working directory for VoiceText Engines.<br>
	 * ............ All of VoiceText Engine must be located at the working directory.<br>
	 *
	 * @param (String) vtDataPath: working directory
	 */
	public void vtapiInit(String vtDataPath) throws Exception {
		int rtn = init(vtDataPath);

		Log.i(TAG, "init() return : " + rtn);
	}

	/********************************************
	 * VTAPI_create_handle
	 ********************************************/
	/**
	 * <b>Create the VoiceText handle</b>.<br>
	 *
	 * ............ Evvitia Text to Speech API handle is the basic information to use TTS(text to speech) function.<br>
	 * ............ Before to speak text,<br>
	 * ............ you have to make handle that contain Engine information and Options.<br>
	 *
	 * @return vt handle
	 */
	public long vtapiCreateHandle() {
		return createHandle();
	}

	/********************************************
	 * VTAPI_release_handle
	 ********************************************/
	/**
	 * <b>Release VoiceText handle</b>.<br>
	 *
	 * ............ After the speaking text sentence, you can release Handle for TTS(text to speech) functioning.<br>
	 *
	 * @param vt handle
	 */
	public void vtapiReleaseHandle(long handle) {
		// A handle of 0 is treated as never created and is not passed to the native release.
		if (handle != 0) {
			releaseHandle(handle);
		} else {
			Log.e(TAG, "vtapiReleaseHandle() Error : vtapi handle initialization fails !!!");
		}
	}

	/********************************************
	 * VTAPI_exit
	 ********************************************/
	/**
	 * <b>Terminate the Evvitia Text to Speech API</b>.<br>
	 *
	 * ............ After to speak text, you must terminate Evvitia Text to Speech API.<br>
	 * ............ Also resets the stop state and clears engine and user dict information.<br>
	 */
	public void vtapiExit() {
		exit();
		vtThreadJoin = true;
		licenseFile = "";
		
		// Clears the stop state so the next synthesis is not ended by an old stop request.
		synchronized (this) {
			isVtStopBuffer = false;
			stopHandle = 0;
		}
		
		// The getters hand out these same map objects, so callers holding them see the maps
		// emptied.
		if (engineInfo != null)
			engineInfo.clear();
		else
			engineInfo = new HashMap<String, EngineInfo>();
		
		if (userDictInfo != null)
			userDictInfo.clear();
		else
			userDictInfo = new HashMap<Integer, UserDictInfo>();
	}

	/**
	 * <b>Stop buffer handle async call</b>.<br>
	 *
	 * ............ buffer로 중단 호출
	 *
	 * @param vt handle
	 */
	public void vtapiStopBuffer(long handle) {
		// Only one handle is recorded, so a second call replaces the first. The running thread
		// reads it before each chunk.
		synchronized (this) {
			isVtStopBuffer = true;
			stopHandle = handle;
		}
	}

	/**
	 * <b>Set license folder</b>.<br>
	 *
	 * ............ 동적으로 경로변경.
	 *
	 * @param license folder path
	 */
	public void vtapiSetLicenseFolder(String sLicenseFolder)
	{
		// Ensures a trailing separator, so "lic" becomes "lic" followed by File.separator. A null
		// argument throws here.
		if(!sLicenseFolder.endsWith(File.separator))
			sLicenseFolder += File.separator;
		
		setLicenseFolder(sLicenseFolder);
	}

	public void vtapiSetCallbackForLogFilter(int LogFilter_level) {
		setCallback4LogFilter(LogFilter_level);
	}
	
    /********************************************
	 * vtapiLoadEngineInfo
	 ********************************************/
	/**
	 * <b>Load Engine Info</b>.<br>
	 *
	 * ............ 설치된 엔진 정보를 읽어 들인다.
	 *
	 * @exception Exception
	 */
	public void vtapiLoadEngineInfo() throws Exception {

		// get install engines
		long hEInfo = 0;
		
		updateInstalledEngine();
		hEInfo = getFirstInstalledEngine();

		// Throws before any entry is added. Entries from earlier calls stay in the map, because it
		// is not cleared here.
		if (0 == hEInfo) {
				throw new Exception("No installed VT Engine!!!");
		}

		// The native list is walked from its first handle through each next handle until 0 is
		// returned.
		while (hEInfo != 0) {
				licenseFile = getEngineLicensePath(hEInfo);
				EngineInfo ei = getEngineInfoField(hEInfo, licenseFile);
				if (ei != null) {
					ei.setHandle(hEInfo);
					String key = ei.getSpeaker() + "-" + ei.getSampling() + "-" + ei.getType();
					key = key.toLowerCase();
					
					// When two installed engines give the same key, the first one found is kept.
					// licenseFile ends up holding the last engine's license path.
					if (!engineInfo.containsKey(key)) {
						engineInfo.put(key, ei);
					}
				}
				hEInfo = getNextInstalledEngine(hEInfo);
		}
	}

	public int vtapiCheckLicenseFile(EngineInfo engine, String licenseFile) throws Exception {
		// find engine handle
		if(engine != null) {
			Log.i(TAG, "vtapiCheckLicenseFile() [Voice : " + engine.getSpeaker() + "] [Sampleing : " + engine.getSampling() + "] [Type : " + engine.getType() + "]");
			long eHandle = findEngine(engine.getSpeaker(), engine.getSampling(), engine.getType());
			return checkLicense(eHandle, licenseFile);
		} else {
			Log.e(TAG, "vtapiCheckLicenseFile() EngineInfo is NULL !!!");
		}
		// Returned only when engine is null.
		return -1111;
	}
	
	public int vtapiSetNewLicense(Context context, String keycode, String appName, String protectKey) throws Exception {
		if(context != null) {
			return setNewLicense(context, keycode, appName, protectKey);
		} else {
			Log.e(TAG, "[vtapiSetNewLicense] context is null!!!");
		}
		
		return -1;
	}
	
	public int vtapiLoadLexiconFromFile(long eHandle, String lexFile) throws Exception {
		return loadLexiconFromFile(eHandle, lexFile);
	}

	public int vtapiUnloadLexicon(long eHandle) throws Exception {
		return unloadLexicon(eHandle);
	}
	
	/**
	 * <b>Set Load User dict</b>.<br>
	 * 
	 * @param (int)nDictIdx 사전 index
	 * @param (String)dicFile dic file full path
	 * @exception (Exception)
	 */
	public void vtapiSetLoadUserDict(int nDictIdx, String dicFile) throws Exception {
		
		// Registering an index again keeps the same entry and replaces only its path.
		if (userDictInfo.containsKey(nDictIdx)) {
			UserDictInfo dict = userDictInfo.get(nDictIdx);
			dict.setPath(dicFile);
		} else {
			userDictInfo.put(nDictIdx, new UserDictInfo(nDictIdx, dicFile));
		}
	}
	
	/**
	 * <b>Delete User dict</b>.<br>
	 * 
	 * @param (int)nDictIdx 사전 index
	 * @exception (Exception)
	 */
	public void vtapiDeleteUserDict(int nDictIdx) throws Exception {
		
		if (userDictInfo.containsKey(nDictIdx)) {
			userDictInfo.remove(nDictIdx);
		}
	}
	
	/**
	 * ---------- JAVA_TTS Bridge Function
	 */

	/********************************************
	 * VTAPI_load_engine
	 ********************************************/
	/**
	 * <b>Load VoiceText Engine</b><br>
	 *
	 * ............ After Evvitia Text to Speech API initialization, then load the engine<br>
	 *
	 * @param (EngineInfo)engine vo
	 * @return result
	 * @exception Exception
	 */
	public int vtapiLoadEngine(EngineInfo engine) throws Exception {

		// Stays at this value only when engine is null.
		int rv = -115;

		// check input parameter
		if(engine != null) {
			Log.i(TAG, "vtapiLoadEngine() [Voice : " + engine.getSpeaker() + "] [Sampleing : " + engine.getSampling() + "] [Type : " + engine.getType() + "]");
			// find engine handle
			long eHandle = findEngine(engine.getSpeaker(), engine.getSampling(), engine.getType());
			// load engine
			rv = loadEngine(eHandle);
		} else {
			Log.e(TAG, "vtapiLoadEngine() EngineInfo is NULL !!!");
		}

		return rv;
	}

	/********************************************
	 * VTAPI_unload_engine
	 ********************************************/
	/**
	 * <b>Unload VoiceText Engine</b><br>
	 *
	 * ............ After Evvitia Text to Speech API initialization, then unload the engine<br>
	 *
	 * @param (EngineInfo)engine vo
	 * @return result
	 * @exception Exception
	 */
	public int vtapiUnloadEngine(EngineInfo engine) throws Exception {
		
		int rv = -115;
		// check input parameter
		if(engine != null) {
			Log.i(TAG, "vtapiUnloadEngine() [Voice : " + engine.getSpeaker() + "] [Sampleing : " + engine.getSampling() + "] [Type : " + engine.getType() + "]");
			// find engine handle
			long eHandle = findEngine(engine.getSpeaker(), engine.getSampling(), engine.getType());
			// unload engine
			rv = unloadEngine(eHandle);
		} else {
			Log.e(TAG, "vtapiUnloadEngine() EngineInfo is NULL !!!");
		}
		return rv;
	}

	/********************************************
	 * VTAPI_get_version
	 ********************************************/
	/**
	 * <b>Get VTAPI version info</b><br>
	 *
	 * ............ Provide Version information, you can use this API an application.<br>
	 *
	 * @return Evvitia Text to Speech API version info string.
	 */
	public String vtapiGetVersion() {
		return VTAPI_VERSION;
	}

	/********************************************
	 * VTAPISet_license
	 ********************************************/

	/**
	 * <b>Set a given VoiceText License (File)</b>.<br>
	 *
	 * ............ Set a given VoiceText License to VoiceText Engine<br>
	 *
	 * @param (EngineInfo)engine
	 *			vo
	 * @param (String)licenseFile
	 *			name
	 * @return result
	 */
	public int vtapiSetLicense(EngineInfo engine, String licenseFile) {

		int rv = -115;

		// check input parameter
		if(engine != null) {
			Log.i(TAG, "vtapiSetLicense(file) [Voice : " + engine.getSpeaker() + "] [Sampleing : " + engine.getSampling() + "] [Type : " + engine.getType() + "]");
			// file names check
			if(licenseFile == null) {
				Log.e(TAG, "vtapiSetLicense() licenseFile is NULL !!!");
				return -1;
			}

			// find engine handle
			long eHandle = engine.getHandle();

			// Source type 0 means a file path, and the unused buffer argument is passed as null.
			rv = setLicense(eHandle, 0, licenseFile, null);

		} else {
			Log.e(TAG, "vtapiSetLicense() EngineInfo is NULL !!!");
		}

		return rv;
	}

	/**
	 * <b>Set a given VoiceText License (Buffer)</b>.<br>
	 *
	 * ............ Set a given VoiceText License to VoiceText Engine<br>
	 *
	 * @param (EngineInfo)engine
	 *			vo
	 * @param (byte[])licenseBuffer
	 * @return result
	 */
	public int vtapiSetLicense(EngineInfo engine, byte[] licenseBuffer) {

		int rv = -115;

		// check input parameter
		if(engine != null) {
			Log.i(TAG, "vtapiSetLicense(buffer) [Voice : " + engine.getSpeaker() + "] [Sampleing : " + engine.getSampling() + "] [Type : " + engine.getType() + "]");
			// buffer check
			if(licenseBuffer == null) {
				Log.e(TAG, "vtapiSetLicense() licenseBuffer is NULL !!!");
				return -1;
			}

			// find engine handle
			long eHandle = engine.getHandle();

			// Source type 1 means a byte buffer, and the unused path argument is passed as null.
			rv = setLicense(eHandle, 1, null, licenseBuffer);

		} else {
			Log.e(TAG, "vtapiSetLicense() EngineInfo is NULL !!!");
		}

		return rv;	
	}

	/**
	 * <b>Set a given CDKEY VoiceText License </b>.<br>
	 *
	 * ............ Set a given VoiceText License to VoiceText Engine<br>
	 *
	 * @param (bool)bcdkey
	 *			Provide CDKEY license
	 * @return result
	 */
	public int vtapiUsingLicensekey(Context context, boolean bcdkey, int iEngineModel) 
	{
		if(context != null) {
			Log.i(TAG, "[vtapiUsingLicensekey] " + bcdkey + ", " + iEngineModel);
			return setCdkeyLicense(context, bcdkey, iEngineModel);
		} else {
			Log.e(TAG, "[vtapiUsingLicensekey] context is null!!!");
		}
		
		return -1;
	}


	/********************************************************
	 *
	 * 3. VTAPI_tts ( Perform TTS with bufer mode )
	 * several api function.
	 *
	 ********************************************************/
	/********************************************
	 * private.SynthesizeThread
	 ********************************************/
	/**
	 * <b>SynthesizeThread</b><br>
	 *
	 * ............ 버퍼 모드 합성을 수행하는 스레드
	 *
	 */
	private class SynthesizeThread extends Thread
	{
		/** 개별 쓰레드별 고유하게 같는 핸들 */
		private long handle;

		/** vt 엔진 핸들 */
		private long engine;

		/** 변환할 텍스트 문자열 */
		private String text;

		/** ssml 여부 */
		private boolean ssmlYn;

		/** 버퍼 프레임 사이즈 */
		private int frameSize;

		/** 버퍼 출력 포맷 */
		private int outputFormat;
		
		boolean withSyncWordInfo = false;
		boolean withSyncMarkInfo = false;

		/** JAVA 콜백 */
		private VoiceTextListener vtListener;
		
		/** User Dict Index */
		private int userDictIdx;
		
		public SynthesizeThread(long handle, long engine, String inputText, boolean ssmlYn, int frameSize, int outputFormat, int dictIdx, boolean withSyncWordInfo, boolean withSyncMarkInfo, VoiceTextListener vtListener)
		{
			this.handle = handle;
			this.engine = engine;

			this.text = inputText;
			this.ssmlYn = ssmlYn;
			this.frameSize = frameSize;
			this.outputFormat = outputFormat;
			this.userDictIdx = dictIdx;
			this.withSyncWordInfo = withSyncWordInfo;
			this.withSyncMarkInfo = withSyncMarkInfo;

			this.vtListener = vtListener;
			
			// Locks the VoiceText instance, as vtapiStopBuffer does. Building a new thread clears a
			// stop recorded earlier for this handle only, so a stop requested before this synthesis
			// starts does not carry over, and a pending stop for another handle is kept.
			synchronized (VoiceText.this) {
				if (stopHandle == handle) isVtStopBuffer = false;
			}
		}

		@Override
		public void run()
		{
			int ret = 0;
			int offsetInText = 0;
			
			// check input parameter
			if(engine == 0) {
				vtListener.onError("engine is null - " + getLastErrorInfo(handle).getErrmsg());
				return;
			}

			ret = setEngineHandle(handle, engine);
			if (0 != ret) {
				vtListener.onError("setEngineHandle failure !!! - " + getLastErrorInfo(handle).getErrmsg());
				return;
			}
			
			// The dictionary is loaded only when its index is registered. A load failure is
			// logged, and synthesis goes on without the dictionary.
			if (userDictInfo != null && userDictInfo.size() > 0 && userDictIdx > -1) {
				if (userDictInfo.containsKey(userDictIdx)) {
					UserDictInfo dict = userDictInfo.get(userDictIdx);
					ret = loadUserDict(engine, dict.getIdx(), dict.getPath());
					if (ret != 0) {
						Log.e(TAG, "[ERROR] loadUserDict() return : " + ret);
					}
				}
			}
			
			// set output buffer
			ret = setOutputBuffer(handle, outputFormat);
			if (0 != ret) {
				// Errors after setEngineHandle unload the dictionary and the engine before
				// reporting, so neither is left loaded after a failed setup.
				if (userDictInfo != null && userDictIdx > -1 && userDictInfo.containsKey(userDictIdx)) unloadUserDict(engine, userDictIdx);
				unloadEngine(engine);
				vtListener.onError("setOutputBuffer failure !!! - " + getLastErrorInfo(handle).getErrmsg());
				return;
			}

			// Keeps only the text from the first "<speak" through the first "</speak>". For
			// example, "ab<speak>hi</speak>cd" becomes "<speak>hi</speak>". Either tag may be
			// missing, and then that side is left untouched.
			String speakTagStart = "<speak";
			String speakTagEnd = "</speak>";
			
			if (this.ssmlYn) {
				if (text.contains(speakTagStart)) {
					offsetInText = text.indexOf(speakTagStart);
					text = text.substring(offsetInText);
				}

				if (text.contains(speakTagEnd)) {
					text = text.substring(0, text.indexOf(speakTagEnd) + speakTagEnd.length());
				}
			}

			// buffer open
			ret = bufferOpen(handle, text, text.length(), this.ssmlYn ? (TextTypes.TEXT_CONTENT_SSML | TextTypes.TEXT_FORMAT_UTF8) : TextTypes.TEXT_FORMAT_UTF8, frameSize);

			if (0 != ret) {
				if (userDictInfo != null && userDictIdx > -1 && userDictInfo.containsKey(userDictIdx)) unloadUserDict(engine, userDictIdx);
				unloadEngine(engine);
				vtListener.onError("bufferOpen failure - " + getLastErrorInfo(handle).getErrmsg());
				return;
			}

			// read buffer loop
			int readBytes = 0;

			List<SyncMarkInfo> markList = null;
			
			if (this.withSyncMarkInfo) {
				markList = new ArrayList<SyncMarkInfo>();
			}

			// The loop ends on a stop, on a null BufferInfo, or on a chunk of zero or negative
			// size. Every one of these paths still closes the buffer, unloads the dictionary and
			// sends the end signal.
			do {
				synchronized (this) {
					// A stop ends only the thread whose handle matches the recorded one. The flag
					// stays set afterwards until vtapiExit runs or another SynthesizeThread for
					// this handle is constructed. The lock here is on the thread object, so the
					// volatile fields are what make the stop state visible.
					if (isVtStopBuffer && handle == stopHandle) {
						break;
					}
				}
				
				BufferInfo bi = getBufferSync(handle);
				if (null == bi) {
					break;
				}
				readBytes = bi.getSize();
				
				if (readBytes > 0 && null != vtListener) {
					synchronized (this) {
						// A stop can arrive while getBufferSync is running. This second check
						// drops the chunk that was already fetched, and the next pass of the loop
						// then breaks at the top.
						if (isVtStopBuffer && handle == stopHandle) {
							Log.e(TAG, "Stop Buffer : " + handle);
						} else {
							vtListener.onReadBuffer(bi.getBuffer(), bi.getSize());
						}
					}
				}
								
			} while (readBytes > 0);
			
			// close buffer
			bufferClose(handle);
			
			// Uses the same condition as the load above, so a dictionary is unloaded only when it
			// was registered at the start of the run.
			if (userDictInfo != null && userDictInfo.size() > 0 && userDictIdx > -1) {
				if (userDictInfo.containsKey(userDictIdx)) {
					ret = unloadUserDict(engine, userDictIdx);
					if (ret != 0) {
						Log.e(TAG, "[ERROR] unloadUserDict() return : " + ret);
					}
				}
			}
			
			// signals the end of synthesis
			if (null != vtListener) vtListener.onReadBuffer(null, -1);
			// The engine is unloaded only after the listener has received the end signal, which is
			// a null buffer with size -1. This also happens when the run was stopped early.
			unloadEngine(engine);
		}

		private SyncPhoneInfo addSyncPhoneInfo(List<SyncPhoneInfo> phoneList, SyncPhoneInfo syncPhoneInfo, boolean addNewPhoneInfo) {
			boolean phoneExist = false;
			
			if(addNewPhoneInfo) {
				for(SyncPhoneInfo pi : phoneList) {
					if(pi.getIndex() != syncPhoneInfo.getIndex()) continue;
					
					phoneExist = true;
					
					if(syncPhoneInfo.getLength() != pi.getLength()) {
						// set() uses the phone index as the list position, so an index must equal
						// its place in the list. An entry with the same index is replaced only
						// when its length differs.
						phoneList.set(pi.getIndex(), syncPhoneInfo);
					}
					break;
				}
				
				if(!phoneExist) {
					phoneList.add(syncPhoneInfo);
				}
				
				return syncPhoneInfo;
				
			} else {
				// Requires a non-empty list. The new entry takes the index after the last entry's
				// index.
				SyncPhoneInfo tmp = phoneList.get(phoneList.size() - 1);
				syncPhoneInfo.setIndex(tmp.getIndex() + 1);

				phoneList.add(syncPhoneInfo);
				return syncPhoneInfo;
			}
		}
				
		private SyncWordInfo addSyncWordInfo(String text, List<SyncWordInfo> wordList, SyncWordInfo wordInfo) {
			SyncWordInfo wi = mergeWordInfo(text, wordList, wordInfo);
			if(wi == null)
			{
				wi = wordInfo;
				wordList.add(wordInfo);
			}
			return wi;
		}
		
		private SyncWordInfo mergeWordInfo(String text, List<SyncWordInfo> wordList, SyncWordInfo syncWordInfo) {
			SyncWordInfo wi = null;
			for(SyncWordInfo swi : wordList) {
				// Entries with identical start and end positions count as the same word, and their
				// lengths are added together.
				if(swi.getStartPosInText() == syncWordInfo.getStartPosInText() && swi.getEndPosInText() == syncWordInfo.getEndPosInText()) {
					swi.setLength(swi.getLength() + syncWordInfo.getLength());
					wi = swi;
					break;
				}
			}
			return wi;
		}
		
		// converts a UTF-8 byte position into a character position
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private SyncMarkInfo fixMarkPosition(String text, SyncMarkInfo markInfo) {
			try {
				byte[] textBytes = text.getBytes("utf-8");
				
				int bytes = markInfo.getPosInText();
				byte[] word = new byte[bytes];

				System.arraycopy(textBytes, 0, word, 0, bytes);
				String wordString = new String(word, Charset.forName("UTF-8"));
				markInfo.setPosInText(wordString.length());   
				
			} catch (UnsupportedEncodingException e) {
			}
			
			return markInfo;
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private SyncWordInfo findWord(String text, SyncWordInfo wordInfo) {
			try {
				byte[] textBytes = text.getBytes("utf-8");
				
				// The end position is inclusive, so start 4 and end 6 copy 3 bytes. When start and
				// end are both 0, no bytes are copied and the end is moved to 1.
				int bytes = (wordInfo.getEndPosInText() - wordInfo.getStartPosInText()) + ((wordInfo.getEndPosInText() == 0 && wordInfo.getStartPosInText() == 0) ? 0 : 1);
				if(wordInfo.getEndPosInText() == 0 && wordInfo.getStartPosInText() == 0)
					wordInfo.setEndPosInText(1);
				
				byte[] word = new byte[bytes];

				System.arraycopy(textBytes, wordInfo.getStartPosInText(), word, 0, bytes);
				String wordString = new String(word, Charset.forName("UTF-8")).trim();
				wordInfo.setWord(wordString);   
				// The stored length is doubled after the word text is set, so each call changes
				// the length again.
				wordInfo.setLength(wordInfo.getLength() * 2);
			
			} catch (UnsupportedEncodingException e) {
			}
			
			return wordInfo;
		}
		
		/**
		 * Searches for the word from offset onward and stores character positions with an
		 * exclusive end. For "hello world" with offset 5, the word "world" gets start 6 and end
		 * 11. If the word is not found, the start stays at offset. An end of 0 or less resets both
		 * positions to 0.
		 */
		private SyncWordInfo fixWordPosition(String text, SyncWordInfo wordInfo, int offset) {
			if(wordInfo.getEndPosInText() > 0) {
				String subStr = text.substring(offset);
				int subPos = subStr.indexOf(wordInfo.getWord());

				int posStart = 0, posEnd = 0;
				
				if (subPos == -1) {
					posStart = offset;
					posEnd = posStart + wordInfo.getWord().length();
					
				} else {
					posStart = offset + subPos;
					posEnd = posStart + wordInfo.getWord().length();
				}
				
				wordInfo.setStartPosInText(posStart);
				wordInfo.setEndPosInText(posEnd);
			
			} else {
				wordInfo.setStartPosInText(0);
				wordInfo.setEndPosInText(0);
			}
			
			return wordInfo;
		}
	}

	/********************************************
	 * Inner model of VTAPI_text_to_buffer
	 ********************************************/
	/**
	 * <b>Performs a speech synthesis with buffer mode</b><br>
	 *
	 * ............ Provide text to speech conversion with text, engine, option<br>
	 *
	 * @param (long)
	 *			handle
	 * @param (String)text
	 * @param (boolean)ssmlYn
	 * @param (int)
	 *			frameSize
	 * @param (String)
	 *			voiceName
	 * @param (int)samplingRate
	 * @param (String)
	 *			voiceType
	 * @param (Options)opt
	 * @param (int)format
	 * @param (VoiceTextListener)
	 *			vtListener
	 * @exception Exception
	 */
	public void vtapiTextToBuffer(long handle, String text, boolean ssmlYn, int frameSize, String voiceName, int samplingRate, String voiceType, Options opt, int format, VoiceTextListener vtListener) throws Exception
	{
		// check input parameter
		long engine = findEngine(voiceName, samplingRate, voiceType);
		if(engine == 0) {
			throw new Exception("[VTAPI] can't find engine - " + voiceName + samplingRate);
		}
		
		// The engine and the options are set on the caller's thread before the worker starts. The
		// worker then sets the engine handle again.
		setEngineHandle(handle, engine);
		setAttr(handle, opt);

		// synthe-sis text
		final SynthesizeThread st = new SynthesizeThread(handle, engine, text, ssmlYn, frameSize, format, opt.getDictidx(), false, false, vtListener);
		st.start();
		// With joining on, this call blocks until synthesis ends. Otherwise it returns right after
		// start, and results arrive only through the listener.
		if (vtThreadJoin == true)
		{
			st.join();
		}
	}
	
	/********************************************
	 * Inner model of VTAPI_text_to_file
	 ********************************************/
	/**
	 * <b>Performs a speech synthesis with file-saving mode</b><br>
	 *
	 * ............ Provide text to speech conversion with text, engine,
	 * option<br>
	 *
	 * @param (long)
	 *			handle
	 * @param (String)
	 *			text
	 * @param (boolean)
	 *			ssmlYn
	 * @param (String)
	 *			voiceName
	 * @param (int)
	 *			samplingRate
	 * @param (String)
	 *			voiceType
	 * @param (Options)
	 *			option vo
	 * @param (String)
	 *			outputFileFullPath
	 * @param (int)
	 *			formatType
	 * @exception Exception
	 */
	public void vtapiTextToFile(long handle, String text, boolean ssmlYn, String voiceName, int samplingRate, String voiceType, Options opt, String outputFileName, int formatType) throws Exception {

		String speakTagStart = "<speak";
		String speakTagEnd = "</speak>";
		
		// check input parameter
		long engine = findEngine(voiceName, samplingRate, voiceType);
		if (engine == 0) {
			throw new Exception("[VTAPI] can't find engine - " + voiceName + samplingRate);
		}
		
		if (ssmlYn) {
			// Substring start tag
			if (text.contains(speakTagStart)) {
				text = text.substring(text.indexOf(speakTagStart));
			}

			// Substring end tag
			if (text.contains(speakTagEnd)) {
				text = text.substring(0, text.indexOf(speakTagEnd) + speakTagEnd.length());
			}
		}
		
		int ret = 0;
		// set engine handle
		ret = setEngineHandle(handle, engine);
		if (ret == 0) {
		} else {
			throw new Exception("[VTAPI] setEngineHandle() failure with - " + getLastErrorInfo(handle).getErrmsg());
		}
		
		if (userDictInfo != null && userDictInfo.size() > 0 && opt.getDictidx() > -1) {
			if (userDictInfo.containsKey(opt.getDictidx())) {
				UserDictInfo dict = userDictInfo.get(opt.getDictidx());
				ret = loadUserDict(engine, dict.getIdx(), dict.getPath());
				if (ret != 0) {
					Log.e(TAG, "[ERROR] loadUserDict() return : " + ret);
				}
			}
		}
		
		// set options
		setAttr(handle, opt);
		// set output file
		setOutputFile(handle, outputFileName, formatType);
		// synthesis text
		ret = textToFile(handle, text, text.length(), ssmlYn ? (TextTypes.TEXT_CONTENT_SSML | TextTypes.TEXT_FORMAT_UTF8) : TextTypes.TEXT_FORMAT_UTF8);
		
		if (opt.getDictidx() > -1) {
			int unloadRet = unloadUserDict(engine, opt.getDictidx());
			if (unloadRet != 0) {
				Log.e(TAG, "[ERROR] unloadUserDict() return : "+ unloadRet);
			}
		}
		
		// The engine is unloaded before ret is checked, so it is released on success and on
		// failure alike.
		unloadEngine(engine);
		
		if (0 != ret) {
			throw new Exception("[VTAPI] textToFile() with - " + getLastErrorInfo(handle).getErrmsg() + " : " + ret);
		}
	}
	
	/********************************************
	 * vtapiGetLastError
	 ********************************************/
	/**
	 * <b>각 핸들당 마지막 에러 정보 및 코드 </b>.<br>
	 *
	 * @param (long)lhHandle
	 *			vt handle
	 * @return ErrorInfo vo
	 */
	public ErrorInfo vtapiGetLastError(long lhHandle)
	{
		return getLastErrorInfo(lhHandle);
	}

	// HashMap에서 엔진을 검색하는 부분
	private long findEngine(String voiceName, int samplingRate, String voiceType) throws Exception {

		long rv = 0;
		// The key format "speaker-sampling-type" is lowercased, as the key built in
		// vtapiLoadEngineInfo is, for example "name-16000-type".
		String key = voiceName + "-" + samplingRate + "-" + voiceType;
		key = key.toLowerCase();

		if (engineInfo.containsKey(key)) {
			EngineInfo e = engineInfo.get(key);
			rv = e.getHandle();
		} else {
			// engine not present in map
			throw new Exception("Can't find VT Engine(" + voiceName + "-" + samplingRate + ")");
		}

		return rv;
	}
}
