/*
 * Scans the installed packages once, on a background thread started by the first getInstance call.
 * The app's own package becomes selfInfo and every other package goes into apps, while the
 * versionCode of every package is recorded in a static map. The end of the scan is signalled both
 * by the loaded flag and by a broadcast, so callers should check either one before relying on
 * selfInfo. UpdateChecker uses isLoaded to gate its daily check and getSelfInfo to build its
 * download request.
 */
package com.galvolor.duanzishoushentucao.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galvolor.duanzishoushentucao.bean.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListManager {
    private static AppListManager instance = null;
    /**
     * Built in a local map and assigned only after the whole scan finishes, so it is never seen
     * half-filled.
     */
    private static HashMap<String, Integer> versionMap = null;
    /**
     * Volatile so that the flag, set on the loader thread, is visible to callers on other threads.
     */
    private static volatile boolean loaded = false;
    private List<AppInfo> apps = null;
    /**
     * Starts as an empty AppInfo, so getSelfInfo never returns null, even before the scan
     * finishes.
     */
    private volatile AppInfo selfInfo = null;
    private PackageManager packageManager;
    private Context context = null;

    private AppListManager(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        apps = new ArrayList<AppInfo>();
        selfInfo = new AppInfo();
        new Thread() {
            @Override
            public void run() {
                loadInstalledApps();
                // loaded is set before the broadcast, so a receiver handling it already sees
                // isLoaded return true.
                loaded = true;
                Intent intent = new Intent("com.lequ.duanzi.LOCAL_APPINFO_LOAD_FINISH_ACTION");
                context.sendBroadcast(intent);
            }
        }.start();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and start only one scan
     * thread.
     */
    public synchronized static AppListManager getInstance(Context c) {
        if (instance == null) {
            com.galvolor.base.util.Logger.info("self is null, context: " + c.toString());
            instance = new AppListManager(c);
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    private AppInfo toAppInfo(PackageInfo packageInfo) {
        AppInfo appInfo = new AppInfo();
        // The label is loaded through the package manager and trimmed of surrounding whitespace.
        appInfo.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString().trim());
        appInfo.setVerName(packageInfo.versionName);
        appInfo.setVerCode(packageInfo.versionCode);
        appInfo.setPackageName(packageInfo.packageName);
        return appInfo;
    }

    private void loadInstalledApps() {
        com.galvolor.base.util.Logger.info("start to get, time: " + System.currentTimeMillis());
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        HashMap<String, Integer> tempVersionMap = new HashMap<String, Integer>();
        for (PackageInfo p : packages) {
            AppInfo appInfo = toAppInfo(p);
            // The app's own package is kept out of apps and stored as selfInfo, but its version is
            // still recorded in the version map.
            if (!context.getPackageName().equals(p.packageName)) {
                apps.add(appInfo);
            } else {
                selfInfo = appInfo;
                com.galvolor.base.util.Logger.info("getInstalledApp self: " + selfInfo);
            }
            tempVersionMap.put(p.packageName, p.versionCode);
        }
        versionMap = tempVersionMap;
        com.galvolor.base.util.Logger.info("get local app done, time: " + System.currentTimeMillis());
    }

    public AppInfo getSelfInfo() {
        return selfInfo;
    }
}
