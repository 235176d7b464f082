/*
 * Shows one comment row in a RecyclerView: the session user's name and avatar, the comment's time
 * and text, a title line for the content commented on, and a checkbox that shows only in edit mode
 * and writes the selection back into the item. A click on the title sends a broadcast carrying the
 * item's source channel and id, at most once per two seconds across all holders. Bind through
 * bindWithEditMode, or set editMode before calling bindData. Each bind re-syncs the checkbox and
 * replaces both listeners, so a recycled row acts only on its current item.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.base.util.Logger;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.bean.CommentItemBean;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;

public class ItemCommentHolder extends RecyclerView.ViewHolder {
    /**
     * Kept for its Context, which is used for the session lookup and for sending the broadcast.
     */
    private View itemView;

    @Bind(R.id.tvUserName)
    TextView tvUserName;
    @Bind(R.id.sdvUserHead)
    SimpleDraweeView sdvUserHead;
    @Bind(R.id.tvCommentTime)
    TextView tvCommentTime;
    @Bind(R.id.tvCommentDetail)
    TextView tvCommentDetail;
    @Bind(R.id.tvTitleDetail)
    TextView tvTitleDetail;
    @Bind(R.id.comment_edit_checkbox)
    CheckBox comment_edit_checkbox;

    /**
     * Must be set before bindData, which passes it to updateEditVisibility; bindWithEditMode sets
     * it from its argument.
     */
    public Boolean editMode;
    public ItemCommentHolder(View itemView){
        super(itemView);
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }


    /**
     * The field is assigned first because bindData reads this.editMode, not the argument.
     */
    public void bindWithEditMode(CommentItemBean.ListBean item, Boolean editMode,Boolean reuse){
        this.editMode = editMode;
        updateEditVisibility(this.editMode);
        bindData(item, reuse);
    }

    public void bindData(CommentItemBean.ListBean item,Boolean reuse) {
        updateEditVisibility(this.editMode);
        syncCheckState(item);

        // The new listener is attached only after the checked state is restored, so restoring the
        // state cannot fire it.
        bindCheckListener(item);
        bindTitleClick(item);
        Logger.info("bindData");
        bindTextFields(item);
    }

    private void syncCheckState(CommentItemBean.ListBean item){
        /**
         * Detach the previous listener first so restoring the checked state
         * does not write into the item this view was bound to before.
         */
        comment_edit_checkbox.setOnCheckedChangeListener(null);
        comment_edit_checkbox.setChecked(item.getSel());
    }

    /**
     * Name and avatar come from the session user, not from the item, so every row shows the same
     * user. item.getInfo() and its text must be non-null, and so must the type when the text is
     * empty.
     */
    private void bindTextFields(CommentItemBean.ListBean item){
        tvUserName.setText(UserSessionManager.getInstance(itemView.getContext()).getUserBean().getUserName());
        sdvUserHead.setImageURI(UserSessionManager.getInstance(itemView.getContext()).getUserBean().getUserIcon());
        tvCommentTime.setText(item.getCreate_at());
        tvCommentDetail.setText(item.getContent());
        // Empty text with type "10" or "41" shows a placeholder label instead. Any other type
        // shows the empty text.
        if(item.getInfo().getText().equals("")) {
            if(item.getInfo().getType().equals("10")){
                tvTitleDetail.setText("【图片】");
            }else if(item.getInfo().getType().equals("41")){
                tvTitleDetail.setText("【视频】");
            }else {
                tvTitleDetail.setText("");
            }
        }else {
            tvTitleDetail.setText(item.getInfo().getText());
        }
    }

    /**
     * GONE, not INVISIBLE, so the hidden checkbox takes no space in the row; a null argument fails
     * on unboxing.
     */
    public void updateEditVisibility(Boolean editMode) {
        if(editMode){
            comment_edit_checkbox.setVisibility(View.VISIBLE);
        }else {
            comment_edit_checkbox.setVisibility(View.GONE);
        }
    }

    /**
     * Every check change is written into the item, so the selection is kept in the bean and is
     * restored by syncCheckState when the row is bound again.
     */
    private void bindCheckListener(final CommentItemBean.ListBean item) {
        comment_edit_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) item.setSel(true);
                else item.setSel(false);
            }
        });
    }

    private void bindTitleClick(final CommentItemBean.ListBean item){
        tvTitleDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUserContent(item);
            }
        });
    }

    /**
     * Static, so it is shared by every holder: a broadcast at 0 ms blocks a title click at 1500 ms
     * on any row, and the next click after the 2000 ms reset sends again.
     */
    private static Boolean broadcastSent = false;

    private void requestUserContent(CommentItemBean.ListBean item){
        if(!broadcastSent) {
            broadcastSent = true;
            Intent intent = new Intent("com.lequ.duanzi.ON_USER_CONTENT_REQUEST");
            intent.putExtra("src_ch", item.getSrc_ch());
            intent.putExtra("id", item.getBid());
            itemView.getContext().sendBroadcast(intent);

            // new Handler() uses the looper of the calling thread; the call comes from onClick on
            // the UI thread, so the reset runs there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    broadcastSent = false;
                }
            },2000);
        }
    }
}
