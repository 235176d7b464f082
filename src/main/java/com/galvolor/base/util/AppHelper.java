/*
 * Supplies a persistent device signature, version details and an apk download directory from one
 * lazily created instance. Building the instance deletes several old preference files and then
 * opens the default shared preferences. The signature is read from those preferences and, if
 * absent, derived by hashing the device id, Wi-Fi MAC and a salt, then stored. The version code
 * comes from a pipe-separated manifest metadata value when one exists, otherwise from the package
 * info.
 */
package com.galvolor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.galvolor.duanzishoushentucao.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppHelper {
    private Context appContext = null;
    /**
     * Created on the first getInstance call; later calls ignore the context they pass.
     */
    private static AppHelper instance = null;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String downloadPath = null;
    public AppHelper(Context context ){
        // Keeping the application context means the static instance holds no Activity.
        appContext = context.getApplicationContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        deleteLegacyFiles();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public static AppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppHelper(context);
        }
        return instance;
    }


    private void deleteLegacyFiles() {
        PackageManager manager = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        // Fallback when the package lookup fails: the bare package name, which then acts as a
        // relative path.
        String appRootDir = packageName;

        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            appRootDir = info.applicationInfo.dataDir;
            Logger.info("appRootDir: " + appRootDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        File file = new File(appRootDir + File.separator + "shared_prefs" + File.separator + "Active.xml");
        // delete returns false when the file is absent; only this first result is logged, the
        // others are ignored.
        boolean res = file.delete();
        Logger.info("delete Active file result: " + res);

        file = new File(appRootDir + File.separator + "shared_prefs" + File.separator + "savesign.xml");
        res = file.delete();

        file = new File(appRootDir + File.separator + "shared_prefs" + File.separator + "SharedPreferences.xml");
        res = file.delete();

        file = new File(appRootDir + File.separator + "shared_prefs" + File.separator + "imagePath.xml");
        res = file.delete();

        file = new File(appRootDir + File.separator + "shared_prefs" + File.separator + "gameImagePath.xml");
        res = file.delete();

        file = new File(appRootDir + File.separator + "shared_prefs" + File.separator + "update_self.xml");
        res = file.delete();
    }


    public String getSavedUdid() {
        return preferences.getString("udidStr", null);
    }

    public String getDeviceSign() {
        String sign = getSavedUdid();
        Logger.info("getDeviceSign getDeviceSignFromSharedPref sign: " + sign);
        // An empty stored value is treated as missing; the generated value is saved so later calls
        // return the same one.
        if (sign == null || sign.equals("")) {
            sign = generateUdid();
            saveUdid(sign);
        }
        return sign;
    }

    /**
     * Result is md5(deviceId + macAddr + md5(salt)). When both ids are blanked, the result depends
     * on the salt alone.
     */
    public String generateUdid() {
        String deviceId = telephonyManager.getDeviceId();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAddr = wifiInfo.getMacAddress();
        String salt = this.md5("lequwuxian");

        if (deviceId == null || deviceId.equals("0")) {
            deviceId = "";
        }
        if (macAddr == null || macAddr.equals("00:00:00:00:00:00")) {
            macAddr = "";
        }
        return this.md5(deviceId + macAddr + salt);
    }

    /**
     * Returns true whatever the storage outcome.
     */
    public boolean saveUdid(final String udid) {
        storeUdid(udid);
        return true;
    }

    public void storeUdid(String udid) {
        editor.putString("udidStr", udid);
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    public static String md5(String str) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            digest.update(str.getBytes());
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // fall back to the string's hash code below
        }

        // Reached only when no MD5 provider exists; gives a decimal hash code instead of 32 hex
        // characters.
        return String.valueOf(str.hashCode());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking undoes sign extension: byte -6 becomes 250, giving "fa"; byte 5 gives "5",
            // padded to "05", so each byte is two characters.
            String temp = Integer.toHexString(0xFF & bytes[i]);
            if (temp.length() == 1)
                ret.append('0');
            ret.append(temp);
        }
        return ret.toString();
    }

    public String getVersionName() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName().toString(), 0);
            // A null versionName becomes the string "null".
            return "" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    private String getMetaData(Context context, String key) {
        String idContent = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle dataBundle = ai.metaData;
            // A missing metadata bundle or key throws a NullPointerException, caught below, so the
            // result is null.
            idContent = dataBundle.getString(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idContent;
    }



    private String[] getAppIds() {
        String[] appids = null;
        // The metadata key name itself comes from the app_id string resource.
        String ids = getMetaData(appContext, appContext.getString(R.string.app_id));
        if( ids != null ){
            // The pipe is escaped because split takes a regular expression.
            appids = ids.split("\\|");
        }
        return appids;
    }


    public int getVersionCode() {
        int versionCode = 0;

        String[] appIds = getAppIds();
        if (appIds != null) {
            // Uses the second pipe field; a value without a pipe throws
            // ArrayIndexOutOfBoundsException, a non-numeric one NumberFormatException.
            versionCode = Integer.valueOf(appIds[1]);
        } else {
            try {
                PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName().toString(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return  versionCode;
    }

    public String getDownloadPath() {
        // Chosen once and cached, so later changes in storage state do not move the path.
        if(downloadPath == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // With storage mounted the path is the app's external Downloads dir plus "/apk";
                // otherwise the internal files dir plus "/Download/apk".
                downloadPath = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separatorChar + "apk";
            }
            else{
                downloadPath = appContext.getFilesDir().getPath() + File.separatorChar + Environment.DIRECTORY_DOWNLOADS
                        + File.separator + "apk";
            }
        }


        // The directory is checked and created on every call; failure is only logged, and the path
        // is still returned.
        File dir = new File(downloadPath);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) {
                Logger.error("can not make dir " + downloadPath);
            } else {
                Logger.info("success make dir " + downloadPath);
            }
        }

        Logger.info("getDownloadPath downloadPath: " + downloadPath);
        return downloadPath;
    }


}
