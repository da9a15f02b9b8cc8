// Replacement for RxHttp 2.x's rxhttp.RxHttpPlugins, written from the app's calls: setCache(File, Long, CacheMode),
// setExcludeCacheKeys(vararg String). Keeps response bodies in files under the cache folder (oldest dropped past
// maxSize); the request reads them back when the cache mode allows it.
package rxhttp

import rxhttp.wrapper.cahce.CacheMode
import java.io.File
import java.security.MessageDigest

object RxHttpPlugins {
    private var cacheDir: File? = null
    private var maxSize = 0L
    private var cacheMode = CacheMode.ONLY_NETWORK
    private var excludeKeys = emptySet<String>()

    @JvmStatic
    fun setCache(dir: File, maxSize: Long, mode: CacheMode) {
        cacheDir = dir
        this.maxSize = maxSize
        cacheMode = mode
    }

    @JvmStatic
    fun setExcludeCacheKeys(vararg keys: String) {
        excludeKeys = keys.toSet()
    }

    /** The url with its parameters, less the excluded keys. */
    internal fun cacheKey(url: String, params: List<Pair<String, String>>): String =
        url + "?" + params.filter { it.first !in excludeKeys }.joinToString("&") { "${it.first}=${it.second}" }

    internal fun readCache(key: String): String? {
        if (cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) return null
        return file(key)?.takeIf { it.isFile }?.readText()
    }

    @Synchronized
    internal fun writeCache(key: String, body: String) {
        if (cacheMode == CacheMode.ONLY_NETWORK) return
        val target = file(key) ?: return
        try {
            target.parentFile?.mkdirs()
            target.writeText(body)
            val files = target.parentFile?.listFiles()?.sortedBy { it.lastModified() } ?: return
            var total = files.sumOf { it.length() }
            for (old in files) {
                if (total <= maxSize) break
                total -= old.length()
                old.delete()
            }
        } catch (e: Exception) {
            // an unwritable cache only loses the fallback
        }
    }

    private fun file(key: String): File? {
        val dir = cacheDir ?: return null
        val md5 = MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(dir, md5)
    }
}
