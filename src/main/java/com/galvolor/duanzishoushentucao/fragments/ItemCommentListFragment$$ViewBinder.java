/*
 * Looks up the recycler view and the swipe-refresh layout inside the source view, casts them and
 * stores them in the fragment's fields. unbind sets both fields back to null, so the fragment
 * stops holding those views.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.galvolor.duanzishoushentucao.R;

public class ItemCommentListFragment$$ViewBinder<T extends com.galvolor.duanzishoushentucao.fragments.ItemCommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so a missing widget shows up at bind time.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'");
    target.mSwipeRefreshWidget = finder.castView(view, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshWidget = null;
  }
}
