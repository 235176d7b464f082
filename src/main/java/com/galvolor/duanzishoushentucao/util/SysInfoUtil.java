/*
 * Static helpers that collect device details: OS version, model and manufacturer strings, a device
 * type from screen size, phone and Android identifiers, network and carrier codes, and an MD5 hex
 * digest. Methods without a context parameter use MyApp.getAppContext(). readFile, writeFile and
 * clearFile share one naming rule for files in the app's private storage, adMsg followed by the
 * two ints and .txt, so calls with the same pair address the same file.
 */
package com.galvolor.duanzishoushentucao.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galvolor.base.util.Logger;
import com.galvolor.duanzishoushentucao.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SysInfoUtil {

    /**
     * 获取系统版本信息
     *
     * @return
     */
    public static String getSystemVersion() {
        // An exception while reading the field and an empty value both yield unknown, so callers
        // never get null or an empty string; the model and manufacturer getters work the same way.
        String version;
        try {
            version = Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(version)) {
                version = "unknown";
            }
        } catch (Exception e) {
            version = "unknown";
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取系统型号信息
     *
     * @return
     */
    public static String getSystemModel() {
        String model;
        try {
            model = Build.MODEL;
            if (TextUtils.isEmpty(model)) {
                model = "unknown";
            }
        } catch (Exception e) {
            model = "unknown";
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取系统制造商信息
     *
     * @return
     */
    public static String getSystemManufacturer() {
        String manufacturer;
        try {
            manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                manufacturer = "unknown";
            }
        } catch (Exception e) {
            manufacturer = "unknown";
            e.printStackTrace();
        }
        return manufacturer;
    }

    /**
     * 获取系统设备类型（平板返回2，其他设备返回1，出错返回0）
     *
     * @return
     */
    public static int getSystemDeviceType() {
        // Trace: a pad gets 2 on the first line and keeps it on the second, while any other device
        // gets 0 and then 1. Only an exception, such as a missing app context, leaves 0.
        int devicetype = 0;
        try {
            devicetype = (isPad(MyApp.getAppContext()) == true) ? 2 : 0;
            devicetype = (isPad(MyApp.getAppContext()) == true) ? devicetype : 1;
        } catch (Exception e) {
            e.printStackTrace();
            devicetype = 0;
        }
        return devicetype;
    }

    /**
     * 是否平板设备
     *
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        // Masks out the size bits of screenLayout. Large and xlarge compare at or above
        // SCREENLAYOUT_SIZE_LARGE and count as a pad; small and normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取设备标识
     *
     * @param context
     * @return
     */
    public static String getSystemIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Stays empty when there is no telephony service or getDeviceId throws, for example a
        // SecurityException without phone-state permission. A null from getDeviceId is passed
        // through.
        String IMEI = "";
        if (tm != null) {
            try {
                IMEI = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return IMEI;
    }

    /**
     * 返回MD5加密字符串
     *
     * @param input
     * @return
     */
    public static String md5(String input) {
        String md5 = "";
        // Null and empty input return the empty string without hashing.
        if (TextUtils.isEmpty(input)) {
            return md5;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] bs = messageDigest.digest(input.getBytes());
            md5 = "";
            for (byte b : bs) {
                // Masking makes the byte unsigned before hex conversion, and a single digit gets a
                // leading zero, e.g. 0x0a gives 0a rather than a. The result is therefore always
                // 32 hex characters.
                int x = b & 0xFF;
                String hex = Integer.toHexString(x);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                md5 += hex;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5 = "";
        }
        return md5;
    }

    /**
     * 获取AndroidID
     *
     * @return
     */
    public static String getSystemAndroidID() {
        // The empty string comes back only when the lookup throws; otherwise whatever Settings
        // returns is passed through.
        String ANDROID_ID = "";
        try {
            ANDROID_ID = Settings.Secure.getString(MyApp.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    /**
     * 获取联网类型（0:无网络、 1:WIFI、 2:2G、 3:3G、 4:4G）
     *
     * @return
     */
    public static int getSystemNetworkType() {
        int networkType = 0; // 无网络
        ConnectivityManager connMgr = (ConnectivityManager) MyApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one that is not connected, leaves 0. Connected types other than
        // WIFI and mobile also return 0.
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 1; // WIFI
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = 2; // 2G
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = 3; // 3G
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = 4; // 4G
                        break;
                    default:
                        // Subtypes without a case are decided by name: the three listed names
                        // count as 3G and every other subtype as 2G.
                        String subTypeName = info.getSubtypeName();
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            networkType = 3; // 3G
                        } else {
                            networkType = 2; // 2G
                        }
                        break;
                }
            }
        }
        return networkType;
    }

    /**
     * 获取运营商状态
     *
     * @return 0:unknown, 1:china_mobile, 2:china_unicom, 3:china_telecom
     */
    public static int getSystemCarrier() {
        String operator = "";
        int carrier = 0;
        TelephonyManager telephonyManager = (TelephonyManager) MyApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's operator string is compared with fixed codes; an unmatched or null value
        // leaves 0.
        operator = telephonyManager.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                carrier = 1;
            } else if (operator.equals("46001")) {
                carrier = 2;
            } else if (operator.equals("46003")) {
                carrier = 3;
            } else {
                carrier = 0;
            }
        }

        return carrier;
    }

    public static String readFile(int id, int picURI, Context context) {
        try {
            // File name example: id 3 and picURI 12 open adMsg312.txt in private storage.
            FileInputStream inStream = context.openFileInput("adMsg" + id + picURI + ".txt");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                stream.write(buffer, 0, length);
            }
            byte[] data = stream.toByteArray();
            // Decoded with the default charset, matching the getBytes call in writeFile.
            String canshu = new String(data);
            inStream.close();
            Logger.debug("读取文件成功！");
            return canshu.toString();
        } catch (Exception e) {
            Logger.debug("读取文件失败！");
            e.printStackTrace();
        }
        // null signals any failure, including a file that was never written.
        return null;
    }

    public static void writeFile(Context context, int id, int i, String content) {
        // Context.MODE_PRIVATE表示写入的数据会覆盖原文件的内容，如果想把新写入的内容追加到原文件中。
        // 可以使用Context.MODE_APPEND
        // Context.MODE_APPEND可以追加到文件中，如果文件不存在，就创建一个新的文件。
        // 我不追加，我就覆盖
        //必须指明存储模式，即文件的读写模式，模式有以下四种，注意小写
        //Context.MODE_PRIVATE = 0
        //Context.MODE_APPEND = 32768
        //Context.MODE_WORLD_READABLE = 1
        //Context.MODE_WORLD_WRITEABLE = 2
        if (content != null) {
            // A null content writes nothing and leaves any existing file as it was.
            FileOutputStream outStream = null;
            try {
                String file = "adMsg" + id + i + ".txt";
                // Deleting first makes MODE_APPEND start on an empty file, so each call replaces
                // the previous content.
                clearFile(id, i, context);
                outStream = context.openFileOutput(file, Context.MODE_APPEND);
                outStream.write(content.getBytes());
                Logger.debug("保存文件成功！");
            } catch (Exception e) {
                Logger.debug("保存文件失败！");
                e.printStackTrace();
            } finally {
                // Closed in finally so the stream is released even when the write fails.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * 清除私有目录下的文件
     *
     * @param id
     * @param i
     * @param context
     */
    public static void clearFile(int id, int i, Context context) {
        try {
            // deleteFile reports a missing file by returning false, which is ignored here.
            context.deleteFile("adMsg" + id + i + ".txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
