package com.norvatra.altitude.gauge.manager

/** The VIP plans' codes as the order page takes them (its vipType parameter). */
object VipConfig {

    @JvmStatic
    fun getVipType(vipName: String): String {
        return when (vipName) {
            "永久会员" -> "3"
            "年度会员" -> "2"
            else -> "1"
        }
    }
}
