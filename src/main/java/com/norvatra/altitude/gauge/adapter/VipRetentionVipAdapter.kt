/*
 * Binds retention-offer rows for a plan list. The selected index comes from
 * BaseCheckPositionAdapter, and the selected row gets the enabled circle image and a gold name
 * colour. A row with promotional text shows that text with a looping-style animation loaded from
 * R.anim.anim_small. A row without it hides the view.
 */
package com.norvatra.altitude.gauge.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel

/**
 *pay
 */
class VipRetentionVipAdapter :
    BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_vip_p3) {

    init {
        // Puts the first offer in the selected state initially.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // Both the circle image and the name colour change together. The else branch resets them
        // so a recycled row doesn't keep the selected look.
        if (getItemPosition(item) == selectedPosition) {
            holder.setImageResource(R.id.imgCircle, R.drawable.bg_enable)
            holder.setTextColor(R.id.tvHiName, Color.parseColor("#FFB77C2F"))
        } else {
            holder.setImageResource(R.id.imgCircle, R.drawable.bg_disable)
            holder.setTextColor(R.id.tvHiName, Color.parseColor("#505050"))
        }
        holder.setText(R.id.tvHiName, item.accName)
        holder.setText(R.id.tvHiPrice, item.zPrice)
        val textPaperWork = holder.getView<TextView>(R.id.tvPaperWork)
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the text.
        if (!TextUtils.isEmpty(item.zPaperWork)) {
            textPaperWork.setVisibility(View.VISIBLE)
            textPaperWork.setText(item.zPaperWork)
            // The animation is loaded fresh on each bind and attached to the view before starting
            // it.
            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_small)
            textPaperWork.animation = animation
            textPaperWork.animation.start()
        } else {
            textPaperWork.setVisibility(View.GONE)
        }
    }
}
