/*
 * Shows the signed-in user's own comments in a pull-to-refresh list that loads further pages on
 * scroll. Requests run on ExecutorUtil workers and return their JSON to the handler as a message:
 * a request type echoed as msg.what (1 first load, 3 load more, 4 refresh), 2 for failure, or 50
 * for a single content item. On the handler's thread the results are merged into the comments
 * list, which the adapter shares. Incoming broadcasts either open one item in ItemDetailActivity
 * or put a just-posted comment at the top. Outgoing broadcasts report toolbar visibility, the
 * comment count and an expired login.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.galvolor.base.util.ResourceUtil;
import com.galvolor.duanzishoushentucao.ItemDetailActivity;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.adapter.ItemCommentAdapter;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder;
import com.galvolor.duanzishoushentucao.api.AppState;
import com.galvolor.duanzishoushentucao.base.CompatHomeKeyFragment;
import com.galvolor.duanzishoushentucao.bean.CommentBean;
import com.galvolor.duanzishoushentucao.bean.CommentItemBean;
import com.galvolor.duanzishoushentucao.bean.ContentBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.bean.ResponseBean;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;
import com.galvolor.duanzishoushentucao.util.ApiClient;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;
import com.galvolor.duanzishoushentucao.util.GsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemCommentListFragment extends CompatHomeKeyFragment {

    /**
     * One shared fragment, handed out by getInstance until onDestroy clears it.
     */
    private static ItemCommentListFragment sInstance = null;
    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static ItemCommentListFragment getInstance(){
        if (sInstance == null){
            sInstance = new ItemCommentListFragment();
        }
        return sInstance;
    }


    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.swipe_refresh_widget)
    SwipeRefreshLayout mSwipeRefreshWidget;

    private LinearLayoutManager layoutManager;
    /**
     * The adapter receives this same list object in onCreateView and the field is never
     * reassigned, so changes made here appear once the adapter is notified.
     */
    private List<CommentItemBean.ListBean> comments = new ArrayList<>();
    public ItemCommentAdapter commentAdapter;
    /**
     * Number of entries the latest load-more page actually added after duplicates were dropped;
     * zero means that page brought nothing new.
     */
    private int newCommentCount = 0;
    /**
     * Lets only one list request run at a time; the worker clears it after queuing its message.
     */
    private boolean isRequesting = false;
    protected Boolean isToolbarShown = true;
    protected String emptyText = "您还没有数据~";
    protected String errorText = "数据异常,请稍后重试!";
    protected String noMoreText = "没有更多的评论数据啦~";
    protected String noNewText = "暂时没有新数据哦~";

    /**
     * Last visible row as seen by the scroll listener; load-more is considered only when this
     * value changes.
     */
    private int lastVisiblePosition = 0;
    /**
     * Separate guard for loadContent, so opening an item does not wait for, or block, a list
     * request.
     */
    private Boolean isLoading = false;
    private View rootView;
    private CommentReceiver receiver =  null;
    private IntentFilter intentFilter = null;

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the fragment; all changes to comments and the adapter go through here.
     */
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // an answer that comes after the fragment has left its activity is dropped
            if (getContext() == null) {
                return;
            }
            switch (msg.what) {
                // first load
                case 1:
                    mSwipeRefreshWidget.setRefreshing(false);
                    showComments(msg);
                    break;
                // request failed
                case 2:
                    mSwipeRefreshWidget.setRefreshing(false);
                    commentAdapter.onLoadEnd();
                    Toast.makeText(getActivity(), errorText, Toast.LENGTH_SHORT).show();
                    break;
                // load more
                case 3:
                    mSwipeRefreshWidget.setRefreshing(false);
                    appendComments(msg);
                    break;
                // pull to refresh
                case 4:
                    mSwipeRefreshWidget.setRefreshing(false);
                    refreshComments(msg);
                    break;
                // no data
                case 5:
                    commentAdapter.onLoadEnd();
                    mSwipeRefreshWidget.setRefreshing(false);
                    Toast.makeText(getActivity(), emptyText, Toast.LENGTH_SHORT).show();
                    break;
                // content of a comment loaded
                case 50:
                    onContentLoaded(msg);
                    break;
            }
        }
    };

    /**
     * One iterator is shared across every entry of delComments, so each search resumes where the
     * previous match stopped. Entries are found when delComments follows the list's own order,
     * which is the order getSelectedComments produces.
     */
    public void removeComments(List<CommentItemBean.ListBean> delComments){
        Iterator<CommentItemBean.ListBean> iter = comments.iterator();
        for (CommentItemBean.ListBean item: delComments) {
            while(iter.hasNext()){
                CommentItemBean.ListBean comment = iter.next();
                if (comment.getCid().equals(item.getCid())){
                    iter.remove();
                    break;
                }
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches one item and its comment by channel and id; a second call made while one is running
     * is ignored rather than queued.
     */
    private void loadContent(final int src_ch, final String id){
        if (!isLoading){
            isLoading = true;
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json = ApiClient.getInstance(rootView.getContext()).getContent(src_ch, id);
                        // A null or empty reply is treated the same as an exception and reported
                        // as failure code 2.
                        if (json == null || "".equals(json)){
                            Message message = handler.obtainMessage(2);
                            handler.sendMessage(message);
                        }else {
                            Logger.info("cotent json: " + json);
                            Message message = handler.obtainMessage(50);
                            message.obj = json;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        Message message = handler.obtainMessage(2);
                        handler.sendMessage(message);
                    }
                    // Cleared on every path, including after an exception, because the catch block
                    // does not rethrow.
                    isLoading = false;
                }
            });
        }
    }

    private void onContentLoaded(Message msg){
        // A reply that does not parse gives null and is dropped with no message to the user.
        ContentBean content = GsonUtil.fromJson((String) msg.obj, ContentBean.class);
        if (content != null) {
            openDetail(content.getInfo(), content.getComment());
        }
    }

    private void openDetail(ListBean item, CommentBean comment){
        Intent intent = new Intent(rootView.getContext(), ItemDetailActivity.class);
        intent.putExtra("bean", item);
        intent.putExtra("comment", comment);

        rootView.getContext().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view tree is built only once. Later onCreateView calls return the cached rootView
        // without rebinding, rebuilding the adapter or starting a new first load.
        if (rootView == null) {
            rootView =inflater.inflate(R.layout.item_list_layout, container, false);
            ButterKnife.bind(this, rootView);
            layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            commentAdapter = new ItemCommentAdapter(getActivity(), comments);
            mRecyclerView.setAdapter(commentAdapter);
            // When the row holding the currently playing video is recycled, the player is
            // released, so playback does not carry into the reused row.
            mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    if (holder instanceof ItemHolder) {
                        ItemHolder h = (ItemHolder) holder;
                        if (h .mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                        }
                    }
                }
            });
            // Must come after the layout manager and adapter exist, because both the delayed first
            // request and the scroll listener use them.
            setupRefresh();
            setupScrollListener();
        }

        return rootView;
    }

    private void setupRefresh(){
        mSwipeRefreshWidget.setColorSchemeResources(R.color.main_theme);
        // The spinner shows at once and the first load (type 1) starts 500 ms later; case 1 in the
        // handler stops the spinner.
        mSwipeRefreshWidget.setRefreshing(true);
        mSwipeRefreshWidget.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestComments(1);
            }
        }, 500);

        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setToolbarVisible(true);
                // Pull-to-refresh sends type 4, which asks again from offset 0 and replaces the
                // list in refreshComments.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestComments(4);
                    }
                }, 500);
            }
        });
    }

    private void setupScrollListener(){
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fresco image loading pauses while the user drags and resumes when the list is
                // idle or settling after a fling.
                switch (newState) {
                    //idle
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (Fresco.getImagePipeline().isPaused()){
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!Fresco.getImagePipeline().isPaused()){
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Acts only when the last visible position changes, so repeated onScrolled calls
                // at the same row do not request the same page again.
                if (lastVisiblePosition != layoutManager.findLastVisibleItemPosition()){
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // The last row is visible when its index plus one equals the item count. For
                    // example, with 20 items and last visible index 19, 19 + 1 = 20, so load-more
                    // (type 3) is requested.
                    if (layoutManager.findLastVisibleItemPosition() + 1 == commentAdapter.getItemCount()) {
                        // While a refresh is running, no load-more is requested.
                        if (mSwipeRefreshWidget.isRefreshing()){
                            try {
                                commentAdapter.notifyItemRemoved(commentAdapter.getItemCount());
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            requestComments(3);
                        }
                    }
                }
                // The toolbar hides once the scroll offset passes 300 px and shows again below 10
                // px. The gap between the two limits, together with isToolbarShown, stops a
                // broadcast on every scroll event. For example, at offset 150 neither branch runs.
                if (isToolbarShown && view.computeVerticalScrollOffset()>300) {
                    isToolbarShown=false;
                    setToolbarVisible(false);
                }else if (!isToolbarShown && view.computeVerticalScrollOffset()<10){
                    isToolbarShown=true;
                    setToolbarVisible(true);
                }
            }
        });
    }

    /**
     * Keeps list order, so the result can be passed straight to removeComments.
     */
    public List<CommentItemBean.ListBean> getSelectedComments() {
        List<CommentItemBean.ListBean> selected = new ArrayList<>();
        for (CommentItemBean.ListBean item: comments) {
            if (item.getSel()){
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Needs an attached fragment, because getContext() is dereferenced directly.
     */
    protected void setToolbarVisible(Boolean visible){
        if (visible) {
            getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_TOOLBAR_SHOW_MINE"));
        }else {
            getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_TOOLBAR_HIDE_MINE"));
        }
    }

    private void appendComments(Message msg){
        CommentItemBean response = GsonUtil.fromJson((String) msg.obj, CommentItemBean.class);
        if (response != null){
            List<CommentItemBean.ListBean> resComments = response.getList();
            // Reset for every page, so the check below counts only this response.
            newCommentCount = 0;
            // A non-zero code leaves the list unchanged and goes to onResponseError.
            if (response.getCode() != 0){
                onResponseError(response);
                return;
            }
            if (resComments != null) {
                for (int i = 0; i < resComments.size(); i++) {
                    CommentItemBean.ListBean item = resComments.get(i);
                    boolean isAdd = true;
                    // Duplicates are dropped by comparing cid against every entry already present.
                    // For example, with existing cids {1, 2} and a page of {2, 3}, only 3 is added
                    // and newCommentCount becomes 1.
                    for (int j=0; j<comments.size(); j++) {
                        if (item.getCid().equals(comments.get(j).getCid())){
                            isAdd = false;
                        }
                    }
                    if (isAdd){
                        comments.add(item);
                        newCommentCount += 1;
                    }
                }
            }
            // A page that added nothing ends the load state and tells the user that there are no
            // more comments.
            if (newCommentCount > 0){
                commentAdapter.setData(comments);
                notifyCommentCountChanged(comments.size());
            }else{
                commentAdapter.onLoadEnd();
                Toast.makeText(getActivity(), noMoreText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshComments(Message msg){
        CommentItemBean response = GsonUtil.fromJson((String) msg.obj, CommentItemBean.class);
        // A non-null response with an error code goes to onResponseError and leaves the current
        // list shown.
        if (response != null && response.getCode() != 0) {
            onResponseError(response);
            return;
        }
        if (response != null){
            List<CommentItemBean.ListBean> resComments = response.getList();
            // A reply without a list keeps the old comments and only shows the empty notice; a
            // reply with a list replaces them all.
            if (resComments != null) {
                comments.clear();
                comments.addAll(resComments);
                notifyCommentCountChanged(comments.size());
            }else{
                commentAdapter.onLoadEnd();
                Toast.makeText(getActivity(), emptyText, Toast.LENGTH_SHORT).show();
            }
            Logger.info("onJsonGotSuccess: " + comments.size());
            commentAdapter.notifyDataSetChanged();


        }
    }

    /**
     * Code 1 logs the user out, shows a re-login notice and broadcasts the expiry; other codes are
     * only logged.
     */
    protected void onResponseError(ResponseBean response){
        Logger.info("CommentList onResponseError ["+response.getCode()+"]" + response.getMessage());
        if (response.getCode() == 1){
            UserSessionManager.getInstance(getContext()).logout();
            Toast.makeText(getContext(), ResourceUtil.getStringResId(getContext(), "tips_login_faled_relogin"), Toast.LENGTH_SHORT).show();
            getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_USER_LOGIN_EXPIRE"));
        }
    }

    /**
     * Returns the backing list itself, so changes made by a caller change what the adapter shows.
     */
    public List<CommentItemBean.ListBean> getComments() {
        return comments;
    }

    /**
     * A size of zero sends nothing. All callers pass comments.size(), so the count extra matches
     * the value checked here.
     */
    protected void notifyCommentCountChanged(int size){
        if (size != 0){
            Intent intent = new Intent("com.lequ.duanzi.ON_USER_COMMENT_CHANGE");
            intent.putExtra("count", comments.size());
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Unlike refreshComments, a reply without a list still clears the comments, so the first load
     * can end up showing an empty list.
     */
    private void showComments(Message msg){
        CommentItemBean response = GsonUtil.fromJson((String) msg.obj, CommentItemBean.class);
        if (response != null && response.getCode() != 0) {
            onResponseError(response);
            return;
        }
        if (response != null){
            List<CommentItemBean.ListBean> resComments = response.getList();
            comments.clear();
            if (resComments != null) {
                comments.addAll(resComments);
            }
            Logger.info("onJsonGotSuccess: " + comments.size());
            commentAdapter.notifyDataSetChanged();
            // Records the current last visible row as the scroll listener's starting point.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * type is sent back as msg.what, so it must be a case the handler knows; the callers shown
     * pass 1, 3 or 4.
     */
    public void requestComments(final int type) {
        if (!isRequesting) {
            isRequesting = true;
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        String json;
                        // loading more continues after the comments already shown
                        if (type == 3) {
                            // The offset is the number of comments already loaded, for example 20
                            // shown means the next page is asked for starting at 20. The list is
                            // read here on the worker thread.
                            json = ApiClient.getInstance(getContext()).getUserComments(AppState.token, comments.size());
                        } else {
                            json = ApiClient.getInstance(getContext()).getUserComments(AppState.token, 0);
                        }

                        if (json == null || "".equals(json)) {
                            Message message = handler.obtainMessage(2);
                            handler.sendMessage(message);
                        } else {
                            Logger.info("json: " + json);
                            Message message = handler.obtainMessage(type);
                            message.obj = json;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = handler.obtainMessage(2);
                        handler.sendMessage(message);
                    }

                    // Cleared on success and on failure, after the message has been queued.
                    isRequesting = false;
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only valid after onCreateView has created commentAdapter.
     */
    public void setAdapterEditMode(Boolean editMode) {
        commentAdapter.setEditMode(editMode);
    }

    /**
     * Handles two actions from other screens: a request to open one item, and a report that a
     * comment was posted.
     */
    class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lequ.duanzi.ON_USER_CONTENT_REQUEST".equals(action)){
                // src_ch falls back to 0 when the extra is absent.
                int src_ch = intent.getIntExtra("src_ch", 0);
                String id = intent.getStringExtra("id");
                loadContent(src_ch, id);
            }else if ("com.lequ.duanzi.ON_USER_COMMENT_ADD_SUCCESS".equals(action)){
                String comment = intent.getStringExtra("comment");
                String cid = intent.getStringExtra("id");
                // The "bean" extra must hold a ListBean; any other type fails at this cast.
                ListBean bean = (ListBean) intent.getSerializableExtra("bean");
                String create_at = intent.getStringExtra("create_at");
                addComment(bean, comment, cid, create_at);
            }
        }
    }

    /**
     * Builds a list entry from the broadcast data and puts it at the top without asking the
     * server. A later load-more then skips the server's copy, because that copy has the same cid.
     */
    void addComment(ListBean item_bean, String comment, String cid, String create_at) {
        CommentItemBean.ListBean commentBean = new CommentItemBean.ListBean();
        commentBean.setCid(cid);
        commentBean.setSrc_ch(item_bean.getSrc_ch());
        commentBean.setContent(comment);
        commentBean.setBid(item_bean.getId());
        commentBean.setCreate_at(create_at);
        CommentItemBean.Info info = new CommentItemBean.Info();
        info.setText(item_bean.getText());
        info.setType(item_bean.getType());
        commentBean.setInfo(info);
        comments.add(0, commentBean);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered with the activity when the fragment is created and stays
        // registered until onDestroy, whether or not a view exists.
        receiver = new CommentReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.lequ.duanzi.ON_USER_CONTENT_REQUEST");
        intentFilter.addAction("com.lequ.duanzi.ON_USER_COMMENT_ADD_SUCCESS");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the same receiver object must be passed to
        // unregister it.
        getActivity().unregisterReceiver(receiver);
        // the next host gets a new fragment, not this one with views of a destroyed activity
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
