// Replacement for the media picker's utils.MediaUtils, written from the app's calls: scanFile(context, path) makes
// a saved file known to the media store (the gallery).
package com.zendarel.media.picker.utils

import android.content.Context
import android.media.MediaScannerConnection

object MediaUtils {
    @JvmStatic
    fun scanFile(context: Context, path: String) {
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
    }
}
