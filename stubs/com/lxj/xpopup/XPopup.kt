// Replacement for XPopup (com.lxj.xpopup), written from the app's calls: XPopup.Builder(context)
// .dismissOnBackPressed(..).dismissOnTouchOutside(..).hasShadowBg(..).asCustom(popup) then popup.show().
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

class XPopup {
    class Builder(private val context: Context) {
        private var dismissOnBackPressed = true
        private var dismissOnTouchOutside = true
        private var hasShadowBg = true

        fun dismissOnBackPressed(value: Boolean): Builder = apply { dismissOnBackPressed = value }

        fun dismissOnTouchOutside(value: Boolean): Builder = apply { dismissOnTouchOutside = value }

        fun hasShadowBg(value: Boolean): Builder = apply { hasShadowBg = value }

        fun asCustom(popupView: BasePopupView): BasePopupView =
            popupView.also { it.setOptions(dismissOnBackPressed, dismissOnTouchOutside, hasShadowBg) }
    }
}
