// Replacement for RxHttp 2.x's rxhttp.wrapper.cookie.CookieStore, written from the app's calls: CookieStore(File)
// given to OkHttpClient.Builder.cookieJar. Keeps cookies per host in memory and the persistent ones in a file per
// host under the folder.
package rxhttp.wrapper.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.io.File

class CookieStore(private val directory: File) : CookieJar {
    private val cookies = HashMap<String, MutableList<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, received: List<Cookie>) {
        val list = hostCookies(url)
        list.removeAll { old -> received.any { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() } }
        list.addAll(received)
        try {
            directory.mkdirs()
            File(directory, url.host()).writeText(list.filter { it.persistent() }.joinToString("\n"))
        } catch (e: Exception) {
            // cookies stay in memory
        }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val list = hostCookies(url)
        list.removeAll { it.expiresAt() < now }
        return list.filter { it.matches(url) }
    }

    private fun hostCookies(url: HttpUrl): MutableList<Cookie> = cookies.getOrPut(url.host()) {
        val file = File(directory, url.host())
        if (file.isFile) file.readLines().mapNotNull { Cookie.parse(url, it) }.toMutableList() else mutableListOf()
    }
}
