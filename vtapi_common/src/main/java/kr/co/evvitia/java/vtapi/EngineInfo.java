/*
 * Holds the descriptive data and tunable ranges of one synthesis engine, as Jni.getEngineInfoField
 * returns them. Its contents are identity strings (speaker, type, paths, language, gender,
 * versions, vendor, ISO code), the sampling rate and channel count, three status codes, and a
 * maximum, default and minimum for each of pitch, speed, volume, sentence pause and pause. The
 * constructor copies each of its thirty-one arguments into the matching field through the setters,
 * and every field stays mutable afterward.
 */
package kr.co.evvitia.java.vtapi;

/**
 * 엔진의 정보를 담고있는 클래스
 *
 */
public class EngineInfo {
	//VTEngineInfo
	private String speaker;	///<이 엔진이 지원하는 화자 이름
	private String type;	///<이 엔진이 지원하는 음성합성기 종류 
	private String dll_path;///<이 엔진 Core DLL의 경로
	private String db_path;	///<이 엔진의 Database 경로
	private String lang;	///<이 엔진이 지원하는 합성 언어
	private String gender;	///<DG_MALE (남성) or DG_FEMALE (여성)
	private String version;	///<TTS Core 엔진 (TTS Package)의 버전 정보
	private int sampling;	///<지원하는 합성음의 샘플링 주파수
	private String buildDate;	///<Engine Build Date
	private String dbBuildDate; ///<Database Version
	private String vender;	///<VTAPI_EI_VENDOR 
	private int channel;	///<VTAPI_EI_CHANNEL
	private String isoCode;	///<VTAPI_EI_ISOSTANDARDLANG
	/**
	 * verifyCode, loadSuccessCode and codePage are kept as the raw ints passed to the constructor;
	 * this class gives them no meaning and runs no check on them.
	 */
	private int verifyCode;	///<VTAPI_EI_VERIFYCODE 
	private int loadSuccessCode;	///<VTAPI_EI_LOADSUCCESSCODE 
	private int codePage;	///<VTAPI_EI_CODEPAGE 
	/**
	 * Each max, default and min trio is stored exactly as given; nothing here checks that min <=
	 * default <= max, so a caller clamping a value should check that itself.
	 */
	private int maxPitch;	///<VTAPI_EI_MAXPITCH 
	private int defPitch;	///<VTAPI_EI_DEFAULTPITCH 
	private int minPitch;	///<VTAPI_EI_MINPITHC 
	private int maxSpeed;	///<VTAPI_EI_MAXSPEED 
	private int defSpeed;	///<VTAPI_EI_DEFAULTSPEED 
	private int minSpeed;	///<VTAPI_EI_MINSPEED 
	private int maxVolume;	///<VTAPI_EI_MAXVOLUME 
	private int defVolume;	///<VTAPI_EI_DEFAULTVOLUME 
	/**
	 * Low end of the volume trio, set by the constructor like the other range fields.
	 */
	private int minVolume;
	private int maxSentPause;	///<VTAPI_EI_MAXSENTENCEPAUSE 
	private int defSentPause;	///<VTAPI_EI_DEFAULTSENTENCEPAUSE 
	private int minSentPause;	///<VTAPI_EI_MINSENTENCEPAUSE 
	private int maxPause;	///<VTAPI_EI_MAXPAUSE 
	private int defPause;	///<VTAPI_EI_DEFAULTPAUSE 
	private int minPause;	///<VTAPI_EI_MINPAUSE 

	//Native에서 setting
	private long handle;	///<이 엔진의 핸들
	
	//Native method에서 호출됨!!!(인자 변경 X)
 	public EngineInfo(String speaker, String type, String dll_path, String db_path, String lang,
			String gender, String version, String isoCode,String buildDate, String dbBuildDate,
			String vender, int sampling, int channel, int verifyCode, int loadSuccessCode,
			int codePage, int maxPitch, int defPitch, int minPitch, int maxSpeed,
			int defSpeed, int minSpeed, int maxVolume, int defVolume, int minVolume,
			int maxSentPause, int defSentPause, int minSentPause, int maxPause,
			int defPause, int minPause) {
		
		// Argument order differs from field order: isoCode comes before the two build dates, and
		// sampling and channel come after vender. Each value is therefore matched by setter name,
		// not by position. When editing, swapping two arguments of the same type, such as maxPitch
		// and defPitch, still compiles and silently mixes the values.
		this.setSpeaker(speaker);
		this.setType(type);
		this.setDll_path(dll_path);
		this.setDb_path(db_path);
		this.setLang(lang);
		this.setGender(gender);
		this.setVersion(version);
		this.setSampling(sampling);
		this.setBuildDate(buildDate);
		this.setDbBuildDate(dbBuildDate);
		this.setVender(vender);
		this.setChannel(channel);
		this.setIsoCode(isoCode);
		this.setVerifyCode(verifyCode);
		this.setLoadSuccessCode(loadSuccessCode);
		this.setCodePage(codePage);
		this.setMaxPitch(maxPitch);
		this.setDefPitch(defPitch);
		this.setMinPitch(minPitch);
		this.setMaxSpeed(maxSpeed);
		this.setDefSpeed(defSpeed);
		this.setMinSpeed(minSpeed);
		this.setMaxVolume(maxVolume);
		this.setDefVolume(defVolume);
		this.setMinVolume(minVolume);
		this.setMaxSentPause(maxSentPause);
		this.setDefSentPause(defSentPause);
		this.setMinSentPause(minSentPause);
		this.setMaxPause(maxPause);
		this.setDefPause(defPause);
		this.setMinPause(minPause);
		
	}

	/**
	 * The build dates are plain strings as supplied, with no parsing or format check.
	 */
	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}

	public String getDbBuildDate() {
		return dbBuildDate;
	}

	public void setDbBuildDate(String dbBuildDate) {
		this.dbBuildDate = dbBuildDate;
	}
	
	public int getVerifyCode() {
		return verifyCode;
	}


	public void setVerifyCode(int verifyCode) {
		this.verifyCode = verifyCode;
	}

	
	public int getLoadSuccessCode() {
		return loadSuccessCode;
	}


	public void setLoadSuccessCode(int loadSuccessCode) {
		this.loadSuccessCode = loadSuccessCode;
	}


	public int getCodePage() {
		return codePage;
	}


	public void setCodePage(int codePage) {
		this.codePage = codePage;
	}


	public int getMaxPitch() {
		return maxPitch;
	}


	public void setMaxPitch(int maxPitch) {
		this.maxPitch = maxPitch;
	}


	public int getDefPitch() {
		return defPitch;
	}


	public void setDefPitch(int defPitch) {
		this.defPitch = defPitch;
	}


	public int getMinPitch() {
		return minPitch;
	}


	public void setMinPitch(int minPitch) {
		this.minPitch = minPitch;
	}


	public int getMaxSpeed() {
		return maxSpeed;
	}


	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}


	public int getDefSpeed() {
		return defSpeed;
	}


	public void setDefSpeed(int defSpeed) {
		this.defSpeed = defSpeed;
	}


	public int getMinSpeed() {
		return minSpeed;
	}


	public void setMinSpeed(int minSpeed) {
		this.minSpeed = minSpeed;
	}


	public int getMaxVolume() {
		return maxVolume;
	}


	public void setMaxVolume(int maxVolume) {
		this.maxVolume = maxVolume;
	}


	public int getDefVolume() {
		return defVolume;
	}


	public void setDefVolume(int defVolume) {
		this.defVolume = defVolume;
	}


	public int getMinVolume() {
		return minVolume;
	}


	public void setMinVolume(int minVolume) {
		this.minVolume = minVolume;
	}


	public int getMaxSentPause() {
		return maxSentPause;
	}


	public void setMaxSentPause(int maxSentPause) {
		this.maxSentPause = maxSentPause;
	}


	public int getDefSentPause() {
		return defSentPause;
	}


	public void setDefSentPause(int defSentPause) {
		this.defSentPause = defSentPause;
	}


	public int getMinSentPause() {
		return minSentPause;
	}


	public void setMinSentPause(int minSentPause) {
		this.minSentPause = minSentPause;
	}


	public int getMaxPause() {
		return maxPause;
	}


	public void setMaxPause(int maxPause) {
		this.maxPause = maxPause;
	}


	public int getDefPause() {
		return defPause;
	}


	public void setDefPause(int defPause) {
		this.defPause = defPause;
	}

	public int getMinPause() {
		return minPause;
	}


	public void setMinPause(int minPause) {
		this.minPause = minPause;
	}
	
	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDll_path() {
		return dll_path;
	}

	public void setDll_path(String dll_path) {
		this.dll_path = dll_path;
	}

	public String getDb_path() {
		return db_path;
	}

	public void setDb_path(String db_path) {
		this.db_path = db_path;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getSampling() {
		return sampling;
	}

	public void setSampling(int sampling) {
		this.sampling = sampling;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * handle is not among the constructor arguments, so a newly built object returns 0 here until
	 * setHandle runs.
	 */
	public long getHandle() {
		return handle;
	}

	/**
	 * setHandle is the only writer of handle.
	 */
	public void setHandle(long handle) {
		this.handle = handle;
	}
	public String getIsoCode() {
		return isoCode;
	}


	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}
	
	public String getVender() {
		return vender;
	}


	public void setVender(String vender) {
		this.vender = vender;
	}

}
