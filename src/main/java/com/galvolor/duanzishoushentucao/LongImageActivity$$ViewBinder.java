/*
 * Binds the long-image screen's two views into the activity and routes taps on the large image
 * view to its close handler. unbind clears both fields again.
 */
package com.galvolor.duanzishoushentucao;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.largeimage.LargeImageView;

public class LongImageActivity$$ViewBinder<T extends LongImageActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent, so the layout must contain both views. One
        // view object serves as both the field and the listener's source.
        view = finder.findRequiredView(source, R.id.liv_longimage, "field 'largeImageView' and method 'onLongImageClick'");
        target.largeImageView = finder.castView(view, R.id.liv_longimage, "field 'largeImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onLongImageClick();
            }
        });
        target.iv_longimage = finder.castView(finder.findRequiredView(source, R.id.iv_longimage, "field 'iv_longimage'"), R.id.iv_longimage, "field 'iv_longimage'");
    }

    @Override public void unbind(T target) {
        target.largeImageView = null;
        target.iv_longimage = null;
    }
}
