/*
 * Maps adapter positions onto an item list interleaved with ads and followed by a footer. adCount
 * decides how many ads fit, and getItemViewType puts them at every sixth position.
 * onBindViewHolder shifts the position back by the ads already passed to find the item. The footer
 * holder is kept so onLoadFinished can hide its spinner at once, and the loading flag carries the
 * same state into later rebinds.
 */
package com.galvolor.duanzishoushentucao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.adapter.holder.AdItemHolder;
import com.galvolor.duanzishoushentucao.adapter.holder.FootViewHolder;
import com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder;
import com.galvolor.duanzishoushentucao.bean.AdItemBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed rows: the items, one ad after every AD_INTERVAL items while ads are shown and there are
 * any, and a loading footer at the end. The lists are the caller's own, so its changes show after
 * a notify.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_FOOT = 2;
    private static final int AD_INTERVAL = 5;

    private Context context;
    private List<ListBean> listBeans;
    private List<AdItemBean> adItems;
    private Boolean showAds = false;
    private Boolean editMode = false;
    private Boolean loading = true;
    /**
     * The last footer holder bound. It stays null until the footer has been shown once.
     */
    private FootViewHolder footHolder;

    public ItemAdapter(Context context, List<ListBean> listBeans, List<AdItemBean> adItems) {
        this.context = context;
        this.listBeans = listBeans;
        this.adItems = adItems;
    }

    public ItemAdapter(Context context, List<ListBean> listBeans) {
        this(context, listBeans, new ArrayList<AdItemBean>());
    }

    /**
     * Ad positions depend on showAds, so every row is refreshed.
     */
    public void setShowAds(Boolean showAds) {
        this.showAds = showAds;
        notifyDataSetChanged();
    }

    /**
     * Edit mode is copied onto each ItemHolder at bind time, hence the full refresh.
     */
    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setData(List<ListBean> listBeans) {
        this.listBeans = listBeans;
        notifyDataSetChanged();
    }

    /**
     * Called after more items were appended, so more may follow and the footer shows loading again.
     */
    public void updateData(List<ListBean> listBeans) {
        // loading is reset before the notify so the rebound footer shows the spinner.
        this.listBeans = listBeans;
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * Hides the footer's loading row until new items arrive.
     */
    public void onLoadFinished() {
        loading = false;
        if (footHolder != null) {
            footHolder.hideLoading();
        }
    }

    /**
     * Ad k follows item (k + 1) * AD_INTERVAL, so every ad shown has a full run of items before it.
     */
    private int adCount() {
        if (!showAds) {
            return 0;
        }
        // Both limits apply. 12 items with 3 ads gives min(3, 12 / 5) = 2, and 4 items gives 0
        // because no full run of five exists.
        return Math.min(adItems.size(), listBeans.size() / AD_INTERVAL);
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, which is present even when there are no items.
        return listBeans.size() + adCount() + 1;
    }

    /**
     * With AD_INTERVAL 5: positions 0-4 are items 0-4, 5 is ad 0, 6-10 are items 5-9, 11 is ad 1.
     */
    @Override
    public int getItemViewType(int position) {
        // The footer is checked first so the last row is never taken for an ad.
        if (position == getItemCount() - 1) {
            return TYPE_FOOT;
        }
        // Every sixth position is an ad slot only while ads remain. With adCount 1, position 11 is
        // an item.
        if (position % (AD_INTERVAL + 1) == AD_INTERVAL && position / (AD_INTERVAL + 1) < adCount()) {
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_AD) {
            return new AdItemHolder(inflater.inflate(R.layout.item_ad_layout, parent, false));
        } else if (viewType == TYPE_FOOT) {
            return new FootViewHolder(inflater.inflate(R.layout.item_foot_layout, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_layout, parent, false), new TxVideoPlayerController(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // Items before this position: all of them except the ads already passed.
            int adsBefore = Math.min(adCount(), (position + 1) / (AD_INTERVAL + 1));
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.editable = editMode;
            // With two ads shown, position 12 gives adsBefore = min(2, 13 / 6) = 2, so item 10 is
            // bound. bindData also gets true and whether SysInfoUtil's network type equals 1.
            itemHolder.bindData(listBeans.get(position - adsBefore), true, SysInfoUtil.getSystemNetworkType() == 1);
        } else if (holder instanceof AdItemHolder) {
            ((AdItemHolder) holder).bindItem(adItems.get(position / (AD_INTERVAL + 1)));
        } else {
            // Kept for onLoadFinished. Binding also applies the current loading flag, so a
            // recycled footer shows the right state.
            footHolder = (FootViewHolder) holder;
            footHolder.bindLoading(loading);
        }
    }
}
