/*
 * Checks for an app update away from the main thread. checkUpdate runs a pooled task that calls
 * ApiClient.checkUpdate, parses the result and posts message 1 with the info on success or 2 on
 * any failure. Only message 1 is acted on, by comparing version codes and showing a dialog whose
 * confirm button broadcasts a download request. checkDaily runs a check only once the app list is
 * loaded and no check has been recorded today. An AtomicBoolean stops checks from overlapping, and
 * every completed check saves its time in the default shared preferences.
 */
package com.galvolor.duanzishoushentucao.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;

import com.galvolor.duanzishoushentucao.bean.AppInfo;
import com.galvolor.duanzishoushentucao.bean.UpdateInfoBean;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateChecker {
    /**
     * Recorded by the running check and passed on as the "manual" extra of the download broadcast.
     */
    private boolean manualCheck = false;
    private UpdateInfoBean updateInfo = null;
    /**
     * True while a check task is running; concurrent tasks that find it set do nothing.
     */
    private final AtomicBoolean checking = new AtomicBoolean(false);
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;
    private AppListManager appListManager = null;
    private Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * dialog is shown on that thread; message 2 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateInfo = (UpdateInfoBean) msg.obj;
                    if (hasNewVersion()) {
                        showUpdateDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateChecker(Context c) {
        context = c;
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        prefsEditor = prefs.edit();
        appListManager = AppListManager.getInstance(c);
    }

    public void checkDaily() {
        // A missing preference reads as 0, which is never today, so the first call ever runs a
        // check.
        long lastUpdateTime = prefs.getLong("self_update_time", 0);
        if (appListManager.isLoaded() && !DateUtils.isToday(lastUpdateTime)) {
            checkUpdate(true);
        }
    }

    public void checkUpdate(final boolean manual) {
        // Cleared on the calling thread before the task runs; it is set again only when message 1
        // is handled.
        updateInfo = null;
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                // If another check is already running, this task ends right away, posts nothing
                // and does not update the timestamp.
                if (checking.compareAndSet(false, true)) {
                    manualCheck = manual;
                    String response = ApiClient.getInstance(context).checkUpdate();
                    Message message;
                    // An empty response is how ApiClient reports a network or HTTP failure.
                    if (response == null || "".equals(response)) {
                        message = handler.obtainMessage(2);
                        handler.sendMessage(message);
                    } else {
                        UpdateInfoBean info = GsonUtil.fromJson(response, UpdateInfoBean.class);
                        if (info != null) {
                            // A non-zero code in the parsed body is treated as a failed check.
                            if (info.getCode() != 0) {
                                message = handler.obtainMessage(2);
                                handler.sendMessage(message);
                            } else {
                                message = handler.obtainMessage(1, info);
                                handler.sendMessage(message);
                            }
                        } else {//json error
                            message = handler.obtainMessage(2);
                            handler.sendMessage(message);
                        }
                    }
                    // The time is saved after every outcome, including failures, so a failed check
                    // still stops checkDaily from retrying for the rest of the day.
                    prefsEditor.putLong("self_update_time", System.currentTimeMillis());
                    prefsEditor.commit();

                    // Cleared last, after the preference write, so a new check cannot start until
                    // this one is fully done.
                    checking.set(false);
                }
            }
        });
    }

    /**
     * Requires updateInfo to be non-null; it is called only from the Handler, right after message
     * 1 sets it.
     */
    protected boolean hasNewVersion() {
        return updateInfo.getVersion_code() > com.galvolor.base.util.AppHelper.getInstance(context).getVersionCode();
    }

    protected void showUpdateDialog() {
        // The context must be one that can show a dialog, because the builder uses it directly.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("软件有更新，要下载安装吗？\n" + updateInfo.getUpdate_info());
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Changes the shared selfInfo object in place, so later getSelfInfo callers see
                // the new URL and version values.
                AppInfo selfInfo = AppListManager.getInstance(context).getSelfInfo();
                selfInfo.setAppUrl(updateInfo.getUrl());
                selfInfo.setVerName(updateInfo.getVersion_name());
                selfInfo.setVerCode(updateInfo.getVersion_code());
                Intent intent = new Intent();
                intent.setAction("com.lequ.duanzi.NEW_APP_DOWNLOAD");
                intent.putExtra("app", selfInfo);
                intent.putExtra("manual", manualCheck);
                context.sendBroadcast(intent);
            }
        });

        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
