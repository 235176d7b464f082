/*
 * Binds GuanZhuFragment's two buttons and toolbar from an inflated view and wires both buttons to
 * the fragment's single onClick handler. unbind sets the three fields back to null.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvolor.duanzishoushentucao.R;

public class GuanZhuFragment$$ViewBinder<T extends com.galvolor.duanzishoushentucao.fragments.GuanZhuFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onClick'");
    target.btn1 = finder.castView(view, R.id.btn1, "field 'btn1'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick once. The clicked view is passed on so
    // onClick can tell btn1 from btn2.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onClick'");
    target.btn2 = finder.castView(view, R.id.btn2, "field 'btn2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Only the fields are cleared here. The click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.btn1 = null;
    target.btn2 = null;
    target.toolbar = null;
  }
}
