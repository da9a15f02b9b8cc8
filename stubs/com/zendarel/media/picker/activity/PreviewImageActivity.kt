// Replacement for the media picker's activity.PreviewImageActivity, written from the app's calls: shows the one
// image of the MediaPickerPreviewParameter given as the extra "MediaPickerPreviewOptions"; a tap closes it.
package com.zendarel.media.picker.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zendarel.media.picker.model.MediaPickerPreviewParameter

class PreviewImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val options = intent.getSerializableExtra("MediaPickerPreviewOptions") as? MediaPickerPreviewParameter
        val path = options?.path
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        val image = ImageView(this)
        image.transitionName = "sharedView"
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setBackgroundColor(if (options.statusTheme == "Light") Color.WHITE else Color.BLACK)
        image.contentDescription = "预览"
        image.setOnClickListener { finishAfterTransition() }
        setContentView(image)
        Glide.with(this).load(path).into(image)
    }
}
