/*
 * Shows a scrolling list of items for one type and state pair, filled first from a local database
 * cache and then from network fetches, with ad data requested alongside. fetchPage runs the
 * request on a background executor and posts the JSON to mainHandler with a code that picks first
 * load, load more or pull refresh. Those handlers change listBeans, which the adapter was given,
 * then notify the adapter and write the response to the cache. Pull-to-refresh, reaching the last
 * row, refreshData and an empty cache all trigger fetches, and the loading flag lets only one run
 * at a time. Ad responses arrive on a second handler, registered with AdDataManager when the view
 * is first created. Scrolling also broadcasts title show and hide intents, and pauses image
 * loading while the user drags.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.galvolor.base.util.Logger;
import com.galvolor.duanzishoushentucao.AdDataManager;
import com.galvolor.duanzishoushentucao.MyApp;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.adapter.ItemAdapter;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder;
import com.galvolor.duanzishoushentucao.base.CompatHomeKeyFragment;
import com.galvolor.duanzishoushentucao.bean.AdItemBean;
import com.galvolor.duanzishoushentucao.bean.AdRequestBean;
import com.galvolor.duanzishoushentucao.bean.AdResponseBean;
import com.galvolor.duanzishoushentucao.bean.BaseBean;
import com.galvolor.duanzishoushentucao.bean.HttpBean;
import com.galvolor.duanzishoushentucao.bean.ItemBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.bean.ResponseBean;
import com.galvolor.duanzishoushentucao.util.HttpBeanDbHelper;
import com.galvolor.duanzishoushentucao.util.ApiClient;
import com.galvolor.duanzishoushentucao.util.GsonUtil;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemListFragment extends CompatHomeKeyFragment {


    /**
     * Filled by ItemListFragment$$ViewBinder during ButterKnife.bind in onCreateView; both are
     * null before that, so any method that touches them must run after the view exists.
     */
    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_widget) SwipeRefreshLayout mSwipeRefreshWidget;
    
    protected AdDataManager adDataManager = null;
    /**
     * The same list object the adapter was built with, so the handlers change it in place and then
     * notify the adapter instead of handing it a new list.
     */
    protected  List<ListBean> listBeans=new ArrayList<>();
    /**
     * Grows with every ad response for this slot and is never cleared here.
     */
    protected  List<AdItemBean> adItems = new ArrayList<>();
    protected  Boolean showAds=true;
    protected ItemAdapter adapter;
    /**
     * Shown when a first load or pull refresh returns no list, and on result code 5.
     */
    protected String  noMoreDataText="没有更多数据啦~";
    /**
     * Shown for result code 2: an empty answer or a failed fetch.
     */
    protected String  dataErrorText="数据异常,请稍后重试!";
    /**
     * Shown when load more brings only items already in the list.
     */
    protected String  noMoreText="没有更多的数据啦~";
    protected String  noNewDataText="暂时没有新数据哦~";
    /**
     * Number of items the latest load-more response added after duplicates by id were dropped.
     */
    protected int newItemCount=0;
    /**
     * Set before a fetch starts and cleared by the background task after it posts its result;
     * fetchPage ignores calls while it is true.
     */
    protected Boolean loading=false;
    /**
     * The scroll listener compares against this so it broadcasts only when the title state
     * changes.
     */
    protected Boolean  titleVisible=true;
    /**
     * Read from the arguments; selects which list ApiClient fetches and keys the cached rows in
     * the database.
     */
    private int type;

    private int state;

    /**
     * Kept after the first onCreateView, so later calls return the same inflated view without
     * rebinding or registering listeners again.
     */
    private View rootView;

    private LinearLayoutManager layoutManager;


    /**
     * For far targets it jumps to within three rows first, so the smooth scroll covers only a few
     * rows. With rows 10 to 15 visible, position 2 jumps to 5 and then glides to 2, and position
     * 30 jumps to 27 and then glides to 30. A target already on screen is moved by the pixel
     * offset of its child view.
     */
    public void scrollToItem(int position){
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if(position<=firstVisibleItem){
            // 要跳转的项在第一个可见项之前，且相距超过三项时，先跳到它附近
            if(position<firstVisibleItem-3){
                mRecyclerView.scrollToPosition(position+3);
            }
            // 然后调用smoothScrollToPosition将要跳转的项滑动到可见区域的第一个项
            mRecyclerView.smoothScrollToPosition(position);
        } else if(position <= lastVisibleItem){
            // 如果要跳转的项在可见区域内，则计算出要跳转的项顶部距离开始位置的高度，并调用mRecyclerView.scrollBy滑动
            int top = mRecyclerView.getChildAt(position - firstVisibleItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else{
            // 要跳转的项在最后一个可见项之后，且相距超过三项时，先跳到它附近，再平滑滚动到该项
            if(position>lastVisibleItem+3){
                mRecyclerView.scrollToPosition(position-3);
            }
            mRecyclerView.smoothScrollToPosition(position);
        }


    }


    public  List<ListBean> getListBeans() {
        return listBeans;
    }

    /**
     * Removes entries that match both id and src_ch. One iterator serves all inputs, so each
     * search resumes after the previous match and never wraps around, and inputs are found only in
     * list order. At most one entry is removed per input.
     */
    public void removeItems(List<? extends BaseBean>baseBeans){
        Iterator<ListBean> iterator = listBeans.iterator();
        for (BaseBean item:baseBeans){
            while (iterator.hasNext()){
                ListBean listBean = iterator.next();
                if(listBean.getId().equals(item.getId())&&listBean.getSrc_ch()==item.getSrc_ch()){
                    iterator.remove();
                    break;
                }
            }
        }
        // A full refresh, since the removed positions are not tracked.
        adapter.notifyDataSetChanged();
    }

    /**
     * The keys written here are read back in onCreateView; a fragment created without this factory
     * keeps type and state at 0.
     */
    public static ItemListFragment newInstance(int type, int state) {

        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putInt("state",state);
        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Everything inside runs only on the first call; a later call returns the cached view with
        // its adapter, listeners and loaded data intact.
        if (rootView==null){
            adDataManager = AdDataManager.getInstance(getContext());
            // The returned id is what requestAd passes with each ad request.
            adHandlerId = adDataManager.addHandlerList(adHandler);
            Bundle arguments = getArguments();
            if (arguments != null){
                type = arguments.getInt("type");
                state = arguments.getInt("state");
                Logger.info(type+" "+state +" ItemListFragment onViewCreated "+type+" "+state);
            }else {
                Logger.info(type+" "+state+" ItemListFragment onViewCreated no Bundle!class info "+getClass().toString());
            }

            rootView = inflater.inflate(R.layout.item_list_layout, container, false);
            // Must come before the lines below, which use the bound mRecyclerView.
            ButterKnife.bind(this, rootView);

            layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            // createAdapter needs adDataManager, which is set above.
            createAdapter();
            adapter.setShowAds(showAds);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    //视频播放控件回收后停止播放并重置状态
                    if (holder instanceof ItemHolder){
                        // Only the player the manager currently tracks is released, so recycling
                        // other rows leaves a playing video alone.
                        if (((ItemHolder) holder).mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                        }
                    }

                }
            });

            // setupRefresh also starts the cache load, so data appears as part of view creation.
            setupRefresh();
            setupScrollListener();

        }
        return rootView;
    }

    /**
     * Hands the adapter listBeans itself; the load handlers change that list in place and then
     * only notify.
     */
    public void createAdapter() {
        adapter = new ItemAdapter(getActivity(), listBeans,adDataManager.getAdList());
    }

    public void requestAd() {
        AdRequestBean requestBean = new AdRequestBean();
        // The slot number here is the key handleAdResponse reads from the response data;
        // adHandlerId identifies adHandler, which was registered in onCreateView.
        adDataManager.getAdDataByHttp(getContext(),requestBean.setParams(6000525126331218L,10,"YOUR_APP_ID"),adHandlerId, 2);
    }

    /**
     * Fetches with code 1 after a one-second delay, so the result replaces the whole list; nothing
     * is scheduled if the view was never bound.
     */
    public void postRefreshTask() {
        if (mSwipeRefreshWidget != null) {
            mSwipeRefreshWidget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchPage(1);
                }
            }, 1000);
        }
    }

    /**
     * Scrolls to the top and shows the spinner before the delayed fetch. If a fetch is already
     * running, fetchPage drops this one and the spinner stays on until the running fetch's answer
     * arrives.
     */
    public void refreshData() {
        scrollToItem(0);
        mSwipeRefreshWidget.setRefreshing(true);
        postRefreshTask();
    }

    protected void setupRefresh() {
        mSwipeRefreshWidget.setColorSchemeResources(R.color.main_theme);
        // A pull waits 500 ms and then fetches with code 4, which replaces the list and resets the
        // cache.
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setTitleVisible(true);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchPage(4);

                    }
                }, 500);
            }
        });

        // The spinner goes on before the cache load: a cache hit turns it off at once, while a
        // miss leaves it on until the delayed network fetch answers.
        mSwipeRefreshWidget.setRefreshing(true);
        loadFromCache();
    }

    protected void setupScrollListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The end-of-list check runs only when the last visible position changes, so small
                // scrolls within one row do not fire repeated fetches.
                if(lastVisiblePosition!=layoutManager.findLastVisibleItemPosition()){
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // True once the final adapter row is visible: with 20 rows, when the last
                    // visible index is 19.
                    if ((lastVisiblePosition + 1) == adapter.getItemCount()) {

                        if (mSwipeRefreshWidget.isRefreshing()) {
                            try {
                                adapter.notifyItemRemoved(adapter.getItemCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            fetchPage(3);
                    }
                }
                // Two thresholds: the title hides past 300 px of scroll offset and shows again
                // only under 10 px. An offset of 150 therefore keeps whatever state was last sent,
                // and the title does not flicker.
                if (titleVisible && recyclerView.computeVerticalScrollOffset() > 300) {
                    titleVisible = false;
                    setTitleVisible(titleVisible);
                } else if (!titleVisible && recyclerView.computeVerticalScrollOffset() < 10) {
                    titleVisible = true;
                    setTitleVisible(titleVisible);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading pauses only while a finger drags the list, and resumes once the
                // list settles or stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }
        });

    }

    /**
     * Broadcasts instead of calling the host, so any receiver registered for these actions can
     * react; it needs an attached context.
     */
    protected void setTitleVisible(Boolean titleVisible){
        if (titleVisible)
            getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_TITLE_SHOW"));
        else
            getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_TITLE_HIDE"));
    }

    /**
     * what codes: 1 first load, 2 empty or failed response, 3 load more, 4 pull refresh, 5 no more
     * data. Every branch stops the spinner. The no-argument Handler binds to the looper of the
     * thread that constructs the fragment. An answer that comes after the fragment has left its
     * activity is dropped.
     */
    protected Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getContext() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    mSwipeRefreshWidget.setRefreshing(false);
                    handleFirstLoad(msg);
                    break;
                case 2:
                    mSwipeRefreshWidget.setRefreshing(false);
                    adapter.onLoadFinished();
                    getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_REFRESH_COMPLETED"));
                    Toast.makeText(getActivity(), dataErrorText, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    mSwipeRefreshWidget.setRefreshing(false);
                    handleLoadMore(msg);
                    break;
                case 4:
                    mSwipeRefreshWidget.setRefreshing(false);
                    handlePullRefresh(msg);
                    break;
                case 5:
                    mSwipeRefreshWidget.setRefreshing(false);
                    adapter.onLoadFinished();
                    getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_REFRESH_COMPLETED"));
                    Toast.makeText(getActivity(), noMoreDataText, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Appends only items whose id is not already in listBeans: with ids a and b shown and a
     * response of b and c, only c is added and newItemCount is 1. A response with new items is
     * appended to the cache as an extra row, while one with none leaves the cache alone and shows
     * noMoreText.
     */
    protected void handleLoadMore(Message msg) {
        String json = (String) msg.obj;
        ItemBean itemBean = GsonUtil.fromJson(json, ItemBean.class);
        if (itemBean != null) {
            List<ListBean> items = itemBean.getList();
            newItemCount = 0;
            // A nonzero code only reaches onResponseError; the list and cache stay as they were.
            if (itemBean.getCode() !=0) {
                onResponseError(itemBean);
            } else {
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        boolean needAdd = true;
                        ListBean duanBean = items.get(i);
                        for (int j = 0; j < listBeans.size(); j++) {
                            ListBean cachedBean = listBeans.get(j);
                            if (duanBean.getId().equals(cachedBean.getId())) {
                                needAdd = false;
                            }
                        }
                        if (needAdd) {

                            listBeans.add(duanBean);
                            newItemCount++;
                        }
                    }
                }
                getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_REFRESH_COMPLETED"));
                if (newItemCount > 0) {

                    adapter.updateData(listBeans);
                    onResponseChange(newItemCount);
                   cacheBean(new HttpBean(json, state, type), state, type);
                } else {
                    adapter.onLoadFinished();
                    Toast.makeText(getActivity(), noMoreText, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only logs here; like onResponseChange, it is a protected hook that subclasses can override.
     */
    protected void onResponseError(ResponseBean itemBean) {
        Logger.info(type + " " + state+" ItemList onResponseError ["+itemBean.getCode()+"]"+itemBean.getMessage());
    }

    protected void onResponseChange(int newCount) {
        Logger.info(type + " " + state+" ItemList onResponseChange "+newCount);
    }

    /**
     * Replaces the list with the response and then overwrites the cache with this JSON. The cache
     * write happens even when the response has no list, in which case the old rows stay on screen.
     */
    protected void handlePullRefresh(Message msg) {
        String json = (String) msg.obj;
        ItemBean itemBean = GsonUtil.fromJson(json, ItemBean.class);
        if (itemBean == null) {
            return;
        }
            if (itemBean.getCode() !=0) {
                onResponseError(itemBean);
            } else {
                if (itemBean != null) {
                    List<ListBean> items = itemBean.getList();
                    if (items!=null){
                        listBeans.clear();
                        listBeans.addAll(items);
                        onResponseChange(listBeans.size());

                    }else {
                        Toast.makeText(getActivity(), noMoreDataText, Toast.LENGTH_SHORT).show();
                    }

                    Logger.logError("=====",type + " " + state+" onJsonGotSuccess: " + listBeans.size());
                    //缓存
                    cacheResponse(new HttpBean(json, state, type),state,type);
                    adapter.notifyDataSetChanged();
                }
            }

    }

    /**
     * With no cached row it fetches from the network after a delay. Otherwise it shows the rows of
     * the first cached row, if it has any, requests ads and does no network fetch.
     */
    private void loadFromCache() {
        // The lookup uses the same state and type pair that the fetches cache under.
        List<HttpBean> beans = HttpBeanDbHelper.findBeans(MyApp.getInstance().getDb(), state, type);
        if ( beans == null || beans.size() == 0) {
            postRefreshTask();

        } else {
            // Ads are requested here only on a cache hit; on a miss, fetchPage requests them when
            // its fetch starts.
            requestAd();
            listBeans.clear();
            String json = beans.get(0).getJson();
            ItemBean itemBean = GsonUtil.fromJson(json, ItemBean.class);
            // a cached answer without a list (or one that no longer parses) shows no rows
            if (itemBean != null && itemBean.getList() != null) {
                listBeans.addAll(itemBean.getList());
            }
            onResponseChange(listBeans.size());
            adapter.notifyDataSetChanged();
            mSwipeRefreshWidget.setRefreshing(false);
        }
    }

    /**
     * Deletes before saving, so the newest full page replaces the earlier rows for this pair.
     */
    private void cacheResponse(HttpBean bean,int state,int type){
        HttpBeanDbHelper.deleteBeans(MyApp.getInstance().getDb(), state, type);
        HttpBeanDbHelper.saveBeanState(MyApp.getInstance().getDb(), bean, state, type);
    }

    /**
     * Saves without deleting, so load-more pages build up as extra rows beside the first one.
     */
    private void cacheBean(HttpBean bean,int state,int type){
        HttpBeanDbHelper.saveBeanState(MyApp.getInstance().getDb(), bean, state, type);
    }

    /**
     * Works like handlePullRefresh, except that the cache write comes after the adapter update.
     * lastVisiblePosition is also reset to what is now on screen, so the scroll listener's next
     * change check starts from the new layout.
     */
    protected void handleFirstLoad(Message msg) {
        String json = (String) msg.obj;
        ItemBean itemBean = GsonUtil.fromJson(json, ItemBean.class);
        if (itemBean == null) {
            return;
        }
            if (itemBean.getCode() !=0) {
                onResponseError(itemBean);
            } else {
                if (itemBean != null) {
                    List<ListBean> items = itemBean.getList();
                    if (items!=null){
                        listBeans.clear();
                        listBeans.addAll(items);
                        onResponseChange(listBeans.size());
                    }else {
                        Toast.makeText(getActivity(), noMoreDataText, Toast.LENGTH_SHORT).show();
                    }
                    Logger.logError("====>",type + " " + state+" onJsonGotSuccess: " + listBeans.size());
                    adapter.notifyDataSetChanged();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    //缓存
                    cacheResponse(new HttpBean(json, state, type),state,type);
                }
            }
    }

    int adHandlerId;
    /**
     * Code 1 carries ad JSON in obj; code 2 is a failed ad request and is only logged.
     */
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handleAdResponse(msg);

                    break;
                case 2:
                    Logger.info(type + " " + state+" ad data 获取广告数据失败");
                    break;
            }
        }
    };

    /**
     * Each successful ad response with ads for this slot appends them to adItems; nothing is ever
     * removed.
     */
    private void handleAdResponse(Message msg){
        String json = (String) msg.obj;
        AdResponseBean bean = GsonUtil.fromJson(json, AdResponseBean.class);
        Logger.info(type + " " + state +" ad_data add all before size:"+adItems.size());
        // The map key is the slot number passed in requestAd, written as text.
        AdResponseBean.ADData data = bean == null || bean.getData() == null ? null : bean.getData().get("6000525126331218");
        // no fill for this slot, or an answer that does not parse, adds nothing
        if (data != null && data.getList() != null) {
            adItems.addAll(data.getList());
        }
        Logger.info(type + " " + state +" ad_data add all after size:"+adItems.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * The last value seen by the scroll listener; it starts at 0 and is reset after each first
     * load.
     */
    private int lastVisiblePosition = 0;

    /**
     * what is the handler code the result is posted under: 1 for first load, 3 for load more, 4
     * for pull refresh. A null or empty body, or any exception, is posted as code 2 instead. The
     * request runs on ExecutorUtil's thread, and loading is cleared on that thread after the
     * message is sent.
     */
    public void fetchPage(final int what) {
        if (!loading) {
            loading = true;
            // Ads are requested again with every fetch, so each successful ad answer adds more
            // entries to adItems.
            requestAd();
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json = ApiClient.getInstance(getContext()).getList(type, state);
                        if (json != null && !"".equals(json)) {

                            Message msg = mainHandler.obtainMessage(what);
                            msg.obj = json;
                            mainHandler.sendMessage(msg);
                        } else {
                            Message msg = mainHandler.obtainMessage(2);
                            mainHandler.sendMessage(msg);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Message msg = mainHandler.obtainMessage(2);
                        mainHandler.sendMessage(msg);
                    }
                    loading = false;
                }
            });

        }
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
