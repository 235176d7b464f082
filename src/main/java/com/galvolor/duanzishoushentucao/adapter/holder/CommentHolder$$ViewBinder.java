/*
 * Connects the ten views of a comment row to CommentHolder's fields. Each is found by id in
 * source, which must contain it, then cast to the field's declared type: SimpleDraweeView,
 * TextView, CheckBox or LinearLayout. unbind sets every one of those fields back to null.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.duanzishoushentucao.R;

public class CommentHolder$$ViewBinder<T extends CommentHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the row view that CommentHolder's constructor passes to ButterKnife.bind. A
     * missing id or a view of another type fails with a message naming the field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.sdvUserHead = finder.castView(finder.findRequiredView(source, R.id.sdvUserHead, "field 'sdvUserHead'"), R.id.sdvUserHead, "field 'sdvUserHead'");
        target.tvUserSex = finder.castView(finder.findRequiredView(source, R.id.tvUserSex, "field 'tvUserSex'"), R.id.tvUserSex, "field 'tvUserSex'");
        target.tvUserName = finder.castView(finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'"), R.id.tvUserName, "field 'tvUserName'");
        target.tvZan = finder.castView(finder.findRequiredView(source, R.id.tvZan, "field 'tvZan'"), R.id.tvZan, "field 'tvZan'");
        // cbZan and tvZan are public on the holder, so code outside it can reach the like controls
        // after binding.
        target.cbZan = finder.castView(finder.findRequiredView(source, R.id.cbZan, "field 'cbZan'"), R.id.cbZan, "field 'cbZan'");
        target.levelA = finder.castView(finder.findRequiredView(source, R.id.levelA, "field 'levelA'"), R.id.levelA, "field 'levelA'");
        target.tvUserTotalCommentLike = finder.castView(finder.findRequiredView(source, R.id.tvUserTotalCommentLike, "field 'tvUserTotalCommentLike'"), R.id.tvUserTotalCommentLike, "field 'tvUserTotalCommentLike'");
        target.tvCommentText = finder.castView(finder.findRequiredView(source, R.id.tvCommentText, "field 'tvCommentText'"), R.id.tvCommentText, "field 'tvCommentText'");
        target.tvCommentImage = finder.castView(finder.findRequiredView(source, R.id.tvCommentImage, "field 'tvCommentImage'"), R.id.tvCommentImage, "field 'tvCommentImage'");
        target.levelB = finder.castView(finder.findRequiredView(source, R.id.levelB, "field 'levelB'"), R.id.levelB, "field 'levelB'");
    }

    /**
     * Nulls the same ten fields bind set, in the same order, so the holder no longer references
     * the row's views.
     */
    @Override public void unbind(T target) {
        target.sdvUserHead = null;
        target.tvUserSex = null;
        target.tvUserName = null;
        target.tvZan = null;
        target.cbZan = null;
        target.levelA = null;
        target.tvUserTotalCommentLike = null;
        target.tvCommentText = null;
        target.tvCommentImage = null;
        target.levelB = null;
    }
}
