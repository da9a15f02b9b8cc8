// Replacement for XXPermissions' com.hjq.permissions.Permission, written from the app's calls: the permission names
// it uses (and the special ones XXPermissions.isSpecial knows).
package com.hjq.permissions

object Permission {
    const val ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
    const val ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
    const val MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE"
    const val SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW"
    const val WRITE_SETTINGS = "android.permission.WRITE_SETTINGS"
}
