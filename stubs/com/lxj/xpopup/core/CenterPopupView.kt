// Replacement for XPopup's com.lxj.xpopup.core.CenterPopupView, written from the app's calls: a BasePopupView shown
// in the middle of the screen.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity

open class CenterPopupView(context: Context) : BasePopupView(context, Gravity.CENTER)
