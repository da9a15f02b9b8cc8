// Replacement for RxHttp 2.x (its generated class rxhttp.wrapper.param.RxHttp), written from the app's calls:
// RxHttp.get/postForm(url).add/addAll(...).asClass(Class)/asParser(SimpleParser), RxHttp.init(OkHttpClient),
// RxHttp.setDebug(Boolean, Boolean). Real HTTP through OkHttp on Schedulers.io(), Gson parsing; a relative url is
// resolved against ServerConfig.apiBaseUrl, read at request time.
package rxhttp.wrapper.param

import android.util.Log
import com.norvatra.altitude.gauge.api.ServerConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.parse.SimpleParser
import java.io.IOException

class RxHttp private constructor(private val url: String, private val post: Boolean) {

    private val params = mutableListOf<Pair<String, String>>()

    /** A null value is sent as an empty string. */
    fun add(key: String, value: Any?): RxHttp = apply { params.add(key to (value?.toString() ?: "")) }

    fun addAll(map: Map<String, *>): RxHttp = apply { map.forEach { (key, value) -> add(key, value) } }

    fun <T : Any> asClass(type: Class<T>): Observable<T> = asParser(SimpleParser(type))

    fun <T : Any> asParser(parser: SimpleParser<T>): Observable<T> =
        Observable.fromCallable { parser.parse(execute()) }.subscribeOn(Schedulers.io())

    /** Runs the request and returns the body; a failed connection falls back to the cache when the cache mode says so. */
    private fun execute(): String {
        val fullUrl = if (url.startsWith("http://") || url.startsWith("https://")) url
                      else ServerConfig.apiBaseUrl.trimEnd('/') + "/" + url.trimStart('/')
        val request = if (post) {
            val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
            Request.Builder().url(fullUrl).post(form).build()
        } else {
            val withQuery = HttpUrl.get(fullUrl).newBuilder().apply { params.forEach { addQueryParameter(it.first, it.second) } }
            Request.Builder().url(withQuery.build()).get().build()
        }
        val cacheKey = RxHttpPlugins.cacheKey(fullUrl, params)
        val response = try {
            (client ?: OkHttpClient().also { client = it }).newCall(request).execute()
        } catch (e: IOException) {
            return RxHttpPlugins.readCache(cacheKey) ?: throw e
        }
        val body = response.use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code()} for ${request.method()} $fullUrl")
            it.body()?.string() ?: ""
        }
        if (debug) {
            val text = "${request.method()} $fullUrl $params -> $body"
            (if (segmentPrint) text.chunked(3000) else listOf(text)).forEach { Log.d("RxHttp", it) }
        }
        RxHttpPlugins.writeCache(cacheKey, body)
        return body
    }

    companion object {
        private var client: OkHttpClient? = null
        private var debug = false
        private var segmentPrint = false

        @JvmStatic
        fun init(okHttpClient: OkHttpClient) {
            client = okHttpClient
        }

        @JvmStatic
        fun setDebug(debug: Boolean, segmentPrint: Boolean) {
            this.debug = debug
            this.segmentPrint = segmentPrint
        }

        @JvmStatic
        fun get(url: String): RxHttp = RxHttp(url, false)

        @JvmStatic
        fun postForm(url: String): RxHttp = RxHttp(url, true)
    }
}
