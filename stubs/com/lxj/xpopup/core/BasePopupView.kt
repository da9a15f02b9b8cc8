// Replacement for XPopup's com.lxj.xpopup.core.BasePopupView, written from the app's calls: a popup whose
// getImplLayoutId() is inflated into it on the first show(), then onCreate() runs (findViewById works from there);
// it is shown over the activity in a Dialog window (centre or bottom) and closed with dismiss().
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

abstract class BasePopupView(context: Context, private val popupGravity: Int) : FrameLayout(context) {
    private var dismissOnBackPressed = true
    private var dismissOnTouchOutside = true
    private var hasShadowBg = true
    private var dialog: Dialog? = null
    private var created = false

    internal fun setOptions(backPressed: Boolean, touchOutside: Boolean, shadowBg: Boolean) {
        dismissOnBackPressed = backPressed
        dismissOnTouchOutside = touchOutside
        hasShadowBg = shadowBg
    }

    protected open fun getImplLayoutId(): Int = 0

    protected open fun onCreate() {}

    open fun show(): BasePopupView {
        if (!created) {
            created = true
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            onCreate()
        }
        val shown = dialog ?: Dialog(context).also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(this)
            dialog = it
        }
        shown.setCancelable(dismissOnBackPressed)
        shown.setCanceledOnTouchOutside(dismissOnTouchOutside)
        shown.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(popupGravity)
            val width = if (popupGravity == Gravity.BOTTOM) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (hasShadowBg) addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) else clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        shown.show()
        return this
    }

    open fun dismiss() {
        dialog?.dismiss()
    }
}
