/*
 * Binds the comment list, send label and comment field of an ItemDetailActivity by id, casting
 * each view to its field type, and sends clicks on the back view through a debounced listener to
 * onTvBackClick. unbind clears the three view fields; the back view's listener stays set on the
 * view.
 */
package com.galvolor.duanzishoushentucao;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ItemDetailActivity$$ViewBinder<T extends ItemDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_sendComment, "field 'tv_sendComment'");
    target.tv_sendComment = finder.castView(view, R.id.tv_sendComment, "field 'tv_sendComment'");
    view = finder.findRequiredView(source, R.id.etComment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.etComment, "field 'etComment'");
    // The back view has no field; it is looked up only to attach the click handler.
    view = finder.findRequiredView(source, R.id.tvBack, "method 'onTvBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onTvBackClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.tv_sendComment = null;
    target.etComment = null;
  }
}
