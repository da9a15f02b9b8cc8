/*
 * Keeps one in-memory VIP config, null until set, behind getter and setter that Java can call
 * statically.
 */
package com.norvatra.altitude.gauge.util

import com.norvatra.altitude.gauge.loginAndVip.model.VipConfigModel

object VipConfigManager {

  private var vipConfig: VipConfigModel? = null

  @JvmStatic
  fun getVipConfig(): VipConfigModel? {
    return vipConfig
  }

  @JvmStatic
  fun setVipConfig(config: VipConfigModel?) {
    vipConfig = config
  }
}
