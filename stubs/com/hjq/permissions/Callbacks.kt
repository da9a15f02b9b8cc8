// Replacement for XXPermissions' callback interfaces (com.hjq.permissions), written from the app's calls:
// OnPermissionCallback, OnPermissionPageCallback and OnPermissionInterceptor as PermissionRationaleInterceptor
// implements and calls them.
package com.hjq.permissions

import android.app.Activity

interface OnPermissionCallback {
    fun onGranted(permissions: List<String>, allGranted: Boolean)

    fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {}
}

/** Result of the settings page opened by XXPermissions.startPermissionActivity. */
interface OnPermissionPageCallback {
    fun onGranted()

    fun onDenied() {}
}

/** Steps of a request: launch (the interceptor starts PermissionFragment), the results, then finish. */
interface OnPermissionInterceptor {
    fun launchPermissionRequest(activity: Activity, allPermissions: List<String>, callback: OnPermissionCallback?)

    fun grantedPermissionRequest(activity: Activity, allPermissions: List<String>, grantedPermissions: List<String>,
                                 allGranted: Boolean, callback: OnPermissionCallback?)

    fun deniedPermissionRequest(activity: Activity, allPermissions: List<String>, deniedPermissions: List<String>,
                                doNotAskAgain: Boolean, callback: OnPermissionCallback?)

    fun finishPermissionRequest(activity: Activity, allPermissions: List<String>, skipRequest: Boolean,
                                callback: OnPermissionCallback?)
}
