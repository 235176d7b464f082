/*
 * Attaches debounced click listeners to the WeChat and QQ login buttons, and each click goes to
 * the matching LoginActivity method.
 */
package com.galvolor.duanzishoushentucao;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_WeChat_login, "method 'onWxLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onWxLoginClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_QQ_login, "method 'onQQLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onQQLoginClick(v);
      }
    });
  }

  /**
   * No view fields are bound, so unbind has nothing to clear; the click listeners stay on the
   * buttons.
   */
  @Override
  public void unbind(T target) {
  }
}
