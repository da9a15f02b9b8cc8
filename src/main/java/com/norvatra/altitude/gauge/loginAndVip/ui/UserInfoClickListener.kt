package com.norvatra.altitude.gauge.loginAndVip.ui

import android.view.View
import android.widget.Checkable
import com.norvatra.altitude.gauge.util.getLastClickTime
import com.norvatra.altitude.gauge.util.setLastClickTime

class UserInfoClickListener(
    private val target: View,
    private val interval: Long,
    private val fragment: MineFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            fragment.openUserOrLogin()
        }
    }
}
