// Replacement for the media picker's utils.permission.PermissionUtils, written from the app's calls:
// requestPermissions(activity or fragment, reason, callback, permissions...) asks for the permissions through
// XXPermissions with the project's PermissionRationaleInterceptor (the reason is shown while the system asks);
// getPermissionString names permissions for people.
package com.zendarel.media.picker.utils.permission

import android.Manifest
import android.app.Activity
import androidx.fragment.app.Fragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

object PermissionUtils {

    interface PermissionCallback {
        fun onGranted()

        fun onDenied() {}
    }

    @JvmStatic
    fun requestPermissions(activity: Activity, content: String, callback: PermissionCallback, vararg permissions: String) {
        val list = permissions.toList()
        if (XXPermissions.isGranted(activity, list)) {
            callback.onGranted()
            return
        }
        PermissionRationaleInterceptor(getPermissionString(list), content).launchPermissionRequest(activity, list,
            object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (allGranted) callback.onGranted()
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    callback.onDenied()
                }
            })
    }

    @JvmStatic
    fun requestPermissions(fragment: Fragment, content: String, callback: PermissionCallback, vararg permissions: String) {
        requestPermissions(fragment.requireActivity(), content, callback, *permissions)
    }

    /** "定位权限、相机权限": one name per kind of permission, in the order given. */
    @JvmStatic
    fun getPermissionString(permissions: List<String>): String = permissions.map {
        when (it) {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> "定位权限"
            Manifest.permission.CAMERA -> "相机权限"
            Manifest.permission.RECORD_AUDIO -> "麦克风权限"
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE -> "存储权限"
            else -> it.substringAfterLast('.')
        }
    }.distinct().joinToString("、")
}
