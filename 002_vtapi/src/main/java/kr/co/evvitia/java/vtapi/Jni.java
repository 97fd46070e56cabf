package kr.co.evvitia.java.vtapi;

import android.content.Context;

/**
 * Every native method is protected, so callers must be subclasses or in this package.
 */
public class Jni {
	static{
        // Runs once when the class is initialised. If libvtjni.so cannot be found,
        // UnsatisfiedLinkError is thrown and no method here is usable.
        System.loadLibrary("vtjni");
    }
	
	//Initialization 
	protected native void setCallback4LogFilter(int nCount);  

    protected native int init(String licenseFolder);
    
    protected native int checkLicense(long pData, String engineName);
    protected native int setNewLicense(Context pContext, String licensePath, String productPath, String engineName);
    protected native void setLicenseFolder(String licenseFolder);
    protected native int setLicense(long pData, int licenseCount, String licensePlist, byte[] licenseMemory);
    protected native String getEngineLicensePath(long pData);
    protected native int setCdkeyLicense(Context pContext, boolean checkCallApplication, int extendLimit);
    
    protected native void exit();
    
    /**
     * The long returned is the pData taken by the per-handle methods below; releaseHandle takes it
     * back.
     */
    protected native long createHandle();
    protected native void releaseHandle(long pData);
    
    protected native int setEngineHandle(long pData, long engineHandle);
    protected native long getEngineHandle(long pData);
    
    protected native int setOutputAudio(long pData, int channelNo, int sampleRate, int bytePerSample, int channelNumber);
    /**
     * nFormatType takes one Constants.OutputFormat code.
     */
    protected native int setOutputFile(long pData, String pPath, int nFormatType);
    protected native int setOutputBuffer(long pData, int nFormatType);
    
    protected native int setAttr(long pData, Options options);
    protected native Options getAttr(long pData);
    
    
    
    //Text to speech
    protected native int textToFile(long pData, String pText, int nTextType, int nSyntheType);
    /**
     * The "2" variants take a path to a text file in place of the text itself; nTextType takes
     * Constants.TextTypes bits.
     */
    protected native int textToFile2(long pData, String pTextFile, int nTextType, int nSyntheType);
    
    /**
     * getBuffer and bufferClose follow a bufferOpen. Without one, Constants lists
     * VTAPI_NOT_OPENBUFFER_ERROR (-8).
     */
    protected native int bufferOpen(long pData, String pText, int nTextType, int nSyntheType, int nNotifyLen);
    protected native int bufferOpen2(long pData, String pTextFile, int nTextType, int nSyntheType, int nNotifyLen);
    protected native byte[] getBuffer(long pData);
    

    protected native int bufferClose(long pData);
    
    //Info
    protected native ErrorInfo getLastErrorInfo(long pData);
    protected native String getVersion();
    protected native String getSSMLVersion();
    
    protected native long getFirstInstalledEngine();
    /**
     * Pass the value from getFirstInstalledEngine or the previous call to step through installed
     * engines.
     */
    protected native long getNextInstalledEngine(long pData);
    
    protected native int  updateInstalledEngine();
    
    //Engine
    protected native long getEngine(String pSpeaker, String pType);
    protected native long getEngineEx(String pSpeaker, String pType, String pExLanguageCode, String pVender);
    protected native long getEngineEx2(String pPath, String pDBPath);
    
    protected native EngineInfo getEngineInfoField(long pData, String dll_path);

    
    protected native int loadEngine(long pData);
    protected native int unloadEngine(long pData);
    
    //User dict
    protected native int loadUserDict(long pData, int nInfo, String pPath);
    protected native int unloadUserDict(long pData, int pInfo);
    
    //Lexicon
    protected native int loadLexiconFromFile(long pData, String pPath);
    protected native int unloadLexicon(long pData);
    
    protected native String getEngineVersion(long pData);
    
    //Synchronization
    
    protected native BufferInfo getBufferSync(long pData);
    
    protected native int getWordCount(long pData);
    /**
     * wordIndex ranges below getWordCount; phone and mark indices are bounded by getPhoneCount and
     * getMarkCount in the same way.
     */
    protected native SyncWordInfo getWordInfo(long pData, int wordIndex);
    
    protected native int getPhoneCount(long pData, int wordIndex);
    protected native SyncPhoneInfo getPhoneInfo(long pData, int wordIndex, int phoneIndex);

    protected native int getMarkCount(long pData);
    protected native SyncMarkInfo getMarkInfo(long pData, int markIndex);
    
    protected native int nativeSetup(Context pContext, byte []applicationName);
    
}
