/*
 * Holds the header row of a comment list; the constructor binds comment_header through ButterKnife
 * so an adapter can set its text through the public field.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvolor.duanzishoushentucao.R;

public class CommentHeaderHolder extends RecyclerView.ViewHolder {
    private View rootView;
    @Bind(R.id.comment_header)
    public TextView comment_header;


    public CommentHeaderHolder(View itemView) {
        super(itemView);
        this.rootView = rootView;
        ButterKnife.bind(this, itemView);
    }
}
