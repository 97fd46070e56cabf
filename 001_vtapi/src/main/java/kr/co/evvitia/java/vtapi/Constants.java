/*
 * Groups the integer and long codes the Java layer passes to and gets back from the native speech
 * library: output audio formats, text flags, attribute indices, result codes and library-link bit
 * masks. Each group is an inner class that holds only compile-time constants, so code reads them
 * as Constants.Errors.VTAPI_SUCCESS without creating any instance. VoiceText combines TextTypes
 * flags with bitwise OR to build the flag argument of bufferOpen and textToFile, and compares
 * native results against Errors.VTAPI_SUCCESS.
 */
package kr.co.evvitia.java.vtapi;

public class Constants {

    public class Product {
        public static final String name = "20230214_VTAPI4.5.0.2_Android_28";
    }

    /**
     * Values run from 0 through 8 with no gaps, and FORMAT_MAX is one past the last, so it serves
     * as the count. VoiceText hands the chosen value straight to setOutputBuffer as outputFormat.
     */
    public class OutputFormat {
        public static final int FORMAT_16PCM = 0x00000000;   //시스템의 Nativeformat
        public static final int FORMAT_8PCM = 0x00000001;   //시스템의 Nativeformat
        public static final int FORMAT_ALAW_PCM = 0x00000002;
        public static final int FORMAT_MULAW_PCM = 0x00000003;
        public static final int FORMAT_ADPCM_PCM = 0x00000004;

        /**
         * Entries 5 through 8 repeat the 16-bit, 8-bit, A-law and mu-law formats in their wave
         * variants; ADPCM (4) has no wave counterpart here.
         */
        public static final int FORMAT_16PCM_WAV = 0x00000005;   //시스템의 by endian & wave format
        public static final int FORMAT_8PCM_WAV = 0x00000006;   //시스템의 by endian & wave format
        public static final int FORMAT_ALAW_WAV = 0x00000007;
        public static final int FORMAT_MULAW_WAV = 0x00000008;
        public static final int FORMAT_MAX = 0x00000009;
    }

    // Text Context Type
    protected class TextTypes {
        // Text Format Type
        public static final int TEXT_FORMAT_DEFAULT = 0x0000;
        /**
         * Format values are single bits (1, 2, 4, 8, 16) that do not overlap the content bit
         * 0x0080 or the input bit 0x0400, so one value from each group can be ORed into one flag.
         * VoiceText sends 0x0002 for plain text and 0x0082 (SSML 0x0080 OR UTF8 0x0002) for SSML.
         */
        public static final int TEXT_FORMAT_UNICODE = 0x0001;
        public static final int TEXT_FORMAT_UTF8 = 0x0002;
        public static final int TEXT_FORMAT_JEITA = 0x0004;
        public static final int TEXT_FORMAT_JEITA_PLUS = 0x0008;
        public static final int TEXT_FORMAT_BIG5 = 0x0010;

        // Text Context Type
        public static final int TEXT_CONTENT_NORMAL = 0x0000;
        public static final int TEXT_CONTENT_SSML = 0x0080;

        // Text Input Type
        public static final int TEXT_INPUTTYPE_STRING = 0x0000;
        /**
         * The 0x0000 entry of each group adds nothing under OR, so a flag that leaves a group out
         * gets that group's default.
         */
        public static final int TEXT_INPUTTYPE_FILE = 0x0400;
    }

    public class AttrFlags {
        /**
         * These are indices for setAttr and getAttr, not bit flags, running from 0 to 12 with no
         * name for 7. ATTR_MAX (13) is one past the last index.
         */
        public static final int ATTR_PITCH = 0x00000000;
        public static final int ATTR_SPEED = 0x00000001;
        public static final int ATTR_VOLUME = 0x00000002;
        public static final int ATTR_PAUSE = 0x00000003;
        public static final int ATTR_DICTIDX = 0x00000004;
        public static final int ATTR_COMMAPAUSE = 0x00000005;
        public static final int ATTR_PARENTHESISNUM = 0x00000006;
        public static final int ATTR_MODE_SSML = 0x00000008;
        public static final int ATTR_FRONT_MARGIN = 0x00000009;
        public static final int ATTR_REAR_MARGIN = 0x0000000A;
        public static final int ATTR_MIDDLE_MARGIN = 0x0000000B;
        public static final int ATTR_CONFIGIDX = 0x0000000C;
        public static final int ATTR_MAX = 0x0000000D;
    }

    public class Errors {
        /**
         * Zero is the only success value and every listed failure is negative. Some VoiceText
         * methods also return negatives of their own (-115, -1111) that are not listed here.
         */
        public static final int VTAPI_SUCCESS = 0;
        public static final int VTAPI_INVALID_PARAM_ERROR = -1;
        public static final int VTAPI_INVALID_VALUE_ERROR = -2;
        public static final int VTAPI_INCORRECT_SET_ERROR = -3;
        public static final int VTAPI_INVALID_ID_OR_THREAD_ERROR = -4;
        public static final int VTAPI_USERDICT_ERROR = -5;
        public static final int VTAPI_SSML_SYNTAX_ERROR = -6;
        public static final int VTAPI_MEMORY_ALLOC_ERROR = -7;
        public static final int VTAPI_NOT_OPENBUFFER_ERROR = -8;
        public static final int VTAPI_VTSSML_INVALID_ERROR = -9;
        public static final int VTAPI_INVALID_ENGINE_ERROR = -10;
        public static final int VTAPI_OVER_CHANNEL_ERROR = -11;
        public static final int VTAPI_NODATA_ERROR = -12;
        public static final int VTAPI_NOT_SUPPORTED_ERROR = -13;
        // -21 ~ -25 : VTAPI library linking error : vtplay, vtssml, vtsave, vtconv, vtefect
        public static final int VTAPI_DLL_VTPLAY_NOT_LINKING = -21;
        public static final int VTAPI_DLL_VTSSML_NOT_LINKING = -22;
        public static final int VTAPI_DLL_VTSAVE_NOT_LINKING = -23;
        public static final int VTAPI_DLL_VTCONV_NOT_LINKING = -24;
        public static final int VTAPI_DLL_VTEFFECT_NOT_LINKING = -25;

    }

    /**
     * Unlike Errors, these are bit masks four bits apart (1, 16, 256, 4096, 65536), so several
     * unlinked libraries can be reported together in one long by OR and each one tested by AND
     * with its mask. The bit order (play, save, conv, ssml, effect) differs from the -21 to -25
     * order in Errors.
     */
    public class LibLinkError {
        public static final long VTAPI_LIB_VTPLAY_NOT_LINKING = 1L;
        public static final long VTAPI_LIB_VTSAVE_NOT_LINKING = 1L << 4;
        public static final long VTAPI_LIB_VTCONV_NOT_LINKING = 1L << 8;
        public static final long VTAPI_LIB_VTSSML_NOT_LINKING = 1L << 12;
        public static final long VTAPI_LIB_VTEFFECT_NOT_LINKING = 1L << 16;
    }
}
