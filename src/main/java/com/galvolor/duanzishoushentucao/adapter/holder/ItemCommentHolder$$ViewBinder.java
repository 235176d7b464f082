/*
 * Copies the six views an ItemCommentHolder needs from the source into the target's
 * package-visible fields, looking each one up by resource id and casting it to the field's type;
 * unbind sets the same six fields back to null.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.duanzishoushentucao.R;

// Generated code from Butter Knife. Do not modify!
public class ItemCommentHolder$$ViewBinder<T extends ItemCommentHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from the source, and the description string names
   * the field in that error. A layout lacking any of these views therefore fails here, not later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.sdvUserHead, "field 'sdvUserHead'");
    target.sdvUserHead = finder.castView(view, R.id.sdvUserHead, "field 'sdvUserHead'");
    view = finder.findRequiredView(source, R.id.tvCommentTime, "field 'tvCommentTime'");
    target.tvCommentTime = finder.castView(view, R.id.tvCommentTime, "field 'tvCommentTime'");
    view = finder.findRequiredView(source, R.id.tvCommentDetail, "field 'tvCommentDetail'");
    target.tvCommentDetail = finder.castView(view, R.id.tvCommentDetail, "field 'tvCommentDetail'");
    view = finder.findRequiredView(source, R.id.tvTitleDetail, "field 'tvTitleDetail'");
    target.tvTitleDetail = finder.castView(view, R.id.tvTitleDetail, "field 'tvTitleDetail'");
    view = finder.findRequiredView(source, R.id.comment_edit_checkbox, "field 'comment_edit_checkbox'");
    target.comment_edit_checkbox = finder.castView(view, R.id.comment_edit_checkbox, "field 'comment_edit_checkbox'");
  }

  /**
   * Clears every field that bind assigned, so the holder no longer refers to the views.
   */
  @Override public void unbind(T target) {
    target.tvUserName = null;
    target.sdvUserHead = null;
    target.tvCommentTime = null;
    target.tvCommentDetail = null;
    target.tvTitleDetail = null;
    target.comment_edit_checkbox = null;
  }
}
