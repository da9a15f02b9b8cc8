// Replacement for XPopup's com.lxj.xpopup.core.BottomPopupView, written from the app's calls (the add-picture popup):
// a BasePopupView shown full width at the bottom of the screen.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity

open class BottomPopupView(context: Context) : BasePopupView(context, Gravity.BOTTOM)
