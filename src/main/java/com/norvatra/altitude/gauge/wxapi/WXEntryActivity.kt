/*
 * Receives the intents WeChat sends back. onCreate and onNewIntent both pass the intent to the
 * SDK's handleIntent, which calls onReq or onResp here. An authorisation response goes to
 * WeChatAuth's current instance. The activity finishes after either callback, or at once when the
 * SDK does not accept the intent.
 */
package com.norvatra.altitude.gauge.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.norvatra.altitude.gauge.util2.WeChatAuth

/**
 * 微信回调页：微信把登录授权的结果送到这里，交给 WeChatAuth 最近一次登录的回调
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the latest delivery.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            // When WeChatAuth was never initialised, getInstance is null and the response is
            // dropped.
            WeChatAuth.getInstance()?.onResp(resp)
        }
        finish()
    }
}
