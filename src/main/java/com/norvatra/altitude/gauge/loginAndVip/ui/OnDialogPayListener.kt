package com.norvatra.altitude.gauge.loginAndVip.ui

/** A dialog's pay button: the amount in yuan and the pay way ("alipay" or "wxpay"). */
interface OnDialogPayListener {
    fun onPay(amount: String, payType: String)
}
