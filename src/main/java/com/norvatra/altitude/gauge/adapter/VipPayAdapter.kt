/*
 * Binds plan rows for the payment screen. A row is highlighted when its list position equals the
 * selected index held by BaseCheckPositionAdapter. Each row shows the current price, the plan
 * name, and the original price struck through when one is present.
 */
package com.norvatra.altitude.gauge.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel

/**
 *pay
 */
class VipPayAdapter : BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_vip_p) {

    init {
        // Index 0 is highlighted until the selection is changed.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        if (getItemPosition(item) == selectedPosition) {
            holder.setBackgroundResource(R.id.llItem, R.drawable.bg_enable)
        } else {
            holder.setBackgroundResource(R.id.llItem, R.drawable.bg_disable)
        }
        holder.setText(R.id.tvPrice, item.productPrice)
        val originalPriceView = holder.getView<TextView>(R.id.tvOPrice)
        // The flags are OR-ed onto the existing ones, so binding the same recycled view again
        // changes nothing and keeps the text smoothed.
        originalPriceView.paintFlags =
            originalPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // The label is set even when the price is null, which gives text such as "原价:¥null". The
        // next line hides the view in that case, so this text is never shown.
        holder.setText(R.id.tvOPrice, "原价:¥" + item.productOriginalPrice)
        // A null or empty original price hides the view, as the other plan lists do.
        holder.setGone(R.id.tvOPrice, item.productOriginalPrice.isNullOrEmpty())
        holder.setText(R.id.tvHTime, item.productName)

    }
}
