/*
 * Response wrapper for an update check; obj defaults to an empty model.
 */
package com.norvatra.altitude.gauge.entity

class AppUpdateResp {

    var code: Int = 0
    var msg: String = ""

    var obj: AppUpdateModel = AppUpdateModel()
}
