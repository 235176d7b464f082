/*
 * Runs as a started service that downloads APKs and opens the installer for them. Requests arrive
 * as broadcasts carrying an AppInfo and go to DownloadReceiver. This app's own package is fetched
 * on a worker thread by startDownload, which reports progress and completion as broadcasts through
 * the main-thread handler. Any other package is queued with the system DownloadManager and tracked
 * in pendingApps. DownloadManager completion and package-added broadcasts come back to the same
 * receiver, which finds the app in pendingApps by download id, or by the package name that
 * installApk reads from the downloaded archive. Every file location goes through
 * resolveDownloadFile.
 */
package com.galvolor.duanzishoushentucao.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.galvolor.base.util.AppHelper;
import com.galvolor.base.util.Logger;
import com.galvolor.duanzishoushentucao.AdDataManager;
import com.galvolor.duanzishoushentucao.bean.AppInfo;
import com.galvolor.duanzishoushentucao.util.AppListManager;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {


    /*
    通过广播接收下载请求
    downloadmanager下载
    监听下载完成并自动安装
    更新下载进度后发回给广播接收者
     */


    //数据库辅助类
    private AppListManager appListManager = null;
    //下载管理器
    private DownloadManager downloadManager;
    //下载接收器
    private DownloadReceiver downloadReceiver = new DownloadReceiver();
    //正在接收下载的app列表
    private List<AppInfo> pendingApps = new ArrayList<>();
    //是否停止了下载
    private boolean stopped = false;
    //当前下载进度
    private int progress = 0;
    //上次下载的进度
    private int lastProgress = 0;
    //是否正在下载
    private boolean downloading = false;


    /**
     * Returns null so the service cannot be bound; callers only start it and reach it through
     * broadcasts.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Receivers are registered once per service instance here and stay registered until onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //注册广播
        registerReceivers();
        //初始化辅助类
        appListManager = AppListManager.getInstance(this);
        Logger.info(" DownloadService onCreate");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Logger.info(" DownloadService onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent; this method never reads the intent, and the recreate runs onCreate, which
        // registers the receivers again.
        return START_STICKY;
    }




    /**
     * Opens the system installer for the app's file. When the archive parses, it also records the
     * package name on the matching pendingApps entry so the later package-added broadcast can be
     * matched. It is called from the download-complete broadcast and from handler message 12, both
     * on the main thread.
     */
    public void installApk(AppInfo appInfo){
        // 核心是下面几句代码
        File apkFile;
        try {
            // A file name that resolves outside the download directory stops here, and nothing is
            // installed.
            apkFile = resolveDownloadFile(appInfo);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //获取包名
        PackageManager pManager = getPackageManager();
        // Reads the manifest from the downloaded archive itself; the result is null when the file
        // is not a parseable APK, and the install intent is still sent.
        PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (pInfo != null) {
            ApplicationInfo info = pInfo.applicationInfo;
            String packageName = info.packageName;
            // Matching by download id means only DownloadManager entries get a package name,
            // because the self-update path never adds to pendingApps.
            for (int i = 0; i < pendingApps.size(); i++) {
                if (pendingApps.get(i).getDownloadId() == appInfo.getDownloadId()) {
                    pendingApps.get(i).setPackageName(packageName);
                    Logger.info("ad app package:" + packageName);
                    break;
                }
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag is needed because startActivity is called from a Service rather than
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From N on, file URIs may not be passed to other apps, so the file is shared through the
        // FileProvider with a read grant; earlier versions use the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.lequ.neihanxiaohuangren.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        this.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One call removes every filter that registerReceivers attached to this receiver.
        unregisterReceiver(downloadReceiver);
    }



    //从广播接收的下载任务
    private class DownloadReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread for all three registered filters and branches on the action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lequ.duanzi.NEW_APP_DOWNLOAD")){
                //收到广播下载请求
                AppInfo appInfo = (AppInfo) intent.getSerializableExtra("app");
                // A request for this app's own package is the self-update and uses the in-process
                // HTTP download; every other package goes to DownloadManager.
                if (appInfo.getPackageName().equals(context.getPackageName().toString())){
                    //收到自更新的广播
                    Logger.info("receive NEW_APP_DOWNLOAD " + appInfo.toString());
                    startDownload(appInfo);
                }else {
                    //开启下载
                    enqueueDownload(appInfo);
                }
            }else if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                //广告下载完毕
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The id defaults to -1 when missing. A completion for a download this service did
                // not enqueue matches no pendingApps entry and is ignored.
                Logger.info("need install ad apk!!id:"+id);
                for (AppInfo appInfo : pendingApps) {
                    if (appInfo.getDownloadId() == id){
                        Logger.info("find install ad apk!!" + appInfo.getName());
                        AdDataManager.getInstance(DownloadService.this).conversionApp(appInfo,7);
                        installApk(appInfo);
                        break;
                    }
                }
            }else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                //收到完成安装广播
                String packageName = intent.getDataString().replaceFirst("package:", "");
                // The data string has the form package:<name>. After the prefix is stripped it is
                // compared with the names installApk stored, so only apps installed from this
                // service's downloads report code 6.
                for (AppInfo appInfo : pendingApps) {
                    if (appInfo.getPackageName().equals(packageName)) {
                        AdDataManager.getInstance(DownloadService.this).conversionApp(appInfo,6);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Created on the thread that constructs the service, the main thread, so messages posted from
     * startDownload's worker thread are handled there. Message 11 broadcasts the current progress
     * field; message 12 broadcasts the finish action and installs the app in msg.obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 11:
                    //更新进度 发送广播给接收者
                    Intent intent = new Intent();
                    intent.setAction("com.lequ.duanzi.DOWNLOAD_PROGRESS_CHANGE");
                    // progress is read when the message is handled, so it may already be newer
                    // than the value that triggered the message.
                    intent.putExtra("progress",progress);
                    sendBroadcast(intent);
                    break;
                case 12:
                    //app下载完毕
                    intent = new Intent();
                    intent.setAction("com.lequ.duanzi.DOWNLOAD_FINISH");
                    sendBroadcast(intent);
                    AppInfo appInfo = (AppInfo) msg.obj;
                    installApk(appInfo);
                    Logger.info("need install self update apk!!");
                    break;
            }
        }
    };



    //开启自更新下载
    private void startDownload(final AppInfo appInfo){

        // The whole download runs on an executor thread. The downloading flag makes a second
        // request that arrives while one is running return at once.
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (downloading){
                    return;
                }
                downloading = true;
                lastProgress = 0;
                progress = 0;
                try {
                    URL url = new URL(appInfo.getAppUrl());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    InputStream is = connection.getInputStream();
                    // The server's content length serves as the denominator for the percentage.
                    int max = connection.getContentLength();
                    File file = resolveDownloadFile(appInfo);
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int sum = 0;
                    int len;
                    // Reads 1 KB chunks until read returns -1. The end-of-stream pass still
                    // computes progress, with len clamped to 0, before posting message 12.
                    while (!stopped) {
                        len = is.read(buffer);
                        sum += Math.max(len, 0);
                        // Example: 51,200 of 102,400 bytes gives 50. Only a change in the integer
                        // percent posts message 11, so about one message is sent per percent.
                        progress = (int) ((float) sum / max * 100.0f);
                        if (progress != lastProgress) {
                            handler.sendEmptyMessage(11);
                            lastProgress = progress;
                            Logger.info("progress " + progress);
                        }

                        if (len < 0) {
                            Message msg = handler.obtainMessage(12);
                            msg.obj = appInfo;
                            handler.sendMessage(msg);
                            break;
                        } else {
                            fos.write(buffer, 0, len);
                        }
                    }
                    // Streams are closed only on the normal path; an exception jumps to the catch,
                    // and no finish message is sent.
                    fos.close();
                    is.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Reset after both success and failure, so a later request can start a new
                // download.
                downloading = false;

            }
        });
    }



    //开启广告下载
    private void enqueueDownload(AppInfo appInfo) {
        // A URL already in pendingApps is not queued again, so repeated requests for the same app
        // are dropped.
        for (AppInfo pendingApp : pendingApps) {
            //检查是否已经在请求下载列表
            if (pendingApp.getAppUrl().equals(appInfo.getAppUrl())) {
                return;
            }
        }
        File destination;
        try {
            destination = resolveDownloadFile(appInfo);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appInfo.getAppUrl()));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationUri(Uri.fromFile(destination));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("下载"+appInfo.getName());

        // enqueue returns the id that the DOWNLOAD_COMPLETE broadcast carries back; storing it on
        // appInfo before adding to pendingApps is what lets onReceive find the app.
        long id = downloadManager.enqueue(request);
        appInfo.setDownloadId(id);

        pendingApps.add(appInfo);
        AdDataManager.getInstance(this).conversionApp(appInfo,5);

    }

    //下载目录中的目标文件
    private File resolveDownloadFile(AppInfo appInfo) throws IOException {
        // Builds the target path from the download directory and the app's file name. It throws
        // when the canonical form of that path lies outside the directory, for example a name like
        // ../x.apk.
        File dir = new File(AppHelper.getInstance(this).getDownloadPath(), "");
        File file = new File(AppHelper.getInstance(this).getDownloadPath(), appInfo.getFileName());
        String dirPath = dir.getCanonicalPath();
        // The trailing separator keeps a sibling directory such as /dl2 from passing a prefix test
        // against /dl.
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("invalid file name: " + appInfo.getFileName());
        }
        return file;
    }

    //注册广播接收器
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        // DownloadManager sends completion broadcasts for any download, which is why onReceive
        // filters by id.
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);

        //下载请求只收本应用发的（签名级权限）
        IntentFilter requestFilter = new IntentFilter("com.lequ.duanzi.NEW_APP_DOWNLOAD");
        // Only broadcasts from senders holding this permission are delivered to the receiver for
        // this action.
        registerReceiver(downloadReceiver, requestFilter, "com.galvolor.duanzishoushentucao.permission.NEW_APP_DOWNLOAD", null);

        IntentFilter appIntentFilter = new IntentFilter();
        appIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this data scheme or none of
        // them are delivered.
        appIntentFilter.addDataScheme("package");
        registerReceiver(downloadReceiver, appIntentFilter);
    }
}
