/*
 * Defines a checked exception that carries a negative integer error code with a message, plus
 * paired code and message constants for license, CD-KEY, certificate, device and general failures.
 * The static getErrMessage maps a code back to its paired text, so an exception can be built as
 * new VwCertificateException(code, getErrMessage(code)) to keep both fields consistent. Codes
 * outside the table map to a generic unknown-exception text.
 */
package kr.co.evvitia.vtlicensemodule;

public class VwCertificateException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Public and mutable; the constructor stores it as given without checking it against the
     * constants below.
     */
    public int errorCode;
    /**
     * Kept separately from Throwable's own message: the constructor relies on the implicit
     * no-argument super(), so getMessage() returns null and the text is reachable only through
     * this field.
     */
    public String errorMessage;

    public static final int ERROR_CODE_LICE_M1 = -1;
    public static final String ERROR_MSG_LICE_M1 = "admin_id and admin_pw are not correct.";

    public static final int ERROR_CODE_LICE_M2 = -2;
    public static final String ERROR_MSG_LICE_M2 = "Invalid CD-KEY.";

    public static final int ERROR_CODE_LICE_M3 = -3;
    public static final String ERROR_MSG_LICE_M3 = "CD-KEY : Issued maximum count has been exceeded.";

    public static final int ERROR_CODE_LICE_M4 = -4;
    public static final String ERROR_MSG_LICE_M4 = "CD-KEY with no access rights.";

    public static final int ERROR_CODE_LICE_M100 = -100;
    public static final String ERROR_MSG_LICE_M100 = "If the cd-key is requested over than 3times. The IP address that has been requesting the cd-key is blocked by the server.";

    public static final int ERROR_CODE_LICE_M300 = -300;
    public static final String ERROR_MSG_LICE_M300 = "HostID is incorrect.";

    public static final int ERROR_CODE_LICE_M55 = -55;
    public static final String ERROR_MSG_LICE_M55 = "It occurres UNKNOWN EXCEPTION.";

    /**
     * Shares its exact text with ERROR_MSG_LICE_M104, so the message alone does not tell which of
     * the two codes was raised.
     */
    public static final int ERROR_CODE_LICE_M56 = -56;
    public static final String ERROR_MSG_LICE_M56 = "It has no Certificate's contents.";

    public static final int ERROR_CODE_LICE_M57 = -57;
    public static final String ERROR_MSG_LICE_M57 = "Invalid format for License";

    public static final int ERROR_CODE_LICE_M101 = -101;
    public static final String ERROR_MSG_LICE_M101 = "Android context path is NULL.";

    public static final int ERROR_CODE_LICE_M102 = -102;
    public static final String ERROR_MSG_LICE_M102 = "It has no Device's info file.";

    public static final int ERROR_CODE_LICE_M103 = -103;
    public static final String ERROR_MSG_LICE_M103 = "It has no Certificate's file";

    public static final int ERROR_CODE_LICE_M104 = -104;
    public static final String ERROR_MSG_LICE_M104 = "It has no Certificate's contents.";

    public static final int ERROR_CODE_LICE_M105 = -105;
    public static final String ERROR_MSG_LICE_M105 = "WifiService: Current process has android.permission.ACCESS_WIFI_STATE. , android.permission.CHANGE_WIFI_STATE";

    public static final int ERROR_CODE_LICE_M106 = -106;
    public static final String ERROR_MSG_LICE_M106 = "Wifi' MacAddress is NULL.";

    public static final int ERROR_CODE_LICE_M107 = -107;
    public static final String ERROR_MSG_LICE_M107 = "INTERNET: Current process has android.permission.INTERNET. or Is not connected to the Internet. ";

    public static final int ERROR_CODE_LICE_M108 = -108;
    public static final String ERROR_MSG_LICE_M108 = "File: Current process has android.permission.WRITE_EXTERNAL_STORAGE.";


    /**
     * Same text as ERROR_MSG_LICE_M55 and as the getErrMessage fallback for unlisted codes.
     */
    public static final int ERROR_CODE_COMM_155 = -155;
    public static final String ERROR_MSG_COMM_155 = "It occurres UNKNOWN EXCEPTION.";

    public static final int ERROR_CODE_COMM_156 = -156;
    public static final String ERROR_MSG_COMM_156 = "Parameter is NULL.";



    /**
     * No validation: any code, including 0 or one absent from the table, and a null message are
     * stored unchanged, and nothing ties the message to the code.
     */
    public VwCertificateException(int errorCode, String errorMessage){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    /**
     * Switches over the constant codes, and each case returns its paired message constant. For
     * example, getErrMessage(-3) returns the issued-maximum-count text, while -5 or 0 match no
     * case and reach the default branch.
     */
    public static String getErrMessage(int errCode){
        switch(errCode){
            case ERROR_CODE_LICE_M1:
                return ERROR_MSG_LICE_M1;
            case ERROR_CODE_LICE_M2:
                return ERROR_MSG_LICE_M2;
            case ERROR_CODE_LICE_M3:
                return ERROR_MSG_LICE_M3;
            case ERROR_CODE_LICE_M4:
                return ERROR_MSG_LICE_M4;
            case ERROR_CODE_LICE_M55:
                return ERROR_MSG_LICE_M55;
            case ERROR_CODE_LICE_M56:
                return ERROR_MSG_LICE_M56;
            case ERROR_CODE_LICE_M57:
                return ERROR_MSG_LICE_M57;
            case ERROR_CODE_LICE_M100:
                return ERROR_MSG_LICE_M100;
            case ERROR_CODE_LICE_M101:
                return ERROR_MSG_LICE_M101;
            case ERROR_CODE_LICE_M102:
                return ERROR_MSG_LICE_M102;
            case ERROR_CODE_LICE_M103:
                return ERROR_MSG_LICE_M103;
            case ERROR_CODE_LICE_M104:
                return ERROR_MSG_LICE_M104;
            case ERROR_CODE_LICE_M105:
                return ERROR_MSG_LICE_M105;
            case ERROR_CODE_LICE_M106:
                return ERROR_MSG_LICE_M106;
            case ERROR_CODE_LICE_M107:
                return ERROR_MSG_LICE_M107;
            case ERROR_CODE_LICE_M108:
                return ERROR_MSG_LICE_M108;
            case ERROR_CODE_LICE_M300:
                return ERROR_MSG_LICE_M300;
            case ERROR_CODE_COMM_155:
                return ERROR_MSG_COMM_155;
            case ERROR_CODE_COMM_156:
                return ERROR_MSG_COMM_156;
            // Unlisted codes reuse the unknown-exception wording, so a result equal to
            // ERROR_MSG_LICE_M55 does not prove the code was -55; it may also be -155 or any
            // unmapped value.
            default:
                return "It occurres UNKNOWN EXCEPTION.";
        }
    }
}
