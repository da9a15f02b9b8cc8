// Replacement for the media picker's result.contract.MediaPickerContract, written from the app's calls:
// registerForActivityResult(MediaPickerContract()) { result -> } launched with a MediaPickerParameter. Opens the
// system picker (ACTION_GET_CONTENT, several at once when max > 1), copies what was picked (at most max) into the
// app's picture folder and returns the copies' paths.
package com.zendarel.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContract
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult
import java.io.File

class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent {
        appContext = context.applicationContext
        maxCount = input.maxCount
        return Intent(Intent.ACTION_GET_CONTENT)
            .setType(input.mimeType)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.maxCount > 1)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        if (resultCode != Activity.RESULT_OK || intent == null) return MediaPickerResult(false, null)
        val clip = intent.clipData
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(intent.data)
        val picked = uris.take(maxCount.coerceAtLeast(1)).mapIndexedNotNull { i, uri -> copy(uri, i)?.let { MediaPickerResult.Media(it) } }
        return MediaPickerResult(picked.isNotEmpty(), picked)
    }

    /** The picked content copied to a file of the app; null when it can't be read. */
    private fun copy(uri: Uri, index: Int): String? {
        val context = appContext ?: return null
        return try {
            val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir, "picker").apply { mkdirs() }
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: "jpg"
            val file = File(dir, "IMG_${System.currentTimeMillis()}_$index.$ext")
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    private companion object {
        // kept beyond this instance: the activity may be re-created (and the contract with it) while the picker is open
        var appContext: Context? = null
        var maxCount = 1
    }
}
