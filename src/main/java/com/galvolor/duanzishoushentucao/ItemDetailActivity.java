/*
 * Shows one item with its hot and regular comment lists in a RecyclerView and lets a signed-in
 * user post a comment. The adapter shares the hotComments and comments lists, so new rows appear
 * by appending to those lists and then calling an adapter notify method. Scrolling to the last row
 * or to row 0 calls fetchComments, which fetches a page on a background executor and posts the
 * body to the main-thread handler. appendComments then drops any page whose lastcid matches the
 * one already held. Posted comments enter the list only when the success broadcast reaches
 * CommentReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.galvolor.duanzishoushentucao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.galvolor.base.util.Logger;
import com.galvolor.base.util.ResourceUtil;
import com.galvolor.duanzishoushentucao.adapter.ItemDetailAdapter;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder;
import com.galvolor.duanzishoushentucao.base.CompatHomeKeyActivity;
import com.galvolor.duanzishoushentucao.bean.CommentBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;
import com.galvolor.duanzishoushentucao.util.ApiClient;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;
import com.galvolor.duanzishoushentucao.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailActivity extends CompatHomeKeyActivity {
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.etComment)
    EditText etComment;
    @Bind(R.id.tv_sendComment)
    TextView tv_sendComment;

    private ItemDetailAdapter adapter;

    private LinearLayoutManager layoutManager;

    private CommentReceiver commentReceiver;
    private IntentFilter filter;

    private ListBean listBean;
    private String itemId;

    /**
     * Cursor sent with each fetch. Each accepted page's lastcid replaces it, and the next response
     * is compared against it to spot a repeated page.
     */
    private String lastCid = "";
    /**
     * The same list instances are handed to the adapter in onCreate, so they must be changed in
     * place, never reassigned.
     */
    private List<CommentBean.ListBean> comments = new ArrayList<>();
    private List<CommentBean.ListBean> hotComments = new ArrayList<>();

    /**
     * Keeps fetchComments from starting overlapping requests; fetchComments and the handler set
     * and clear it on the main thread.
     */
    Boolean isLoading = false;
    /**
     * Last visible row seen by onScrolled; starting at -1 lets the first real position count as a
     * change.
     */
    int lastVisiblePosition = -1;
    /**
     * Created on the main thread along with the activity, so handleMessage runs there. what 1
     * carries a response body; what 2 means the body was null or empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String body = (String) msg.obj;
                    try {
                        // If parsing returns null, the loading row is just hidden; if it throws,
                        // control goes to the catch below.
                        CommentBean comment = GsonUtil.fromJson(body, CommentBean.class);
                        if (comment != null) {
                            appendComments(comment);
                        } else {
                            adapter.hideLoading();
                        }
                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ItemDetailActivity.this, "暂时没有新的评论", Toast.LENGTH_SHORT).show();
                        adapter.hideLoading();
                        // After a failure isLoading stays true for 3 seconds, so scroll events in
                        // that window start no new request.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info("reset loading");
                                isLoading = false;
                            }
                        }, 3000);
                    }

                    break;
                case 2:
                    adapter.hideLoading();
                    Toast.makeText(ItemDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("reset loading");
                            isLoading = false;
                        }
                    }, 3000);
                    break;
            }
        }
    };

    /**
     * CommentReceiver calls this with the text and id from the broadcast; the author is the
     * signed-in user taken from UserSessionManager.
     */
    void addLocalComment(String comment, String id) {
        CommentBean.ListBean newComment = new CommentBean.ListBean();
        newComment.setId(id);
        newComment.setContent(comment);
        newComment.setUser(UserSessionManager.getInstance(this).getUserBean().toCommentListUserBean());
        // When this is the first comment, its id becomes the cursor for the next fetch.
        if (comments.size() == 0) {
            lastCid = id;
        }
        // The newest local comment goes to the top of the regular list.
        comments.add(0, newComment);
        adapter.notifyNewComment();
    }

    private void appendComments(CommentBean bean) {
        // A response whose lastcid equals the held cursor counts as the same page again, so
        // nothing is appended and only the loading row is hidden.
        if (!lastCid.equals(bean.getLastcid())) {
            // The item count is taken before the lists grow and passed to notifyCommentsLoaded;
            // for example, with 8 rows before the append it receives 8.
            int position = adapter.getItemCount();
            lastCid = bean.getLastcid();
            List<CommentBean.ListBean> hot = bean.getHot();
            if (hot != null && hot.size() > 0) {
                hotComments.addAll(hot);
            }
            List<CommentBean.ListBean> items = bean.getData();
            if (items != null && items.size() > 0) {
                comments.addAll(items);
            }
            adapter.notifyCommentsLoaded(position);
        } else {
            adapter.hideLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail_layout);
        ButterKnife.bind(this);
        layoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // When ads exist, one is picked at random. Math.random() is in [0,1), so with 3 ads a draw
        // of 0.7 gives 2.1, which truncates to index 2.
        if (AdDataManager.getInstance(this).getAdList().size() > 0) {
            int pos = (int) (Math.random() * AdDataManager.getInstance(this).getAdList().size());
            // listBean is still null at this point; readIntentData later passes it to the adapter
            // through setListBean.
            adapter = new ItemDetailAdapter(this, listBean, hotComments, comments, AdDataManager.getInstance(this).getAdList().get(pos));
        } else {
            adapter = new ItemDetailAdapter(this, listBean, hotComments, comments, null);
        }
        mRecyclerView.setAdapter(adapter);

        // When a recycled row holds the player the manager currently tracks, that player is
        // released along with the row.
        mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder instanceof ItemHolder) {
                    ItemHolder itemHolder = (ItemHolder) holder;
                    if (itemHolder.mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            }
        });

        // Must run after the adapter exists, because readIntentData calls adapter.setListBean and
        // may append comments passed in the intent.
        readIntentData();
        initScrollListener();
        setupSendButton();

        commentReceiver = new CommentReceiver();
        filter = new IntentFilter();
        filter.addAction("com.lequ.duanzi.ON_USER_COMMENT_ADD_SUCCESS");
        registerReceiver(commentReceiver, filter);

        // Releases any player the manager still holds when this screen opens.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        Logger.info("Compre Context  " + ItemDetailActivity.this.toString());
    }

    public void setupSendButton() {
        tv_sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: signed in, not empty, at most 140 characters. The first
                // check that fails shows a toast and stops the send.
                if (!UserSessionManager.getInstance(getApplicationContext()).isLoggedIn()) {
                    Toast.makeText(getApplicationContext(), ResourceUtil.getStringResId(getApplicationContext(), "tips_add_comment_faled_code1"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etComment.getText() == null || etComment.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), ResourceUtil.getStringResId(getApplicationContext(), "tips_comment_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etComment.getText().length() > 140) {
                    Toast.makeText(getApplicationContext(), ResourceUtil.getStringResId(getApplicationContext(), "tips_comment_too_long"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Posting is asynchronous. The field is cleared at once, and the comment appears
                // in the list only after CommentReceiver gets the success broadcast.
                UserSessionManager.getInstance(getApplicationContext()).addCommentAsync(listBean, etComment.getText().toString());
                etComment.setText("");
                hideKeyboard();
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than always hiding it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initScrollListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                switch (newState) {
                    // Fresco image loading pauses while the user drags and resumes once the list
                    // is idle or settling; the isPaused checks keep each call from being repeated.
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isPaused()) com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isPaused()) com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().pause();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Acting only when the last visible row changes means a stream of scroll events at
                // one position does not refetch.
                if (lastVisiblePosition != layoutManager.findLastVisibleItemPosition()) {
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Fetches when the last row is visible, for example row 11 of 12, or when row
                    // 0 is the last visible row.
                    if (lastVisiblePosition + 1 == adapter.getItemCount() || lastVisiblePosition == 0) {
                        Logger.info("getdata from scrolled");

                        // Always asks for more comments; the isLoading check in fetchComments
                        // absorbs repeated triggers.
                        fetchComments(true);
                    }
                }
            }
        });
    }

    private void fetchComments(final Boolean loadMore) {
        Logger.info("getDataFromNet " + isLoading);
        // Calls made while a request is in flight are dropped.
        if (!isLoading) {
            adapter.showLoading();
            isLoading = true;
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {

                    // Blocking network call on the executor thread; its result returns to the main
                    // thread through the handler.
                    String body = ApiClient.getInstance(getApplicationContext()).getComments(itemId, listBean.getSrc_ch(), loadMore, lastCid);

                    // A null or empty body is reported as what 2 instead of being passed on for
                    // parsing.
                    if (body != null && !"".equals(body)) {
                        Message msg = handler.obtainMessage(1);
                        msg.obj = body;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(2);
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    private void readIntentData() {
        Intent intent = getIntent();
        listBean = (ListBean) intent.getSerializableExtra("bean");
        // A missing bean shows a toast and finishes the activity; itemId is set only in this
        // branch.
        if (listBean != null) {
            itemId = listBean.getId();
            adapter.setListBean(listBean);
            Logger.logInfo("mytest", "id:" + listBean.getId() + " src_ch:" + listBean.getSrc_ch());
            // Comments passed along with the item are shown at once, and their lastcid becomes the
            // cursor for later fetches.
            CommentBean commentBean = (CommentBean) intent.getSerializableExtra("comment");
            if (commentBean != null) {
                appendComments(commentBean);
            }
        } else {
            Toast.makeText(this, "数据错误！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(commentReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When onBackPressd() returns true, the back press stops here and the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        // Reached only when the manager did not consume the back press; the player is released
        // before the activity closes.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onBackPressed();
    }

    @OnClick(R.id.tvBack)
    public void onTvBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    class CommentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the comment-added action is handled; its comment and id extras go to
            // addLocalComment.
            if ("com.lequ.duanzi.ON_USER_COMMENT_ADD_SUCCESS".equals(intent.getAction())) {
                String comment = intent.getStringExtra("comment");
                String id = intent.getStringExtra("id");
                addLocalComment(comment, id);
            }
        }
    }
}
