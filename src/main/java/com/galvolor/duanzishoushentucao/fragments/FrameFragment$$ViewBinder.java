/*
 * Binds FrameFragment's tab layout, view pager and title bar from an inflated view. Each view is
 * looked up by id as required, cast to its field type and assigned, and unbind sets all three
 * fields back to null.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galvolor.duanzishoushentucao.R;

public class FrameFragment$$ViewBinder<T extends com.galvolor.duanzishoushentucao.fragments.FrameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout, so all three ids must be present.
    view = finder.findRequiredView(source, R.id.tlMainActivity, "field 'tlMainActivity'");
    target.tlMainActivity = finder.castView(view, R.id.tlMainActivity, "field 'tlMainActivity'");
    view = finder.findRequiredView(source, R.id.vpMainActivity, "field 'vpMainActivity'");
    target.vpMainActivity = finder.castView(view, R.id.vpMainActivity, "field 'vpMainActivity'");
    view = finder.findRequiredView(source, R.id.main_title, "field 'main_title'");
    target.main_title = finder.castView(view, R.id.main_title, "field 'main_title'");
  }

  @Override public void unbind(T target) {
    target.tlMainActivity = null;
    target.vpMainActivity = null;
    target.main_title = null;
  }
}
