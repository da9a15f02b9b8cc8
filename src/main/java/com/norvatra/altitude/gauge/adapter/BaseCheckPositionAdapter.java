/*
 * Adds a single selected row index to BaseQuickAdapter, and redraws both the old and the new row
 * when the selection moves.
 */
package com.norvatra.altitude.gauge.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseCheckPositionAdapter<T,VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * An int field, so it starts at 0 unless a subclass sets it.
     */
    protected int selectedPosition;

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Returns false for the current index or one past the end. Example: with 3 items, 3 is
     * rejected because 3 > 2.
     */
    public boolean setSelectedPosition(int position){
        if( this.selectedPosition == position ){
            return false;
        }

        if( position > this.getItemCount()-1 ){
            return false;
        }

        int old = this.selectedPosition;
        this.selectedPosition = position;

        notifyItemChanged(old);
        notifyItemChanged(this.selectedPosition);
        return true;
    }
}
