/*
 * Connects the ad row's views to an AdItemHolder. bind finds each required view by id in source,
 * casts it to its field's type and assigns it, and unbind sets the same five fields back to null.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.duanzishoushentucao.R;

/**
 * bind and unbind cover the same five fields, so a view field added to the holder must be added to
 * both.
 */
public class AdItemHolder$$ViewBinder<T extends AdItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.ad_icon = finder.castView(finder.findRequiredView(source, R.id.ad_icon, "field 'ad_icon'"), R.id.ad_icon, "field 'ad_icon'");
        target.ad_title = finder.castView(finder.findRequiredView(source, R.id.ad_title, "field 'ad_title'"), R.id.ad_title, "field 'ad_title'");
        target.ad_des = finder.castView(finder.findRequiredView(source, R.id.ad_des, "field 'ad_des'"), R.id.ad_des, "field 'ad_des'");
        target.ad_img = finder.castView(finder.findRequiredView(source, R.id.ad_img, "field 'ad_img'"), R.id.ad_img, "field 'ad_img'");
        // ad_down_btn is cast to a TextView, matching its field; the two images are
        // SimpleDraweeViews.
        target.ad_down_btn = finder.castView(finder.findRequiredView(source, R.id.ad_down_btn, "field 'ad_down_btn'"), R.id.ad_down_btn, "field 'ad_down_btn'");
    }

    @Override public void unbind(T target) {
        target.ad_icon = null;
        target.ad_title = null;
        target.ad_des = null;
        target.ad_img = null;
        target.ad_down_btn = null;
    }
}
