/*
 * Bottom sheet on XPopup's BottomPopupView. The layout comes from getImplLayoutId, and onCreate
 * wires its three rows. The album and camera rows dismiss the popup before the callback, if any,
 * hears the index.
 */
package com.norvatra.altitude.gauge.view

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.norvatra.altitude.gauge.R

/**
 * Bottom popup asking where photos come from: select(0) the album, select(1) the camera. Cancel only closes it.
 */
class SelectVideoImageView(context: Context) : BottomPopupView(context) {

    interface OnCallBack {
        fun select(index: Int)
    }

    private var callBack: OnCallBack? = null

    /**
     * Returns this so the call can be chained when the popup is built.
     */
    fun addOnCallBack(callBack: OnCallBack): SelectVideoImageView {
        this.callBack = callBack
        return this
    }

    override fun getImplLayoutId(): Int = R.layout.pop_select_vid_im

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tv_album).setOnClickListener { dismiss(); callBack?.select(0) }
        findViewById<View>(R.id.tv_camera).setOnClickListener { dismiss(); callBack?.select(1) }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
