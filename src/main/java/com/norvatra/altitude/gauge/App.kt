package com.norvatra.altitude.gauge

import android.app.Application
import android.content.Context
import android.os.Environment
import com.norvatra.altitude.gauge.util.HttpClientInitializer
import org.litepal.LitePal
import java.io.File

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        LitePal.initialize(this)
        HttpClientInitializer.initHttp(this)
    }

    /** The app's own files (recordings); created on first use, under external storage when it is there. */
    fun getStoragePath(): String = folder(getExternalFilesDir(null) ?: filesDir, "")

    /** Photos taken for records. */
    fun getImgPath(): String = folder(File(getStoragePath()), "img")

    /** Pictures the app saves for the user to find in the gallery: a folder of the app's name in the public Pictures folder. */
    fun getAlbumPath(): String = folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name))

    private fun folder(parent: File, name: String): String {
        val dir = File(parent, name)
        dir.mkdirs()
        return dir.absolutePath
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
