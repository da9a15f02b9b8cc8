package com.norvatra.altitude.gauge.entity

class SwitchSetData {


    /**
     * if_need_vip : false
     */
    var if_need_vip = false    //是否需要vip
    /**
     * Stays an empty string unless a referer is set.
     */
    var payReferer: String = "" //支付页referer
    var supportQq: String = "" //客服QQ
}
