/*
 * Keeps the license state (the licensed flag, host type and stored file path) in static fields
 * backed by a private SharedPreferences file, and starts the download thread. Because the fields
 * are static, every instance sees the same values, and the Context constructor reloads them from
 * preferences. The download thread writes back through the package-private setters, and each one
 * commits immediately, so the state survives a restart.
 */
package kr.co.evvitia.vtlicensemodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class VtLicenseSetting {
    private static final String TAG = "VtLicenseSetting";
    private static final String VT_PREFERENCE = "vt_license_ini";

    private static final String VT_PREF_LICENSE = "verification";  //boolean
    private static final String VT_PREF_HOST_TYPE = "host_type";  //int
    private static final String VT_PREF_PATH = "licensepath";  //string license파일이 저장된 경로

    private String CDKEY = null;

    /**
     * Static, so shared by all instances. The defaults match the ones loadVwConfig uses when a key
     * is absent.
     */
    private static boolean islicense = false;
    private static int hostType = -1;
    private static String licensepath = "";

    private Context mContext = null;


    /**
     * int SUCCESS_HOST_TYPE_FIRST
     * Description : Widevine 기기 고유 ID로 인증됨
     */
    public static final int SUCCESS_HOST_TYPE_FIRST = 0;

    /**
     * int SUCCESS_HOST_TYPE_SECOND
     * Description : Android ID로 인증됨
     */
    public static final int SUCCESS_HOST_TYPE_SECOND = 1;


    public VtLicenseSetting() {
    }

    public VtLicenseSetting(Context context) {
        mContext = context;
        loadVwConfig();
    }


    /**
     * Starts a download only while not licensed. Once a download sets the flag, later calls just
     * log and return without calling the listener, until resetLicenseFileDownload clears it.
     */
    public void vtLicenseDownload(String LicenseKey, String lPath, LicenseDownloadListener licenseDownloadListener) {
        CDKEY = LicenseKey;

        if (!islicense) {
            Log.d(TAG, "vtLicenseDownload() : License Downloading....");
            VtLicenseDownloadThread cThread = new VtLicenseDownloadThread(mContext, VtLicenseSetting.this, CDKEY, lPath, licenseDownloadListener);
            cThread.start();
        } else {
            Log.d(TAG, "vtLicenseDownload() : License already.");
        }
    }

    public boolean getLicensed() {
        return islicense;
    }

    public int getHostType() {
        return hostType;
    }

    public void resetLicenseFileDownload() {
        setLicensed(false);

        return;
    }

    /**
     * The setters write through mContext, so they need an instance built with a Context. commit()
     * writes synchronously on the calling thread, which on the download path is the worker thread.
     */
    void setLicensed(boolean licensed) {
        islicense = licensed;
        SharedPreferences prefs = mContext.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(VT_PREF_LICENSE, islicense);
        editor.commit();
    }

    void setLicensePath(String dbpath) {
        licensepath = dbpath;
        SharedPreferences prefs = mContext.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(VT_PREF_PATH, licensepath);
        editor.commit();
    }

    void setHostType(int type) {
        hostType = type;
        SharedPreferences prefs = mContext.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(VT_PREF_HOST_TYPE, hostType);
        editor.commit();
    }

    void loadVwConfig() {
        SharedPreferences prefs = mContext.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
        islicense = prefs.getBoolean(VT_PREF_LICENSE, false);
        hostType = prefs.getInt(VT_PREF_HOST_TYPE, -1);
        licensepath = prefs.getString(VT_PREF_PATH, "");
    }
}
