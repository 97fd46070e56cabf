package kr.co.evvitia.java.vtapi;

/**
 * 각종 상수를 정의한 클래스
 *
 */
public class Constants {
	
	/**
	 * Product name string for this library, kept apart from the engine-reported values in
	 * EngineInfo.
	 */
	public  class Product {
		public static final String name = "VTAPI4J";
	}
	
	/**
	 * 출력 오디오 포멧 타입의 상수
	 */
	public  class OutputFormat {
		/**
		 * Consecutive codes 0 through 9, one per output format, not bit flags: pass exactly one as
		 * nFormatType to setOutputFile or setOutputBuffer.
		 */
		public static final int FORMAT_16PCM = 0x0000;
		public static final int FORMAT_8PCM = 0x0001;
		public static final int FORMAT_ALAW_PCM = 0x0002;
		public static final int FORMAT_MULAW_PCM = 0x0003;
		public static final int FORMAT_ADPCM_PCM = 0x0004;
		public static final int FORMAT_16PCM_WAV = 0x0005;
		public static final int FORMAT_8PCM_WAV = 0x0006;
		public static final int FORMAT_ALAW_WAV = 0x0007;
		public static final int FORMAT_MULAW_WAV = 0x0008;
		public static final int FORMAT_MP3 = 0x0009;
	}
	
	public  class TextTypes {
		/**
		 * The three groups use separate bits: formats 0x01 to 0x10, SSML 0x80, file input 0x400.
		 * One value from each group can be OR-ed without overlap, e.g. UTF8 | SSML | FILE = 0x0002
		 * | 0x0080 | 0x0400 = 0x0482. Each group's default is 0, so leaving a group out selects
		 * its default.
		 */
		public static final int TEXT_FORMAT_DEFAULT = 0x0000;		///<ANSI, ISO-8859-9, M949_MS, EUC-KR
		public static final int TEXT_FORMAT_UNICODE = 0x0001;		///<UNICODE
		public static final int TEXT_FORMAT_UTF8 = 0x0002;		///<UTF8
		public static final int TEXT_FORMAT_JEITA = 0x0004;			///<UTFJEITA
		public static final int TEXT_FORMAT_JEITA_PLUS = 0x0008;		///<UTF-JEITA PLUS
		public static final int TEXT_FORMAT_BIG5 = 0x0010;		///<BIG5

		public static final int TEXT_CONTENT_NORMAL = 0x0000;		///<일반 문자열 형태
		public static final int TEXT_CONTENT_SSML = 0x0080;		///<SSML 형식

		public static final int TEXT_INPUTTYPE_STRING = 0x0000;	///<직접입력 문자열 형태 (with '\\0' terminator)
		public static final int TEXT_INPUTTYPE_FILE = 0x0400;		///<파일 경로를 입력 문자열 형태 (with '\\0' terminator)
	}

	/**
	 * 옵션의 선택적 필드별 flag
	 */
	public  class AttrFlags {
		/**
		 * Sequential indices 0 to 7, not powers of two, so they cannot be OR-ed together as a
		 * mask.
		 */
		public static final int ATTR_PITCH = 0;	///<pitch 
		public static final int ATTR_SPEED = 1;	///<speed 
		public static final int ATTR_VOLUME = 2;	///<volume 
		public static final int ATTR_PAUSE = 3;	///<pause 
		public static final int ATTR_DICTIDX = 4;	///<dictidx 
		public static final int ATTR_COMMAPAUSE = 5;	///<comma pause
		public static final int ATTR_PARENTHESISNUM = 6;///<parenthsis number
		public static final int ATTR_EMPHASISFACTOR = 7; ///<emphasis factor for sync information
	}
	
	/**
	 * VT합성의 실행단위들이 가지는 속성값 
	 */
	public  class PriorityTypes {
		/**
		 * Distinct codes 0, 1 and 2; choose one.
		 */
		public static final int PRIOR_DEFAULT = 0x0000;	///<normal (defalut)
		public static final int PRIOR_OVERLAP = 0x0001;	///<overlap mode (ON-speaker mode)
		public static final int PRIOR_ALERT = 0x0002;	///<alert mode (OFF-speaker mode) 
	}
	
	/**
	 * API Return Value 
	 */
	public  class Errors {

		/**
		 * 0 means success and every error is negative. Codes -1 to -13 are API errors and -21 to
		 * -25 are unlinked modules.
		 */
		public static final int VTAPI_SUCCESS = 0;	///<에러 없이 성공
		public static final int VTAPI_INVALID_PARAM_ERROR = -1;	///<잘못된 입력파라메터	
		public static final int VTAPI_INVALID_VALUE_ERROR = -2;	///<잘못된 입력값 
		public static final int VTAPI_INCORRECT_SET_ERROR = -3;	///<설정값 변경에러 
		public static final int VTAPI_INVALID_ID_OR_THREAD_ERROR = -4;	///<잘못된 핸들러나 스레드 사용 [VTPlay동기화 안된 경우 등]
		public static final int VTAPI_USERDICT_ERROR = -5;	///<사용자 사전 처리 에러 
		public static final int VTAPI_SSML_SYNTAX_ERROR = -6;	///<SSML 문법 오류 
		public static final int VTAPI_MEMORY_ALLOC_ERROR = -7;	///<메모리 할당 에러 
		public static final int VTAPI_NOT_OPENBUFFER_ERROR = -8;	///<먼저 오픈된 합성보정 문자열 없음(BufferOpen이 선행되지 않았음)
		public static final int VTAPI_VTSSML_INVALID_ERROR = -9;	///<VTSSML 모듈의 샘플링레이트가 맞지 않음 
		public static final int VTAPI_INVALID_ENGINE_ERROR = -10;	///<잘못된 엔진 설정 
		public static final int VTAPI_OVER_CHANNEL_ERROR = -11;	///<제품의 채널수 초과
		public static final int VTAPI_NODATA_ERROR = -12;	///<음표 데이터 없음
		public static final int VTAPI_NOT_SUPPORTED_ERROR = -13;	///<지원되지 않는 기능 
		
		public static final int VTAPI_DLL_VTPLAY_NOT_LINKING = -21; ///<VTPLAY 관련 모듈이 링크가 안되어 있을때
		public static final int VTAPI_DLL_VTSSML_NOT_LINKING = -22; ///<VTSSML 관련 모듈이 링크가 안되어 있을때
		public static final int VTAPI_DLL_VTSAVE_NOT_LINKING = -23; ///<VTSave 관련 모듈이 링크가 안되어 있을때
		public static final int VTAPI_DLL_VTCONV_NOT_LINKING = -24; ///<VTConv 관련 모듈이 링크가 안되어 있을때
		public static final int VTAPI_DLL_VTEFFECT_NOT_LINKING = -25; ///<VTEffect 관련 모듈이 링크가 안되어 있을때

	}
	
	/**
	 * 관련 모듈 없을때 반환하는 에러 코드 
	 */
	public  class LibLinkError {
		/**
		 * Each value is its own bit (0x1, 0x10, 0x100, 0x1000, 0x10000), so several missing
		 * modules can share one long, e.g. VTSAVE + VTSSML = 16 + 4096 = 4112. These are separate
		 * from the negative -21 to -25 codes in Errors.
		 */
		public static final long VTAPI_LIB_VTPLAY_NOT_LINKING = 1L; ///<VTPLAY(BufferOpen, BufferClose, SetAttr, SetOutput등) 관련 모듈이 링크가 안되어 있을때
		public static final long VTAPI_LIB_VTSAVE_NOT_LINKING = 16L; ///<VTSave 관련 모듈이 링크가 안되어 있을때
		public static final long VTAPI_LIB_VTCONV_NOT_LINKING = 256L; ///<VTConv 관련 모듈이 링크가 안되어 있을때
		public static final long VTAPI_LIB_VTSSML_NOT_LINKING = 4096L; ///<VTSSML 관련 모듈이 링크가 안되어 있을때
		public static final long VTAPI_LIB_VTEFFECT_NOT_LINKING = 65536L; ///<VTEffect(VTEffectPlay등) 관련 모듈이 링크가 안되어 있을때

	}
}
