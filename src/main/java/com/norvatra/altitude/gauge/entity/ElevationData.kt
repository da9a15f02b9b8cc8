/*
 * Response holder whose code, message and data are all nullable strings.
 */
package com.norvatra.altitude.gauge.entity

class ElevationData {

    var code: String? = null
    var msg: String? = null
    var data: String? = null
}
