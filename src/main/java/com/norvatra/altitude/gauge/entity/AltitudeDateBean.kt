/*
 * Groups altitude records under one date string.
 */
package com.norvatra.altitude.gauge.entity

import java.io.Serializable

class AltitudeDateBean : Serializable {

    var date: String = ""
    var list: MutableList<AltitudeBean> = mutableListOf()

}
