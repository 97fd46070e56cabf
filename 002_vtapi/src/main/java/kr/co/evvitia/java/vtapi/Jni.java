/*
 * Declares the Java side of the native text-to-speech bridge: every operation is a protected
 * native method implemented in the vtjni library, which the static initializer loads when the
 * class is first initialized. Two kinds of long values flow through it: a synthesis handle from
 * createHandle, passed to the output, attribute, synthesis, buffer and sync-query methods, and an
 * engine handle from the installed-engine walk or the getEngine lookups, passed to the load,
 * dictionary, lexicon and info methods. setEngineHandle ties an engine handle to a synthesis
 * handle.
 */
package kr.co.evvitia.java.vtapi;

import android.content.Context;

public class Jni {
	static{
        // Runs once when Jni is initialized; if the library cannot be found the JVM throws
        // UnsatisfiedLinkError, the class fails to initialize, and none of the native methods can
        // be called.
        System.loadLibrary("vtjni");
    }
	
	//Initialization 
	protected native void setCallback4LogFilter(int level);  

    protected native int init(String workingDir);
    
    protected native int checkLicense(long pData, String engineName);
    protected native int setNewLicense(Context pContext, String licensePath, String productPath, String engineName);
    protected native void setLicenseFolder(String licenseFolder);
    protected native int setLicense(long pData, int licenseCount, String licensePlist, byte[] licenseMemory);
    protected native String getEngineLicensePath(long pData);
    protected native int setCdkeyLicense(Context pContext, boolean checkCallApplication, int extendLimit);
    
    protected native void exit();
    
    /**
     * The long returned is the handle taken by the per-handle methods below; releaseHandle takes it
     * back.
     */
    protected native long createHandle();
    protected native void releaseHandle(long handle);
    
    /**
     * getEngineHandle reads this binding back as a long.
     */
    protected native int setEngineHandle(long handle, long engineHandle);
    protected native long getEngineHandle(long handle);
    
    protected native int setOutputAudio(long handle, int channelNo, int sampleRate, int bytePerSample, int channelNumber);
    protected native int setOutputFile(long handle, String pPath, int nFormatType);
    protected native int setOutputBuffer(long handle, int nFormatType);
    
    protected native int setAttr(long handle, Options options);
    protected native Options getAttr(long handle);
    
    
    
    //Text to speech
    protected native int textToFile(long handle, String pText, int nTextLen, int nTextType);
    protected native int textToFile2(long handle, String pTextFile, int nTextLen, int nTextType);
    
    /**
     * bufferOpen, getBuffer and bufferClose all take the same synthesis handle; Constants.Errors
     * has a code for a buffer read with no BufferOpen before it, so open must come first. The
     * variant ending in 2 takes pTextFile in place of the text itself.
     */
    protected native int bufferOpen(long handle, String pText, int nTextLen, int nTextType, int nFrameSize);
    protected native int bufferOpen2(long handle, String pTextFile, int nTextLen, int nTextType, int nFrameSize);
    protected native byte[] getBuffer(long handle);
    

    protected native int bufferClose(long handle);
    
    //Info
    protected native ErrorInfo getLastErrorInfo(long handle);
    protected native String getVersion();
    protected native String getSSMLVersion();
    
    /**
     * Installed engines are walked as a chain: getFirstInstalledEngine gives the first engine
     * handle, and each getNextInstalledEngine call takes the previous handle to give the next.
     */
    protected native long getFirstInstalledEngine();
    protected native long getNextInstalledEngine(long engineHandle);
    
    protected native int  updateInstalledEngine();
    
    //Engine
    protected native long getEngine(String pSpeaker, String pType);
    protected native long getEngineEx(String pSpeaker, String pType, String pExLanguageCode, String pVender);
    protected native long getEngineEx2(String pPath, String pDBPath);
    
    /**
     * Builds an EngineInfo for an engine handle, using a license file path.
     */
    protected native EngineInfo getEngineInfoField(long engineHandle, String licenseFile);

    
    protected native int loadEngine(long engineHandle);
    protected native int unloadEngine(long engineHandle);
    
    //User dict
    protected native int loadUserDict(long engineHandle, int nDictIdx, String pPath);
    protected native int unloadUserDict(long engineHandle, int nDictIdx);
    
    //Lexicon
    protected native int loadLexiconFromFile(long engineHandle, String pPath);
    protected native int unloadLexicon(long engineHandle);
    
    protected native String getEngineVersion(long engineHandle);
    
    //Synchronization
    
    protected native BufferInfo getBufferSync(long handle);
    
    /**
     * Word queries take an index among the getWordCount words; phone queries take a word index
     * plus a phone index within that word, and marks are indexed on their own.
     */
    protected native int getWordCount(long handle);
    protected native SyncWordInfo getWordInfo(long handle, int wordIndex);
    
    protected native int getPhoneCount(long handle, int wordIndex);
    protected native SyncPhoneInfo getPhoneInfo(long handle, int wordIndex, int phoneIndex);

    protected native int getMarkCount(long handle);
    protected native SyncMarkInfo getMarkInfo(long handle, int markIndex);
    
    protected native int nativeSetup(Context pContext, byte []applicationName);
    
}
