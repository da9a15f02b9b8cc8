/*
 * The update details: app name, download link, version name, notes and update flag.
 */
package com.norvatra.altitude.gauge.entity

class AppUpdateModel {

    var appName: String = ""
    var apkUrl: String = ""
    var versionName: String = ""
    var renewContent: String = ""   //更新内容
    var isRenew: Int = 1
}
