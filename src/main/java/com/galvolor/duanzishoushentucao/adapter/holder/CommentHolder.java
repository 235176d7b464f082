/*
 * Fills a comment row from a CommentBean.ListBean: like count and state, the commenter's avatar,
 * name, sex badge and total comment likes, and the comment text. bindComment delegates to
 * bindUserInfo, which calls bindLikeState right after setting the count. bindLikeState is public
 * so it can also be run on its own to refresh the like display. Two flags drive that display: like
 * adds one to the shown count and locks the checkbox, while isZan colors and disables the counter
 * and also locks the checkbox.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.bean.CommentBean;

public class CommentHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.sdvUserHead)
    SimpleDraweeView sdvUserHead;
    @Bind(R.id.tvUserSex)
    TextView tvUserSex;
    @Bind(R.id.tvUserName)
    TextView tvUserName;
    @Bind(R.id.tvZan)
    public TextView tvZan;
    @Bind(R.id.cbZan)
    public CheckBox cbZan;
    @Bind(R.id.levelA)
    LinearLayout levelA;
    @Bind(R.id.tvUserTotalCommentLike)
    TextView tvUserTotalCommentLike;
    @Bind(R.id.tvCommentText)
    TextView tvCommentText;
    @Bind(R.id.tvCommentImage)
    SimpleDraweeView tvCommentImage;
    @Bind(R.id.levelB)
    LinearLayout levelB;
    private View rootView;

    public CommentHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        ButterKnife.bind(this, rootView);
    }

    public void bindComment(CommentBean.ListBean listBean) {
        bindUserInfo(listBean);
    }

    private void bindUserInfo(CommentBean.ListBean listBean) {
        //1.共用属性
        tvZan.setText(listBean.getLike_count() + "");
        // Must follow the count above, because with like true it overwrites that text with
        // like_count + 1; for example, 41 is shown as 42.
        bindLikeState(listBean);
        //2.用户个人信息
        sdvUserHead.setImageURI(Uri.parse(listBean.getUser().getProfile_image()));
        tvUserName.setText(listBean.getUser().getUsername());
        tvUserTotalCommentLike.setText(listBean.getUser().getTotal_cmt_like_count() + "");
        // Three background tiers: 10000 and up, then 1000 to 9999, then below 1000. A total of
        // exactly 1000 takes the middle one.
        if (listBean.getUser().getTotal_cmt_like_count() >= 10000) {
            tvUserTotalCommentLike.setBackgroundResource(R.drawable.user_comments_background_10000);
        } else if (listBean.getUser().getTotal_cmt_like_count() >= 1000) {
            tvUserTotalCommentLike.setBackgroundResource(R.drawable.user_comments_background_1000);
        } else {
            tvUserTotalCommentLike.setBackgroundResource(R.drawable.user_comments_background);
        }
        //3.评论
        tvCommentText.setText(listBean.getContent());
        // Visibility is reset first because a recycled row may have hidden the badge. Any sex
        // value other than "m" or "f", including null, hides it.
        tvUserSex.setVisibility(View.VISIBLE);
        if ("m".equals(listBean.getUser().getSex())) {
            tvUserSex.setBackgroundResource(R.mipmap.sex_men);
        } else if ("f".equals(listBean.getUser().getSex())) {
            tvUserSex.setBackgroundResource(R.mipmap.sex_women);
        } else {
            tvUserSex.setVisibility(View.GONE);
        }
        // A comment marked isZan is shown liked and locked: text colored, counter disabled,
        // checkbox checked and not clickable. Otherwise the counter is reset; the checkbox was set
        // by bindLikeState.
        if (listBean.getIsZan()) {
            tvZan.setTextColor(rootView.getContext().getResources().getColor(R.color.top_color));
            tvZan.setEnabled(false);
            cbZan.setChecked(true);
            cbZan.setClickable(false);
        } else {
            tvZan.setTextColor(rootView.getContext().getResources().getColor(R.color.text_gray));
            tvZan.setEnabled(true);
        }
    }

    /**
     * like true shows the count plus one with the box checked and unclickable. Otherwise the box
     * is unchecked and made clickable again, which also resets a recycled row.
     */
    public void bindLikeState(CommentBean.ListBean listBean) {
        if (listBean.getLike()) {
            int num = listBean.getLike_count() + 1;
            tvZan.setText(num + "");
            cbZan.setChecked(listBean.getLike());
            cbZan.setClickable(false);
        } else {
            cbZan.setChecked(listBean.getLike());
            cbZan.setClickable(true);
        }
    }

}
