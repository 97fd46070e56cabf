/*
 * Declares the Java side of the native speech-engine bridge and loads its shared library once,
 * when the class is initialized. Every method is protected native and is reached through
 * VoiceText, which extends this class. Two kinds of long handle pass through it. A synthesis
 * handle from createHandle is taken by the output, attribute, text and buffer calls. Engine
 * handles, found by walking the installed engines, are taken by the licensing, dictionary and
 * loading calls, and setEngineHandle binds one engine handle to a synthesis handle.
 */
package kr.co.evvitia.java.vtapi;

import android.content.Context;

public class Jni {
	
	static {
		// Runs before any native method can be called; if the library cannot be found, class
		// initialization fails with UnsatisfiedLinkError and no VoiceText can be created.
		System.loadLibrary("vtjni");
	}

	protected native void setCallback4LogFilter(int level);
	protected native int init(String workingDir);
	protected native int checkLicense(long eHandle,  String licenseFile);
	protected native int setNewLicense(Context context,  String licenseKey, String strKeye, String licenseFile);
	protected native void setLicenseFolder(String licensePath);
	/**
	 * VoiceText passes licenseType 0 with a file path and a null buffer, or licenseType 1 with a
	 * buffer and a null path.
	 */
	protected native int setLicense(long eHandle, int licenseType, String licenseFile, byte[] licenseBuffer );
	
	protected native int setUserKeyword(long eHandle, String keyword);
	protected native String getEngineLicensePath(long engineHandle);
	protected native int setCdkeyLicense(Context context,boolean bUseCdKey, int nLicenseType);
	
	protected native void exit();
	/**
	 * VoiceText treats a zero handle as a failed creation and refuses to release it.
	 */
	protected native long createHandle();
	protected native void releaseHandle(long handle);
	protected native int setEngineHandle(long handle, long engineHandle);
	protected native long getEngineHandle(long handle);
	protected native int setOutputAudio(long handle, int nOption, int nValue, int nOption2, int nValue2);
	protected native int setOutputFile(long handle, String fileName, int chFlag);
	protected native int setOutputBuffer(long handle, int flag);
	protected native int setAttr(long handle, int attrIndex, int attrValue);
	protected native int getAttr(long handle, int attrIndex);
	/**
	 * VoiceText calls setOutputFile on the same handle first, then passes the text, its length in
	 * Java chars and a TextTypes flag.
	 */
	protected native int textToFile(long handle, String str, int strLen, int flag );
	protected native int textToFile2(long handle, String str, int strLen, int flag );
	/**
	 * Buffered synthesis runs on one handle in this order: setOutputBuffer, then bufferOpen, then
	 * getBufferSync repeatedly until it gives a null or empty result, then bufferClose.
	 */
	protected native int bufferOpen(long handle, String str, int strLen, int flag, int frameSize );
	protected native int bufferOpen2(long handle, String str, int strLen, int flag, int frameSize );
	protected native byte[] getBuffer(long handle);
	protected native int bufferClose(long handle);
	/**
	 * VoiceText calls this after a nonzero result to read the message that describes it.
	 */
	protected native ErrorInfo getLastErrorInfo(long handle);
	protected native String getVersion();
	protected native String getSSMLVersion();
	/**
	 * Gives 0 when no engine is installed, and getNextInstalledEngine gives 0 after the last
	 * engine; either zero ends VoiceText's engine loop.
	 */
	protected native long getFirstInstalledEngine();
	protected native long getNextInstalledEngine(long engineHandle);
	protected native int updateInstalledEngine();
	protected native long getEngine(String voice, String type);
	protected native long getEngineEx(String voice, String sampling, String type, String supporttype);
	protected native long getEngineEx2(String language, String supportAge);
	protected native EngineInfo getEngineInfoField(long engineHandle, String licenseFile);
	protected native int loadEngine(long engineHandle);
	protected native int unloadEngine(long engineHandle);
	protected native int loadUserDict(long engineHandle, int nDictIndex, String strDictPath);
	protected native int unloadUserDict(long engineHandle, int nDictIndex);
	protected native int loadLexiconFromFile(long engineHandle,  String lexPath);
	protected native int unloadLexicon(long engineHandle );
	protected native String getEngineVersion(long engineHandle);
	protected native BufferInfo getBufferSync(long handle);
	protected native int getWordCount(long handle);
	protected native SyncWordInfo getWordInfo(long handle, int index);
	protected native int getPhoneCount(long handle, int index);
	protected native SyncPhoneInfo getPhoneInfo(long handle, int idx, int pidx);
	protected native int getMarkCount(long handle);
	protected native SyncMarkInfo getMarkInfo(long handle, int index);
	protected native int nativeSetup(Context context, byte[] application_bundle);
}
