package com.galvolor.base.adapter.base;

/**
 * One item type: isForViewType selects it, convert binds item o at position.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();
    void convert(ViewHolder holder, T o, int position);
    boolean isForViewType(T o, int position);

}
