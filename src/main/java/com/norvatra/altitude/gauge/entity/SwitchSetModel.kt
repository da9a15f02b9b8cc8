/*
 * Response wrapper whose data holds the vip flag, pay referer and support contact.
 */
package com.norvatra.altitude.gauge.entity

class SwitchSetModel {


    var code = 0
    var msg: String = ""

    var data = SwitchSetData()
}
