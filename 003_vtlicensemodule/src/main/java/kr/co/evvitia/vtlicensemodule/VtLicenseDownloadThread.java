/*
 * Runs one license download on a background thread. It picks a host ID for the device, asks
 * VwCertificateBySoap for a license using the CD key and that ID, writes the reply to
 * verification.txt under the given directory, and then reads the file back before reporting.
 * registerDevice must run before saveCertificate, because it sets the wifiMacAddress and hostType
 * that the download and the success report use. Listener callbacks run on this worker thread:
 * onError for any failure while registering or saving, onFailure when the read-back fails, and
 * onSuccess with the host type otherwise. Progress is also written into the shared
 * VtLicenseSetting.
 */
package kr.co.evvitia.vtlicensemodule;

import android.content.Context;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.UUID;

/**
 * 라이션스 유효성 검증 후 verification 파일 저장하는 쓰레드
 */
public class VtLicenseDownloadThread extends Thread {
    private static final String TAG = "VtLicenseDownloadThread";
    private LicenseDownloadListener listener;
    private Context mContext = null;
    /**
     * This scheme ID is passed to MediaDrm twice: once to test whether the scheme is supported,
     * and once to open the session that provides the device unique ID.
     */
    public static final UUID WIDEVINE_UUID = new UUID(0xedef8ba979d64aceL, 0xa3c827dcd51d21edL);

    private VtLicenseSetting licenseSetting;
    private String CDKEY = null;
    private String licensePath = "";

    /**
     * Holds the host ID sent to the server, set by registerDevice: either the Base64 Widevine
     * device ID or the Android ID.
     */
    private String wifiMacAddress = null;
    /**
     * Stays -1 until registerDevice picks SUCCESS_HOST_TYPE_FIRST or SECOND. It is stored in the
     * settings only after the read-back succeeds.
     */
    private int hostType = -1;
    /**
     * Set when registering or saving threw, so the finally block skips the read-back and no second
     * callback follows onError.
     */
    private boolean isError = false;

    public VtLicenseDownloadThread(Context context, VtLicenseSetting vtSetting, String key, String path, LicenseDownloadListener licenseDowloadListener) {
        listener = licenseDowloadListener;
        mContext = context;
        licenseSetting = vtSetting;
        CDKEY = key;
        licensePath = path;
        isError = false;
        hostType = -1;
    }

    @Override
    public void run() {
        try {
            // Order matters: saveCertificate sends the host ID that registerDevice has just set.
            registerDevice();
            saveCertificate();
        } catch (VwCertificateException vwe) {
            listener.onError(vwe.errorMessage);
            isError = true;
        } finally {
            // The file written a moment ago is loaded again, so success is reported only when
            // verification.txt can be read from disk. The host type is persisted only on this
            // path.
            if (!isError) {
                try {
                    if (getCertificate() == null)
                        listener.onFailure("License File is Empty!!");
                    else {
                        licenseSetting.setHostType(hostType);
                        listener.onSuccess(hostType);
                    }
                } catch (VwCertificateException vwe) {
                    // Read-back problems go to onFailure rather than onError, which keeps reading
                    // the saved file separate from errors during the query itself.
                    Log.d(TAG, "GetLicense Content Error - [" + vwe.errorCode + "] " + vwe.errorMessage);
                    listener.onFailure(vwe.errorMessage);
                }
            }
        }
    }

    private boolean isWidevineDRMAvailable() {
        return MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID);
    }

    /**
     * On API 26 and newer with Widevine support, the host ID is the MediaDrm device unique ID,
     * Base64-encoded, with host type FIRST (0). In every other case it is the Android ID with host
     * type SECOND (1). A null context throws -156.
     */
    private void registerDevice() throws VwCertificateException {

        if (mContext == null) {
            throw new VwCertificateException(-156,
                    "Parameter is NULL.");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Widevine 지원 여부에 따라 기기 식별자 결정
                if (isWidevineDRMAvailable()) {
                    MediaDrm wvDrm = null;
                    try {
                        wvDrm = new MediaDrm(WIDEVINE_UUID);
                    } catch (UnsupportedSchemeException e) {
                        e.printStackTrace();
                        throw new VwCertificateException(-105,
                                "WifiService: Current process has android.permission.ACCESS_WIFI_STATE. , android.permission.CHANGE_WIFI_STATE"+"("+e.getMessage()+")");
                    }

                    if (wvDrm == null) {
                        Log.e("LICENSE", "[DRM] MediaDrm is NULL");
                        throw new VwCertificateException(-105,
                                "WifiService: Current process has android.permission.ACCESS_WIFI_STATE. , android.permission.CHANGE_WIFI_STATE"+"(DRM NULL)");
                    }
                    byte[] widevineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                    String sWV_encodeID = Base64.getEncoder().encodeToString(widevineId);
                    sWV_encodeID = sWV_encodeID.trim();

                    // The DRM session is freed once the ID has been copied out; close() takes over
                    // from release() from API 28 on, hence the split.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                        wvDrm.release();
                    else
                        wvDrm.close();

                    wifiMacAddress = sWV_encodeID;
                    hostType = VtLicenseSetting.SUCCESS_HOST_TYPE_FIRST;

                } else {
                    Log.e("LICENSE", "Widevine is Not Support");
                    wifiMacAddress = Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                    hostType = VtLicenseSetting.SUCCESS_HOST_TYPE_SECOND;
                }
            } else {
                Log.e("LICENSE", "Widevine is Not Support(low version)");
                wifiMacAddress = Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                hostType = VtLicenseSetting.SUCCESS_HOST_TYPE_SECOND;
            }
        }
    }

    private void saveCertificate() throws VwCertificateException {
        // The CD key and directory are checked here, but the host ID is not. An empty host ID
        // makes getLicense return null, which is reported below as -104.
        if (mContext == null || CDKEY == null || licensePath == null || licensePath.length() == 0) {
            throw new VwCertificateException(-156,
                    "Parameter is NULL.");
        } else {
            String strLicense = "";
            try {
                strLicense = VwCertificateBySoap.getLicense(CDKEY, wifiMacAddress);
                Log.d(TAG, "saveCertificate() : Evvitia License Download : "
                        + (strLicense == null ? 0 : strLicense.getBytes().length));

                if (strLicense == null || strLicense.length() == 0) {
                    throw new VwCertificateException(-104,
                            "It has no Certificate's contents.");
                }

                String filePath = licensePath;
                // Adds the separator so the file name can be appended: "/data/lic" becomes
                // "/data/lic/", and the file becomes "/data/lic/verification.txt".
                boolean bSuf = filePath.endsWith(File.separator);
                if (!bSuf)
                    filePath = filePath + File.separator;
                File chkFileDir = new File(filePath);
                if(!chkFileDir.exists()){
                    // 해당 디렉토리가 없으면 mkdirs 메소드를 호출해서 해당 디렉토리를 생성
                    Log.d(TAG, "saveCertificate() : No such file or directory!! created directory! : " +filePath );
                    // If the directory cannot be created, opening the stream below throws, and
                    // that is reported as -108.
                    chkFileDir.mkdirs();
                }

                filePath += "verification.txt";
                Log.d(TAG, "saveCertificate() : License Path : " + filePath);

                // The full file path is persisted, not the directory that was passed in.
                licenseSetting.setLicensePath(filePath);

                File path = new File(filePath);
                FileOutputStream foss = new FileOutputStream(path);
                foss.write(strLicense.getBytes());
                foss.close();
                Log.d(TAG, "saveCertificate() : License Download Success!!");
                // The licensed flag is set only after the write and close complete, so a failed
                // write leaves it unchanged.
                licenseSetting.setLicensed(true);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw new VwCertificateException(-108,
                        "File: Current process has android.permission.WRITE_EXTERNAL_STORAGE."+"("+ioe.getMessage()+")");
            } catch (VwCertificateException vwce) {
                // A VwCertificateException from the download is logged and rethrown with the same
                // code and message, so the generic -155 handler does not replace it.
                Log.e("saveCertificate", "ErrorCode : " + vwce.errorCode);
                Log.e("saveCertificate", "ErrorMessage : " + vwce.errorMessage);
                throw new VwCertificateException(vwce.errorCode, vwce.errorMessage);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new VwCertificateException(-155,
                        "It occurres UNKNOWN EXCEPTION."+"("+ex.getMessage()+")");
            }
        }

    }

    /**
     * 라이선스 verification파일을 로드한다.
     *
     * @return 라이선스 파일 내용
     * @throws VwCertificateException 파라미터 오류, 파일 없음, 내용 없음 등 에러 발생 시
     */
    private byte[] getCertificate() throws VwCertificateException {
        byte[] buf = null;

        if (licensePath == null || licensePath.length() == 0) {
            throw new VwCertificateException(-156,
                    "Parameter is NULL.");
        } else {
            try {
                // Rebuilds the same path as saveCertificate from licensePath, so the two methods
                // must keep the same file-name rule.
                String filePath = licensePath;
                boolean bSuf = filePath.endsWith(File.separator);
                if (!bSuf)
                    filePath = filePath + File.separator;
                filePath += "verification.txt";

                Log.d(TAG, "getCertificate() : License Path : " + filePath);
                File path = new File(filePath);
                FileInputStream fis = new FileInputStream(path);

                int iAvailable = fis.available();
                buf = new byte[iAvailable];
                // A zero-size buffer counts as an empty file and is thrown as -104, so a returned
                // buffer always has at least one byte.
                if (buf == null || buf.length == 0) {
                    throw new VwCertificateException(-104,
                            "It has no Certificate's contents.");
                } else {
                    fis.read(buf);
                    fis.close();
                }
            } catch (FileNotFoundException fnfe) {
                // A missing file maps to -103, and any other exception becomes -155.
                throw new VwCertificateException(-103,
                        "It has no Certificate's file"+"("+fnfe.getMessage()+")");
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new VwCertificateException(-155,
                        "It occurres UNKNOWN EXCEPTION."+"("+ex.getMessage()+")");
            }
        }
        return buf;
    }
}
