package com.galvolor.base.adapter.base;

/**
 * One item type: isForViewType selects it, convert binds the item at position.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();
    void convert(ViewHolder holder, T item, int position);
    boolean isForViewType(T item, int position);

}
