// Replacement for the media picker's model.MediaPickerParameter, written from the app's calls:
// MediaPickerParameter().image().max(count), the input of MediaPickerContract.
package com.zendarel.media.picker.model

class MediaPickerParameter {
    var mimeType = "*/*"
        private set
    var maxCount = 1
        private set

    /** Pick images only. */
    fun image(): MediaPickerParameter = apply { mimeType = "image/*" }

    fun max(count: Int): MediaPickerParameter = apply { maxCount = count }
}
