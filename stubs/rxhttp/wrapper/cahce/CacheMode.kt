// Replacement for RxHttp 2.x's rxhttp.wrapper.cahce.CacheMode, written from the app's calls (the mode it sets).
package rxhttp.wrapper.cahce

enum class CacheMode {
    /** No cache (the default). */
    ONLY_NETWORK,

    /** Ask the network; when it can't be reached, answer from the cached response. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
