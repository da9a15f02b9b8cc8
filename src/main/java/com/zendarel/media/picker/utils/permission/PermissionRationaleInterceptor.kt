/*
 * Intercepts XXPermissions requests so the user gets an explanation around the system prompt.
 * launchPermissionRequest takes one of three paths. In portrait with no ungranted special
 * permission, it launches PermissionFragment and shows a top popup 300 ms later. With special
 * permissions, a QMUI dialog asks first, then the specials are requested and afterwards the
 * ordinary ones. Otherwise it requests without a popup. A denial marked doNotAskAgain leads to a
 * settings dialog that repeats until everything is granted or the user cancels.
 * finishPermissionRequest clears the request flag and closes the popup.
 */
package com.zendarel.media.picker.utils.permission

import android.Manifest
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.zendarel.media.picker.R
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.PermissionFragment
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 *    desc   : 定制拦截器
 */
class PermissionRationaleInterceptor(
    private var title: String,
    private val content: String
) : OnPermissionInterceptor {


    /**
     * Created on the first showPopup and reused afterwards; it is kept after dismissal, so later
     * requests only refill its texts.
     */
    private var popup: PopupWindow? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set at launch and cleared in finishPermissionRequest. At launch it is passed straight on as
     * the popup flag, where it is true.
     */
    private var requesting: Boolean = false

    private fun dismissPopup() {
        val p = popup ?: return
        if (p.isShowing) {
            p.dismiss()
        }
    }

    /**
     * True only below Android 11 (API R) for MANAGE_EXTERNAL_STORAGE. Such a permission is sorted
     * into the special list but, unlike other specials, never stops the rationale popup.
     */
    private fun isLegacyManageStorage(permission: String): Boolean {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                TextUtils.equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE, permission))
    }

    override fun launchPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        callback: OnPermissionCallback?
    ) {
        requesting = true

        // 获取申请的拒绝权限
        val deniedPermissionList = XXPermissions.getDenied(activity, allPermissions)
        val orientation = activity.resources.configuration.orientation
        // Replaces the constructor title with text built from the currently denied permissions, so
        // the popup and dialog name what is actually missing.
        title = PermissionUtils.getPermissionString(deniedPermissionList.toMutableList())
        // The popup is offered only in portrait; in landscape the request always takes one of the
        // no-popup branches below.
        var canRationale = orientation == Configuration.ORIENTATION_PORTRAIT
        val listSpecialPermission: ArrayList<String> = ArrayList()
        val listCommonPermission: ArrayList<String> = ArrayList()
        for (permission in allPermissions) {
            // 判断权限当前是否特殊权限
            if (XXPermissions.isSpecial(permission) || this.isLegacyManageStorage(permission)) {
                listSpecialPermission.add(permission)
            } else {
                listCommonPermission.add(permission)
            }

            // 判断权限是否显示授权说明对话框
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(
                    activity,
                    permission
                ) && !this.isLegacyManageStorage(permission)
            ) {
                // A special permission that is not yet granted (outside the legacy storage case)
                // needs a settings page, so the popup path is dropped. The scan goes on, so every
                // permission is sorted into one of the two lists.
                canRationale = false
            }
        }

        if (canRationale) {
            // 显示自定义权限说明对话框并申请权限
            launchAndShowDescription(activity, ArrayList(deniedPermissionList), callback, requesting)
        } else {
            // Reached in landscape or when a special permission is still ungranted. Any special
            // permission in the request, granted or not, leads to this dialog.
            if (listSpecialPermission.isNotEmpty()) {
                // 特殊权限需要自行处理

                val builder = QMUIDialog.MessageDialogBuilder(activity)
                builder.setCancelable(false)
                builder.setCanceledOnTouchOutside(false)
                builder.setTitle(title)
                builder.setMessage(content)
                // Cancel reports the whole special list as denied with doNotAskAgain false, and
                // the ordinary permissions are then never requested.
                builder.addAction("取消") { dialog: QMUIDialog, which: Int ->
                    dialog.dismiss()
                    callback?.onDenied(listSpecialPermission, false)
                }
                // PermissionFragment is launched with only the special list and a local callback,
                // so the ordinary permissions wait until the specials return.
                builder.addAction("前往授权") { dialog: QMUIDialog, which: Int ->
                    dialog.dismiss()
                    // 跳转到系统设置权限页面
                    PermissionFragment.launch(activity, listSpecialPermission, this,
                        object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: List<String>,
                                allGranted: Boolean
                            ) {
                                // Example: specials [A] and ordinary [B, C]. If A comes back
                                // granted, B and C are requested next with the popup, and the
                                // outer callback hears from that second request. If not every
                                // special was granted, this partial result is passed on and B and
                                // C are not requested.
                                if (allGranted && listCommonPermission.isNotEmpty()) {
                                    // 已经授权所有特殊权限并之前还有普通权限未授权
                                    launchAndShowDescription(activity, listCommonPermission, callback)
                                } else {
                                    // 已经授权或者没有申请普通权限
                                    callback?.onGranted(permissions, allGranted)
                                }
                            }

                            override fun onDenied(
                                permissions: List<String>,
                                doNotAskAgain: Boolean
                            ) {
                                callback?.onDenied(permissions, doNotAskAgain)
                            }
                        })
                }
                builder.show()
            } else {
                // Ordinary permissions outside portrait are requested without the popup.
                launchAndShowDescription(activity, ArrayList(deniedPermissionList), callback, false)
            }

        }

    }

    override fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        doNotAskAgain: Boolean,
        callback: OnPermissionCallback?
    ) {
        // The callback is told of the denial first in both branches. A later return from the
        // settings page with everything granted also reports onGranted.
        callback?.onDenied(deniedPermissions, doNotAskAgain)
        // With doNotAskAgain, the system will not prompt again, so the dialog points to the
        // settings page; its title is rebuilt from the denied list.
        if (doNotAskAgain) {
            title = PermissionUtils.getPermissionString(deniedPermissions.toMutableList())
            showDeniedDialog(activity, allPermissions, deniedPermissions, callback)
        } else {
            val toast = Toast.makeText(activity, "未授权权限，会导致功能无法使用", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun grantedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        grantedPermissions: List<String>,
        allGranted: Boolean,
        callback: OnPermissionCallback?
    ) {
        callback?.onGranted(grantedPermissions, allGranted)
    }

    override fun finishPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        skipRequest: Boolean,
        callback: OnPermissionCallback?
    ) {
        // Ends the request: clears the flag and removes any popup that is still showing.
        this.requesting = false
        dismissPopup()
    }

    private fun launchAndShowDescription(
        activity: Activity,
        permissions: ArrayList<String>,
        callback: OnPermissionCallback?,
        showPopup: Boolean = true
    ) {
        // 跳转到权限 Fragment 中并显示相关说明
        PermissionFragment.launch(activity, permissions, this, callback)
        // Posted on the main looper 300 ms after the fragment launch. When showPopup is false, the
        // delayed task does nothing.
        handler.postDelayed({
            if (showPopup) {
                // The activity may have closed during the delay; the popup is then skipped instead
                // of being attached to its window.
                if (activity.isFinishing || activity.isDestroyed) {
                    return@postDelayed
                }
                showPopup(activity, activity.window.decorView as ViewGroup)
            }
        }, 300)
    }

    private fun showDeniedDialog(
        activity: Activity?,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        callback: OnPermissionCallback?
    ) {
        // Also reached from the settings-page loop, where the activity may have ended in the
        // meantime, so both checks run before the dialog is built.
        if (activity == null) return
        if (activity.isFinishing || activity.isDestroyed) return
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.setTitle(title)
        builder.setMessage("获取失败或被禁止，请手动授予权限。" + "\n\n" + content)
        // Cancel closes the dialog and any popup without calling the callback again.
        builder.addAction("取消") { dialog: QMUIDialog, which: Int ->
            onDeniedCancel(this, dialog, which)
        }
        builder.addAction("前往授权") { dialog: QMUIDialog, which: Int ->
            onDeniedGoToSettings(activity, deniedPermissions, this, callback, allPermissions, dialog, which)
        }
        builder.show()
    }

    private fun onDeniedCancel(
        permissionRationaleInterceptor: PermissionRationaleInterceptor,
        dialog: QMUIDialog,
        which: Int
    ) {
        permissionRationaleInterceptor.dismissPopup()
        dialog.dismiss()
    }

    private fun onDeniedGoToSettings(
        activity: Activity,
        deniedPermissions: List<String>,
        permissionRationaleInterceptor: PermissionRationaleInterceptor,
        callback: OnPermissionCallback?,
        allPermissions: List<String>,
        dialog: QMUIDialog,
        which: Int
    ) {
        dialog.dismiss()
        // Opens the system settings page for the denied permissions; the outcome comes back
        // through OnPermissionPageCallback.
        XXPermissions.startPermissionActivity(
            activity,
            deniedPermissions,
            object : OnPermissionPageCallback {
                // Reports every requested permission, not only the denied ones, as granted.
                override fun onGranted() {
                    dismissPermissionPopup(permissionRationaleInterceptor)
                    callback?.onGranted(
                        allPermissions, true
                    )
                }

                override fun onDenied() {
                    // The denied set is recomputed against allPermissions, so the repeated dialog
                    // lists only what is still missing. For example, if two were denied and one
                    // was granted in settings, the next dialog names the remaining one.
                    val newDeniedPermissions = XXPermissions.getDenied(
                        activity,
                        allPermissions
                    )
                    val permissionString =
                        PermissionUtils.getPermissionString(newDeniedPermissions)
                    setTitle(permissionRationaleInterceptor, permissionString)
                    showDeniedDialogOf(
                        permissionRationaleInterceptor,
                        activity,
                        allPermissions,
                        newDeniedPermissions,
                        callback
                    )
                }
            })
    }

    /**
     * 显示 PopupWindow
     *
     */
    private fun showPopup(activity: Activity, group: ViewGroup) {
        // Inflated against the decor view for layout params but not attached; the transparent
        // background and outside-touchable flag let a tap outside dismiss it.
        if (popup == null) {
            val contentView =
                LayoutInflater.from(activity).inflate(R.layout.media_picker_popup_permission_description, group, false)
            popup = PopupWindow(activity)
            val p = popup!!
            p.contentView = contentView
            p.width = ViewGroup.LayoutParams.MATCH_PARENT
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            p.animationStyle = android.R.style.Animation_Dialog
            p.isTouchable = true
            p.isOutsideTouchable = true
            p.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Both texts are refilled on every show, so a reused popup always shows the current title
        // and content.
        val p = popup!!
        val contentView = p.contentView
        val titleView = contentView.findViewById<TextView>(R.id.mediaPicker_permission_title)
        titleView.text = title

        val permissionContent: TextView =
            contentView.findViewById(R.id.mediaPicker_permission_content)
        permissionContent.text = content
        // Anchored at the top of the decor view with no offset.
        p.showAtLocation(group, Gravity.TOP, 0, 0)
    }

    /**
     * Helpers that act on a given instance. Because they sit inside the class, they can reach its
     * private title and methods, and the page callback calls them with the captured interceptor.
     */
    companion object {

        private fun dismissPermissionPopup(permissionRationaleInterceptor: PermissionRationaleInterceptor) {
            permissionRationaleInterceptor.dismissPopup()
        }

        private fun setTitle(
            permissionRationaleInterceptor: PermissionRationaleInterceptor,
            newTitle: String
        ) {
            permissionRationaleInterceptor.title = newTitle
        }

        private fun showDeniedDialogOf(
            permissionRationaleInterceptor: PermissionRationaleInterceptor,
            activity: Activity?,
            allPermissions: List<String>,
            deniedPermissions: List<String>,
            callback: OnPermissionCallback?
        ) {
            permissionRationaleInterceptor.showDeniedDialog(
                activity,
                allPermissions,
                deniedPermissions,
                callback
            )
        }
    }

}
