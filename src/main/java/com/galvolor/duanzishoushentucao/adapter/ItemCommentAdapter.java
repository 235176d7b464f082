/*
 * Binds the user's comments followed by one footer row. The footer's holder is remembered so
 * onLoadEnd can stop its spinner without a rebind, and the loading flag is replayed whenever the
 * footer binds again. setData and setEditMode refresh every row, and edit mode is pushed onto each
 * comment holder as it binds.
 */
package com.galvolor.duanzishoushentucao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.adapter.holder.FootViewHolder;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemCommentHolder;
import com.galvolor.duanzishoushentucao.bean.CommentItemBean;

import java.util.List;

/**
 * The user's own comments, one row each, and a loading footer at the end.
 */
public class ItemCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_FOOT = 1;

    private Context context;
    private List<CommentItemBean.ListBean> comments;
    private Boolean editMode = false;
    private Boolean loading = true;
    /**
     * Null until the footer first binds.
     */
    private FootViewHolder footHolder;

    public ItemCommentAdapter(Context context, List<CommentItemBean.ListBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * Called after more comments were appended, so more may follow and the footer shows loading
     * again.
     */
    public void setData(List<CommentItemBean.ListBean> comments) {
        this.comments = comments;
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * Edit mode: every row shows its selection box.
     */
    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Stops the spinner now if the footer has been bound, and through the loading flag on its next
     * bind.
     */
    public void onLoadEnd() {
        loading = false;
        if (footHolder != null) {
            footHolder.hideLoading();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows it.
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index comments.size(), for example 3 when there are three comments.
        return position == comments.size() ? TYPE_FOOT : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOT) {
            return new FootViewHolder(inflater.inflate(R.layout.item_foot_layout, parent, false));
        }
        return new ItemCommentHolder(inflater.inflate(R.layout.item_mine_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemCommentHolder) {
            ItemCommentHolder commentHolder = (ItemCommentHolder) holder;
            // Set before bindData so the holder draws with the current mode. false is passed as
            // bindData's second argument.
            commentHolder.editMode = editMode;
            commentHolder.bindData(comments.get(position), false);
        } else {
            footHolder = (FootViewHolder) holder;
            footHolder.bindLoading(loading);
        }
    }
}
