/*
 * Looks up the pager and tab strip by id in the source, casts each to its field's type and assigns
 * it to the target. unbind clears both fields so the target no longer holds the views.
 */
package com.galvolor.duanzishoushentucao;

import android.view.View;

import butterknife.ButterKnife;

public class BigImageActivity$$ViewBinder<T extends BigImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager_image, "field 'photoViewPager'");
    target.photoViewPager = finder.castView(view, R.id.viewpager_image, "field 'photoViewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
  }

  @Override
  public void unbind(T target) {
    target.photoViewPager = null;
    target.tabLayout = null;
  }
}
