/*
 * Wires StartAdActivity's annotated view fields to the views of its layout. bind looks up each id
 * in source, casts the view and stores it in the matching field, and gives the skip layout a
 * debounced click listener that forwards to on_ll_ad_skipColockClick. unbind clears the same four
 * fields so the activity no longer holds the views.
 */
package com.galvolor.duanzishoushentucao;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

public class StartAdActivity$$ViewBinder<T extends StartAdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description text when an id is missing, so the layout
    // must contain all four views.
    view = finder.<SimpleDraweeView>findRequiredView(source, R.id.sdv_ad_Start_img, "field 'sdv_ad_Start_img'");
    target.sdv_ad_Start_img = finder.castView(view, R.id.sdv_ad_Start_img, "field 'sdv_ad_Start_img'");
    view = finder.<LinearLayout>findRequiredView(source, R.id.ll_ad_skipColock, "field 'll_ad_skipColock' and method 'on_ll_ad_skipColockClick'");
    target.ll_ad_skipColock = finder.castView(view, R.id.ll_ad_skipColock, "field 'll_ad_skipColock'");
    // DebouncingOnClickListener ignores further clicks until a runnable it posts re-enables it, so
    // rapid repeated taps call the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.on_ll_ad_skipColockClick(v);
      }
    });
    view = finder.<TextView>findRequiredView(source, R.id.tv_ad_time, "field 'tv_ad_time'");
    target.tv_ad_time = finder.castView(view, R.id.tv_ad_time, "field 'tv_ad_time'");
    view = finder.<TextView>findRequiredView(source, R.id.tv_ad_time_btn, "field 'tv_ad_time_btn'");
    target.tv_ad_time_btn = finder.castView(view, R.id.tv_ad_time_btn, "field 'tv_ad_time_btn'");
  }

  @Override public void unbind(T target) {
    target.sdv_ad_Start_img = null;
    target.ll_ad_skipColock = null;
    target.tv_ad_time = null;
    target.tv_ad_time_btn = null;
  }
}
