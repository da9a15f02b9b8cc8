/*
 * Shows the purchasable plans as rows, with one row highlighted as selected. The selected index
 * lives in BaseCheckPositionAdapter. Each bind compares the item's list position with it to choose
 * the highlight background.
 */
package com.norvatra.altitude.gauge.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel

class VipAdapter : BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_vip) {

    init {
        // Starts with the first plan highlighted before any user choice.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // For example, with selectedPosition 2, only the third item gets the enabled background;
        // every other row gets the disabled one.
        if (getItemPosition(item) == selectedPosition) {
            holder.setBackgroundResource(R.id.tvFree, R.drawable.bg_enable_round8)
        } else {
            holder.setBackgroundResource(R.id.tvFree, R.drawable.bg_disable_round8)
        }
        holder.setText(R.id.tvNMonth, item.productKey)
        holder.setText(R.id.tvContinuousPrice, item.productPrice)
        // The original price row collapses when the value is null or empty; otherwise it shows
        // that value struck through.
        if (item.productOriginalPrice.isNullOrEmpty()) {
            holder.setGone(R.id.tvFirstMonthPrice, true)
        } else {
            holder.setGone(R.id.tvFirstMonthPrice, false)
            holder.setText(R.id.tvFirstMonthPrice, item.productOriginalPrice)
        }
        holder.getView<TextView>(R.id.tvFirstMonthPrice).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
    }
}
