package com.norvatra.altitude.gauge.loginAndVip.ui

/**
 * The kind of pay page (BasePayActivity.getPageType): the VIP pay page sells the plans of the VIP config at
 * their price, the retention page the plan it was given at its retention price (zPrice).
 */
enum class PageTypeEnum(val type: Int) {
    PAGE_TYPE_DIALOG_VIP(1),
    PAGE_TYPE_DIALOG_RETENTION_VIP(2)
}
