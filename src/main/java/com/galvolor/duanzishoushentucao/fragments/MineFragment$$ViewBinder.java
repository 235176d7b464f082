/*
 * Connects MineFragment's view fields and its login click handler to the views of an inflated
 * layout, and clears those fields again. bind finds each view by its resource id inside the
 * source, casts it to the field's type and assigns it. It then gives the login button a click
 * listener that forwards to onLoginClick. unbind nulls exactly the fields that bind set.
 * MineFragment reaches these methods through ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView, so each new view needs a fresh bind before its fields are
 * used.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.base.CustomViewPager;

public class MineFragment$$ViewBinder<T extends com.galvolor.duanzishoushentucao.fragments.MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if the layout lacks one of these ids, the Finder fails and the
   * quoted text names the field that could not be bound, so the layout and the field list must
   * change together.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbarlogin, "field 'toolbarlogin'");
    target.toolbarlogin = finder.castView(view, R.id.toolbarlogin, "field 'toolbarlogin'");
    // The layout id main_content feeds the field vpMine; the description names the field, not the
    // id.
    view = finder.findRequiredView(source, R.id.main_content, "field 'vpMine'");
    target.vpMine = finder.castView(view, R.id.main_content, "field 'vpMine'");
    view = finder.findRequiredView(source, R.id.ll_login, "field 'll_login'");
    target.ll_login = finder.castView(view, R.id.ll_login, "field 'll_login'");
    view = finder.findRequiredView(source, R.id.ll_nologin, "field 'll_nologin'");
    target.ll_nologin = finder.castView(view, R.id.ll_nologin, "field 'll_nologin'");
    view = finder.findRequiredView(source, R.id.tvMineUserName, "field 'tvMineUserName'");
    target.tvMineUserName = finder.castView(view, R.id.tvMineUserName, "field 'tvMineUserName'");
    view = finder.findRequiredView(source, R.id.sdvUserHead, "field 'sdvUserHead'");
    target.sdvUserHead = finder.castView(view, R.id.sdvUserHead, "field 'sdvUserHead'");
    view = finder.findRequiredView(source, R.id.mine_edit_bar, "field 'mine_edit_bar'");
    target.mine_edit_bar = finder.castView(view, R.id.mine_edit_bar, "field 'mine_edit_bar'");
    view = finder.findRequiredView(source, R.id.mine_edit_btn, "field 'mine_edit_btn'");
    target.mine_edit_btn = finder.castView(view, R.id.mine_edit_btn, "field 'mine_edit_btn'");
    view = finder.findRequiredView(source, R.id.btn_collection, "field 'btn_collection'");
    target.btn_collection = finder.castView(view, R.id.btn_collection, "field 'btn_collection'");
    view = finder.findRequiredView(source, R.id.btn_comment, "field 'btn_comment'");
    target.btn_comment = finder.castView(view, R.id.btn_comment, "field 'btn_comment'");
    view = finder.findRequiredView(source, R.id.mine_showType_text, "field 'mine_showType_text'");
    target.mine_showType_text = finder.castView(view, R.id.mine_showType_text, "field 'mine_showType_text'");
    view = finder.findRequiredView(source, R.id.mine_cancel_btn, "field 'mine_cancel_btn'");
    target.mine_cancel_btn = finder.castView(view, R.id.mine_cancel_btn, "field 'mine_cancel_btn'");
    view = finder.findRequiredView(source, R.id.mine_delete_btn, "field 'mine_delete_btn'");
    target.mine_delete_btn = finder.castView(view, R.id.mine_delete_btn, "field 'mine_delete_btn'");
    // btnLogin has no field in the fragment; the view is looked up only to attach the click
    // handler, and the description names the method instead.
    view = finder.findRequiredView(source, R.id.btnLogin, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a quick double tap calls onLoginClick once.
        @Override public void doClick(
          View v
        ) {
          target.onLoginClick(v);
        }
      });
  }

  /**
   * Only the fields are cleared; the login button keeps its listener until the next bind replaces
   * it with a new one.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarlogin = null;
    target.vpMine = null;
    target.ll_login = null;
    target.ll_nologin = null;
    target.tvMineUserName = null;
    target.sdvUserHead = null;
    target.mine_edit_bar = null;
    target.mine_edit_btn = null;
    target.btn_collection = null;
    target.btn_comment = null;
    target.mine_showType_text = null;
    target.mine_cancel_btn = null;
    target.mine_delete_btn = null;
  }
}
