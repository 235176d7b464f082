/*
 * Wraps one RecyclerView row: create inflates a layout into a row view and keeps it with its
 * context, and getConvertView hands that row view back.
 */
package com.galvolor.base.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private Context context;
    private View itemView;

    public ViewHolder(Context context, View itemView){
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static ViewHolder create(Context context, ViewGroup parent, int layoutId){
        // attachToRoot is false so the parent only supplies layout params; RecyclerView attaches
        // the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }


    public View getConvertView(){
        return  itemView;
    }

}
