/*
 * Lays out one item and its comments as a flat list. getItem walks a position past the item row,
 * the optional ad row and each non-empty section (header plus comments), and both getItemViewType
 * and onBindViewHolder build on it. Counts are recomputed from the shared lists on every call, so
 * after the activity changes a list it must call the matching notify method here. Loading state
 * lives in a flag plus the last bound footer holder.
 */
package com.galvolor.duanzishoushentucao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.adapter.holder.AdItemHolder;
import com.galvolor.duanzishoushentucao.adapter.holder.CommentHeaderHolder;
import com.galvolor.duanzishoushentucao.adapter.holder.CommentHolder;
import com.galvolor.duanzishoushentucao.adapter.holder.FootViewHolder;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder;
import com.galvolor.duanzishoushentucao.bean.AdItemBean;
import com.galvolor.duanzishoushentucao.bean.CommentBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.util.SysInfoUtil;

import java.util.List;

/**
 * Detail rows, top to bottom: the item, the ad (when there is one), "热门评论" with the hot
 * comments, "最新评论" with the latest comments, and a loading footer. A section without
 * comments has no header either. The comment lists are the activity's own.
 */
public class ItemDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_COMMENT = 3;
    private static final int TYPE_FOOT = 4;

    private Context context;
    private ListBean listBean;
    private List<CommentBean.ListBean> hotComments;
    private List<CommentBean.ListBean> comments;
    private AdItemBean adItem;
    /**
     * Starts false, unlike the list adapters, so the footer shows no spinner until showLoading.
     */
    private Boolean loading = false;
    /**
     * The last bound footer, which showLoading and hideLoading update in place.
     */
    private FootViewHolder footHolder;

    public ItemDetailAdapter(Context context, ListBean listBean, List<CommentBean.ListBean> hotComments,
                             List<CommentBean.ListBean> comments, AdItemBean adItem) {
        this.context = context;
        this.listBean = listBean;
        this.hotComments = hotComments;
        this.comments = comments;
        this.adItem = adItem;
    }

    /**
     * Replaces the item and rebinds every row.
     */
    public void setListBean(ListBean listBean) {
        this.listBean = listBean;
        notifyDataSetChanged();
    }

    /**
     * Updates the footer now if it was bound, and through the loading flag on its next bind.
     */
    public void showLoading() {
        loading = true;
        if (footHolder != null) {
            footHolder.showLoading();
        }
    }

    public void hideLoading() {
        loading = false;
        if (footHolder != null) {
            footHolder.hideLoading();
        }
    }

    /**
     * One comment was put at the front of the latest comments; with it the section may have just
     * appeared, header included.
     */
    public void notifyNewComment() {
        // Position of the latest-comments header: the item row, the ad row if any, then the hot
        // section. With an ad and 3 hot comments it is 1 + 1 + 4 = 6.
        int headerPosition = 1 + (adItem != null ? 1 : 0) + sectionSize(hotComments);
        // Must run after the comment is in the list. A size of 1 means the section was empty
        // before, so the header and the comment (6 and 7 above) are both new.
        if (comments.size() == 1) {
            notifyItemRangeInserted(headerPosition, 2);
        } else {
            // Otherwise only the new first comment, just below the header, is inserted.
            notifyItemInserted(headerPosition + 1);
        }
    }

    /**
     * A page of comments was added; itemCountBefore is getItemCount() from before. Hot comments go
     * in above the latest ones, so every row below the item is rebound, and the rows beyond the old
     * count are new. The item row is left alone, so a playing video goes on.
     */
    public void notifyCommentsLoaded(int itemCountBefore) {
        loading = false;
        // Rows 1 to itemCountBefore - 1, old footer included, are rebound. With 5 rows before,
        // rows 1-4 change.
        notifyItemRangeChanged(1, itemCountBefore - 1);
        // If the count is now 9, rows 5-8 are inserted.
        notifyItemRangeInserted(itemCountBefore, getItemCount() - itemCountBefore);
    }

    private int sectionSize(List<CommentBean.ListBean> section) {
        // A non-empty section adds a header row and an empty one adds nothing. For example, 3
        // comments take 4 rows.
        return section.size() > 0 ? section.size() + 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The item row and the footer are always counted, so the count is at least 2.
        return 1 + (adItem != null ? 1 : 0) + sectionSize(hotComments) + sectionSize(comments) + 1;
    }

    /**
     * The row at a position: the ListBean, the AdItemBean, a header title (String), a
     * CommentBean.ListBean, or null for the footer.
     */
    private Object getItem(int position) {
        // The footer is checked first, so a position past the last real row never reaches a
        // section lookup.
        if (position == getItemCount() - 1) {
            return null;
        }
        if (position == 0) {
            return listBean;
        }
        // p counts rows after the item. Each block either claims p or subtracts its size and
        // passes the rest on. With an ad, 2 hot and 3 latest comments, position 5 leaves p = 3
        // after the ad and 0 after the hot section, which gives the latest header.
        int p = position - 1;
        if (adItem != null) {
            if (p == 0) {
                return adItem;
            }
            p--;
        }
        if (hotComments.size() > 0) {
            if (p == 0) {
                return "热门评论";
            }
            if (p <= hotComments.size()) {
                return hotComments.get(p - 1);
            }
            // Subtracts the hot header plus the hot comments.
            p -= hotComments.size() + 1;
        }
        if (p == 0) {
            return "最新评论";
        }
        // Reached only when the latest section is non-empty, because every other position was
        // caught by the footer check.
        return comments.get(p - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first: the ListBean is null until setListBean, and null stands for the footer.
        if (position == 0) {
            return TYPE_ITEM;
        }
        Object item = getItem(position);
        if (item == null) {
            return TYPE_FOOT;
        } else if (item instanceof AdItemBean) {
            return TYPE_AD;
        } else if (item instanceof String) {
            return TYPE_HEADER;
        }
        return TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_ITEM:
                return new ItemHolder(inflater.inflate(R.layout.item_layout, parent, false), new TxVideoPlayerController(context));
            case TYPE_AD:
                return new AdItemHolder(inflater.inflate(R.layout.item_ad_layout, parent, false));
            case TYPE_HEADER:
                return new CommentHeaderHolder(inflater.inflate(R.layout.item_comment_header_layout, parent, false));
            case TYPE_COMMENT:
                return new CommentHolder(inflater.inflate(R.layout.item_comment_layout, parent, false));
            default:
                return new FootViewHolder(inflater.inflate(R.layout.item_foot_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Looked up once. Only header and comment rows use it; the item and ad rows bind from the
        // fields directly.
        Object item = getItem(position);
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bindItem(listBean, SysInfoUtil.getSystemNetworkType() == 1);
        } else if (holder instanceof AdItemHolder) {
            ((AdItemHolder) holder).bindItem(adItem);
        } else if (holder instanceof CommentHeaderHolder) {
            ((CommentHeaderHolder) holder).comment_header.setText((String) item);
        } else if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).bindComment((CommentBean.ListBean) item);
        } else {
            footHolder = (FootViewHolder) holder;
            // Replays the loading flag so a recycled footer matches the last showLoading or
            // hideLoading.
            footHolder.bindLoading(loading);
        }
    }
}
