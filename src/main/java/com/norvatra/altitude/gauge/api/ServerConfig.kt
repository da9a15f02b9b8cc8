package com.norvatra.altitude.gauge.api

/**
 * The addresses the app talks to, in one place. The defaults are the ones the code names; tests and the start
 * point them at the stand-in server with [pointAt].
 */
object ServerConfig {
    /** The app's server; RxHttp resolves relative paths such as `api/doLoginOnNew` against it. */
    @JvmField
    var apiBaseUrl = "https://203.0.113.10:8081/"

    /** The policy pages; a page's pageUrl is appended. */
    @JvmField
    var pageBaseUrl = "https://203.0.113.10/m/"

    @JvmField
    var weatherBaseUrl = "https://weatherapi.market.xiaomi.com"

    /** The pay page of an order. */
    @JvmField
    var payOrderUrl = "http://www.payorder.example/m/orderApi/view"

    /** WeChat sign-in: a code for an access token, the token for the user's info. */
    @JvmField
    var wechatAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token"

    @JvmField
    var wechatUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo"

    /** The one-click login check: a quick-login token for the phone number. */
    @JvmField
    var oneClickCheckUrl = "https://ye.dun.163.com/v1/oneclick/check"

    /** Points every address at one server, [base] without a trailing slash (e.g. http://127.0.0.1:8080). */
    @JvmStatic
    fun pointAt(base: String) {
        apiBaseUrl = "$base/"
        pageBaseUrl = "$base/m/"
        weatherBaseUrl = base
        payOrderUrl = "$base/m/orderApi/view"
        wechatAccessTokenUrl = "$base/sns/oauth2/access_token"
        wechatUserInfoUrl = "$base/sns/userinfo"
        oneClickCheckUrl = "$base/v1/oneclick/check"
    }
}
