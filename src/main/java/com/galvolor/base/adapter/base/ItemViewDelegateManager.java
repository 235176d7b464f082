/*
 * Maps items to view types and binds them through delegates keyed by view type. getItemViewType
 * and convert both scan from the highest index down and stop at the first delegate whose
 * isForViewType accepts the item. So when several delegates match, the one stored at the highest
 * index gives both the type and the binding.
 */
package com.galvolor.base.adapter.base;

import android.support.v4.util.SparseArrayCompat;

public class ItemViewDelegateManager<T> {

    SparseArrayCompat<ItemViewDelegate<T>> delegates;

    public int getItemViewTypeCount(){ return delegates.size(); }

    public int getItemViewType(T item, int position){
        for(int i = delegates.size() - 1; i >= 0; i -- ){
            ItemViewDelegate<T> itemViewDelegate = delegates.valueAt(i);
            if (itemViewDelegate.isForViewType(item, position)){
                // Returns the key, not the index, so the value can be passed back to
                // getItemViewDelegate.
                return delegates.keyAt(i);
            }
        }
        throw  new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    /**
     * Scans from the highest index down, as getItemViewType does, so the delegate that gave the view
     * type binds; throws if none matches.
     */
    public void convert(ViewHolder viewHolder, T item, int position) {
        int viewTypeCount = delegates.size();
        for( int i = viewTypeCount - 1; i >= 0; i -- ){
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if(delegate.isForViewType(item, position)){
                delegate.convert(viewHolder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate getItemViewDelegate(int viewType){
        return  delegates.get(viewType);
    }

}
