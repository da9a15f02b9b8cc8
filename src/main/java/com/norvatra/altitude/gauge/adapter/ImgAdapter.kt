/*
 * Shows image sources in a list: each row loads one string with Glide into the row's image view,
 * with a placeholder until it loads. A single constructor flag decides whether every row's delete
 * icon is shown.
 */
package com.norvatra.altitude.gauge.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.norvatra.altitude.gauge.R

class ImgAdapter @JvmOverloads constructor(private val showCloseButton: Boolean = false) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_image, null) {

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).placeholder(R.drawable.ic_empty)
            .into(holder.getView<ImageView>(R.id.iv))
        // Both branches set the visibility explicitly, so a recycled row never keeps the state it
        // had for an earlier item.
        if (showCloseButton) {
            holder.getView<View>(R.id.iv_delete).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_delete).visibility = View.GONE
        }
    }
}
