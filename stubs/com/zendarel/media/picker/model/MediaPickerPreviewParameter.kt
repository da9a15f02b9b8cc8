// Replacement for the media picker's model.MediaPickerPreviewParameter, written from the app's calls:
// MediaPickerPreviewParameter().statusTheme("Light").path(path), passed to PreviewImageActivity as the extra
// "MediaPickerPreviewOptions".
package com.zendarel.media.picker.model

import java.io.Serializable

class MediaPickerPreviewParameter : Serializable {
    var statusTheme: String? = null
        private set
    var path: String? = null
        private set

    /** "Light" shows the image on a light background, anything else on a dark one. */
    fun statusTheme(theme: String): MediaPickerPreviewParameter = apply { statusTheme = theme }

    fun path(path: String): MediaPickerPreviewParameter = apply { this.path = path }
}
