// Replacement for XXPermissions' com.hjq.permissions.PermissionFragment, written from the app's calls:
// PermissionFragment.launch(activity, permissions, interceptor, callback). A headless fragment added to the activity
// asks for the runtime permissions (or opens the settings page of a special one), then reports through the
// interceptor: grantedPermissionRequest / deniedPermissionRequest, then finishPermissionRequest.
@file:Suppress("DEPRECATION")

package com.hjq.permissions

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

class PermissionFragment : Fragment() {
    private var permissions: List<String> = emptyList()
    private var interceptor: OnPermissionInterceptor? = null
    private var callback: OnPermissionCallback? = null
    private var pageCallback: OnPermissionPageCallback? = null
    private var settingsOnly = false
    private var started = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onResume() {
        super.onResume()
        if (started) return
        started = true
        if (permissions.isEmpty()) return detach()
        val denied = XXPermissions.getDenied(activity, permissions)
        val special = denied.firstOrNull { XXPermissions.isSpecial(it) }
        when {
            settingsOnly || special != null -> openSettings(special)
            denied.isEmpty() -> report(false)
            else -> requestPermissions(denied.toTypedArray(), REQUEST_CODE)
        }
    }

    private fun openSettings(special: String?) {
        val uri = Uri.parse("package:" + activity.packageName)
        val action = when {
            special == Permission.MANAGE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
            special == Permission.SYSTEM_ALERT_WINDOW -> Settings.ACTION_MANAGE_OVERLAY_PERMISSION
            special == Permission.WRITE_SETTINGS -> Settings.ACTION_MANAGE_WRITE_SETTINGS
            else -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        }
        for (intent in listOf(Intent(action, uri), Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))) {
            try {
                startActivityForResult(intent, REQUEST_CODE)
                return
            } catch (e: Exception) {
                // try the next page
            }
        }
        report(false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) report(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) report(false)
    }

    /** Reads the permissions' state now and reports it; askedAtRuntime decides whether a denial can be permanent. */
    private fun report(askedAtRuntime: Boolean) {
        val host: Activity = activity ?: return
        detach()
        val denied = XXPermissions.getDenied(host, permissions)
        val granted = permissions.filterNot { it in denied }
        pageCallback?.let { page -> return if (denied.isEmpty()) page.onGranted() else page.onDenied() }
        val interceptor = interceptor ?: return
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(host, permissions, granted, true, callback)
        } else {
            // denied without the system's rationale flag: the system will not ask again ("don't ask again")
            val doNotAskAgain = askedAtRuntime && denied.any { !XXPermissions.isSpecial(it) && !host.shouldShowRequestPermissionRationale(it) }
            interceptor.deniedPermissionRequest(host, permissions, denied, doNotAskAgain, callback)
            if (granted.isNotEmpty()) interceptor.grantedPermissionRequest(host, permissions, granted, false, callback)
        }
        interceptor.finishPermissionRequest(host, permissions, false, callback)
    }

    private fun detach() {
        activity?.fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    companion object {
        private const val REQUEST_CODE = 1025

        @JvmStatic
        fun launch(activity: Activity, permissions: List<String>, interceptor: OnPermissionInterceptor, callback: OnPermissionCallback?) {
            add(activity, PermissionFragment().also {
                it.permissions = ArrayList(permissions)
                it.interceptor = interceptor
                it.callback = callback
            })
        }

        internal fun launchSettings(activity: Activity, permissions: List<String>, callback: OnPermissionPageCallback?) {
            add(activity, PermissionFragment().also {
                it.permissions = ArrayList(permissions)
                it.pageCallback = callback
                it.settingsOnly = true
            })
        }

        private fun add(activity: Activity, fragment: PermissionFragment) {
            if (activity.isFinishing || activity.isDestroyed) return
            activity.fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
        }
    }
}
