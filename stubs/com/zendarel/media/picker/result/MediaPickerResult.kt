// Replacement for the media picker's result.MediaPickerResult, written from the app's calls: isPicker and data,
// the picked files (each with its path).
package com.zendarel.media.picker.result

class MediaPickerResult(val isPicker: Boolean, val data: List<Media>?) {
    class Media(val path: String)
}
