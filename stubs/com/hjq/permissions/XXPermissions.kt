// Replacement for XXPermissions (com.hjq.permissions.XXPermissions), written from the app's calls: isGranted,
// getDenied, isSpecial, startPermissionActivity. Runtime permissions are checked with ContextCompat; the special
// ones (all-files access, overlay, system settings) with their own system checks.
package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat

object XXPermissions {
    private val SPECIAL = setOf(Permission.MANAGE_EXTERNAL_STORAGE, Permission.SYSTEM_ALERT_WINDOW, Permission.WRITE_SETTINGS)

    @JvmStatic
    fun isSpecial(permission: String): Boolean = permission in SPECIAL

    @JvmStatic
    fun isGranted(context: Context, vararg permissions: String): Boolean = permissions.all { granted(context, it) }

    @JvmStatic
    fun isGranted(context: Context, permissions: List<String>): Boolean = permissions.all { granted(context, it) }

    @JvmStatic
    fun getDenied(context: Context, permissions: List<String>): List<String> = permissions.filterNot { granted(context, it) }

    /** Opens the settings page of the permissions; the callback hears whether they are all granted on return. */
    @JvmStatic
    fun startPermissionActivity(activity: Activity, permissions: List<String>, callback: OnPermissionPageCallback?) {
        PermissionFragment.launchSettings(activity, permissions, callback)
    }

    private fun granted(context: Context, permission: String): Boolean = when {
        permission == Permission.MANAGE_EXTERNAL_STORAGE ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
            else granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        permission == Permission.SYSTEM_ALERT_WINDOW -> Settings.canDrawOverlays(context)
        permission == Permission.WRITE_SETTINGS -> Settings.System.canWrite(context)
        // from Android 13 the old storage permissions can no longer be granted: the system ignores them
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE
                || permission == Manifest.permission.READ_EXTERNAL_STORAGE) -> true
        else -> ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
