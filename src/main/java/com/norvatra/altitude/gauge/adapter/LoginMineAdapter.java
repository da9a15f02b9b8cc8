/*
 * List adapter for the "mine" page, where each item is a drawable resource id shown as the row
 * icon; only the row whose icon is icon_mine_item6 can show an unread-count badge.
 */
package com.norvatra.altitude.gauge.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvatra.altitude.gauge.R;

import java.util.List;

/**
 * 我的页面 列表适配器
 */
public class LoginMineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int unreadCount = 0;


    public LoginMineAdapter(List<Integer> data) {
        super(R.layout.item_login_mine, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, Integer item) {

        holder.setImageResource(R.id.itemIcon,item);
        TextView unreadMark = holder.getView(R.id.unreadCount);
        if(item == R.mipmap.icon_mine_item6){//消息中心
            if( unreadCount  > 0 ){
                unreadMark.setVisibility(View.VISIBLE);
                // Counts above 99 show "99+": 150 gives "99+", 7 gives "7".
                unreadMark.setText( unreadCount > 99 ? "99+" : "" +unreadCount);
            }else {
                unreadMark.setVisibility(View.GONE);
            }
        } else {
            // Hidden explicitly because a recycled row view may still show the badge.
            unreadMark.setVisibility(View.GONE);
        }
    }


    public void setUnreadCount( int unreadCount ) {
        // Unchanged counts skip the redraw.
        if( this.unreadCount == unreadCount ){
            return;
        }

        this.unreadCount = unreadCount;

        // The badge row is found by its icon id, so only that row is rebound.
        notifyItemChanged(this.getItemPosition(R.mipmap.icon_mine_item6));
    }
}
