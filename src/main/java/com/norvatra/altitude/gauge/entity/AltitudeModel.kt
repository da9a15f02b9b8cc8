package com.norvatra.altitude.gauge.entity

import org.litepal.crud.LitePalSupport

/**
 * One stored altitude reading of the older home tab: where (address and coordinates), when, and how high.
 */
class AltitudeModel : LitePalSupport() {
    var addr: String? = null
    var longitude: String = ""
    var latitude: String = ""
    var time: String = ""
    var altitude: Double = 0.0
}
