/*
 * Binds the loading_ll LinearLayout to FootViewHolder's field named loading; error messages name
 * the field, not the id, so a missing view reports 'loading'.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galvolor.duanzishoushentucao.R;

public class FootViewHolder$$ViewBinder<T extends FootViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.loading = finder.castView(finder.findRequiredView(source, R.id.loading_ll, "field 'loading'"), R.id.loading_ll, "field 'loading'");
    }

    @Override public void unbind(T target) {
        target.loading = null;
    }
}
