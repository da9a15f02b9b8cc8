/*
 * String key constants for the pay type and the order link values.
 */
package com.norvatra.altitude.gauge.entity

/**
 * pay参数
 */
object Params {


    const val payType = "PayType"

    //支付链接
    const val orderUrl = "OrderUrl"

}
