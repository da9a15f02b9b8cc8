/*
 * Centered popup that inflates the loading layout and, once created, has Glide load the loading
 * mipmap into its img view.
 */
package com.norvatra.altitude.gauge.view

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lxj.xpopup.core.CenterPopupView
import com.norvatra.altitude.gauge.R

class LoadingDialog(val mContext: Context) : CenterPopupView(mContext) {

  override fun onCreate() {
    super.onCreate()
    Glide.with(mContext)
      .load(R.mipmap.ic_loading).into(findViewById<ImageView>(R.id.img))
  }

  override fun getImplLayoutId(): Int = R.layout.dialog_loading
}
