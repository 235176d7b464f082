/*
 * Shows the signed-in user's favourites as a list, using ItemListFragment's list state and handler
 * with data from ApiClient.getFavorites. A single shared instance is configured once with its
 * empty and error texts and with ads turned off. fetchPage runs the request on a background
 * executor and posts either the JSON or message code 2 to the inherited mainHandler. The response
 * hooks and the toolbar change are reported to other screens through broadcasts. A receiver,
 * active from onCreate to onDestroy, adds favourites that were saved elsewhere to the top of the
 * list.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.galvolor.base.util.Logger;
import com.galvolor.base.util.ResourceUtil;
import com.galvolor.duanzishoushentucao.adapter.ItemAdapter;
import com.galvolor.duanzishoushentucao.api.AppState;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.bean.ResponseBean;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;
import com.galvolor.duanzishoushentucao.util.ApiClient;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;

public class FavorsListFragment extends ItemListFragment {
    private IntentFilter filter;
    private FavorAddReceiver favorReceiver;

    /**
     * Shared instance returned by getInstance. onDestroy clears it only when the fragment being
     * destroyed is this one, so a later call builds and configures a fresh fragment.
     */
    private static FavorsListFragment instance;

    /**
     * Creates the single instance lazily and sets its texts and showAds only on that first
     * creation. Later calls return the same object unchanged.
     */
    public static FavorsListFragment getInstance() {
        if (instance == null) {
            instance = new FavorsListFragment();
            instance.noMoreDataText = "您还没有收藏~";
            instance.dataErrorText = "数据异常,请稍后重试!";
            instance.noMoreText = "没有更多的收藏啦~";
            instance.noNewDataText = "没有新的收藏~";
            instance.showAds = false;
        }
        return instance;
    }

    /**
     * Collects the beans whose sel flag is set, in list order. Returns an empty list, never null,
     * when nothing is selected.
     */
    public List<ListBean> getSelectedBeans() {
        List<ListBean> sels = new ArrayList<>();
        for (ListBean b : listBeans) {
            if (b.getSel()) {
                sels.add(b);
            }
        }
        return sels;
    }

    /**
     * what picks the fetch mode and is also the message code posted back. Code 3 asks for the next
     * page with the current list size as offset, so with 20 items loaded the offset is 20. Any
     * other code reloads from offset 0. Calls made while loading is set are dropped.
     */
    @Override
    public void fetchPage(final int what) {
        if (!loading) {
            loading = true;
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json;
                        if (what == 3) {
                            json = ApiClient.getInstance(getContext()).getFavorites(AppState.token, listBeans.size());
                        } else {
                            json = ApiClient.getInstance(getContext()).getFavorites(AppState.token, 0);
                        }
                        // A null or empty body is handled like an exception: message 2 is posted
                        // with no payload instead of the what code.
                        if (json != null && !"".equals(json)) {
                            Logger.info("json: " + json);
                            Message message = mainHandler.obtainMessage(what);
                            message.obj = json;
                            mainHandler.sendMessage(message);
                        } else {
                            Message message = mainHandler.obtainMessage(2);
                            mainHandler.sendMessage(message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Message message = mainHandler.obtainMessage(2);
                        mainHandler.sendMessage(message);
                    }
                    // Cleared after either outcome so the next fetchPage can start.
                    loading = false;
                }
            });
        }
    }

    /**
     * Forwards to the adapter, so createAdapter must already have run.
     */
    public void setEditMode(Boolean editMode) {
        adapter.setEditMode(editMode);
    }

    @Override
    protected void onResponseError(ResponseBean resp) {
        Logger.info("FavorList onResponseError [" + resp.getCode() + "]" + resp.getMessage());
        // Code 1 means the session expired. The user is logged out locally and told to sign in
        // again, and the expiry broadcast lets other components react. Other codes are only
        // logged.
        if (resp.getCode() == 1) {
            //session过期,重新登录
            UserSessionManager.getInstance(getContext()).logout();
            Toast.makeText(getContext(), ResourceUtil.getStringResId(getContext(), "tips_login_faled_relogin"), Toast.LENGTH_SHORT).show();
            getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_USER_LOGIN_EXPIRE"));
        }
    }

    @Override
    protected void onResponseChange(int newCount) {
        // The broadcast carries the total list size, not newCount. A change of zero sends nothing.
        if (newCount != 0) {
            Intent intent = new Intent("com.lequ.duanzi.ON_USER_FAVOR_CHANGE");
            intent.putExtra("count", listBeans.size());
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void requestAd() {
        //收藏列表不加载广告
    }

    /**
     * The toolbar is never changed here. Showing or hiding it is requested through broadcasts.
     */
    @Override
    protected void setTitleVisible(Boolean visible) {
        if (visible) {
            getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_TOOLBAR_SHOW_MINE"));
        } else {
            getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_TOOLBAR_HIDE_MINE"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favorReceiver = new FavorAddReceiver();
        filter = new IntentFilter();
        filter.addAction("com.lequ.duanzi.ON_USER_FAVOR_ADD_SUCCESS");
        // Registered on the host activity here and unregistered in onDestroy, so the two calls
        // must stay paired.
        getActivity().registerReceiver(favorReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(favorReceiver);
        // the next host gets a new fragment, not this one with views of a destroyed activity
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void createAdapter() {
        adapter = new ItemAdapter(getActivity(), listBeans);
    }

    /**
     * Adds the bean from a favourite-added broadcast unless the list already holds an entry with
     * the same id and src_ch.
     */
    class FavorAddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lequ.duanzi.ON_USER_FAVOR_ADD_SUCCESS".equals(action)) {
                ListBean bean = (ListBean) intent.getSerializableExtra("bean");
                Boolean newBean = true;
                for (ListBean b : listBeans) {
                    if (b.getId().equals(bean.getId()) && b.getSrc_ch() == bean.getSrc_ch()) {
                        newBean = false;
                        break;
                    }
                }
                if (newBean) {
                    // Inserted at index 0 so the newest favourite comes first. The adapter then
                    // gets the list again, and onResponseChange(1) broadcasts the new count, for
                    // example 6 after adding to 5.
                    listBeans.add(0, bean);
                    adapter.setData(listBeans);
                    onResponseChange(1);
                }
            }
        }
    }
}
