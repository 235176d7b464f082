/*
 * Footer row of a list that shows or hides its loading layout; bindLoading maps a boolean to
 * showLoading or hideLoading.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvolor.duanzishoushentucao.R;

/**
 * 尾部的加载布局
 */
public class FootViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.loading_ll)
    LinearLayout loading;

    public FootViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden loading layout takes no space in the footer.
     */
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * The footer as its adapter's loading state has it.
     */
    public void bindLoading(boolean shown) {
        if (shown) {
            showLoading();
        } else {
            hideLoading();
        }
    }
}
