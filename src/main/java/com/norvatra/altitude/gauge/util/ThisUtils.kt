package com.norvatra.altitude.gauge.util

import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel
import com.norvatra.altitude.gauge.manager.VipConfig

/** The VIP centre's own plans: index 0 永久会员, 1 年度会员, 2 月度会员 (key, price, original price). */
object ThisUtils {

    @JvmStatic
    fun getlist(): List<VipGoodsModel> {
        return listOf(
            VipGoodsModel(VipConfig.getVipType("永久会员"), "59.9", "79.9"),
            VipGoodsModel(VipConfig.getVipType("年度会员"), "49.9", "69.9"),
            VipGoodsModel(VipConfig.getVipType("月度会员"), "39.9", "")
        )
    }
}
