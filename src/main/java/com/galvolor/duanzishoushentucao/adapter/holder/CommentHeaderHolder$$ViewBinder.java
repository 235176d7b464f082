/*
 * Binds the single comment_header TextView into a CommentHeaderHolder and sets it back to null on
 * unbind.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvolor.duanzishoushentucao.R;

public class CommentHeaderHolder$$ViewBinder<T extends CommentHeaderHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.comment_header = finder.castView(finder.findRequiredView(source, R.id.comment_header, "field 'comment_header'"), R.id.comment_header, "field 'comment_header'");
    }

    @Override public void unbind(T target) {
        target.comment_header = null;
    }
}
