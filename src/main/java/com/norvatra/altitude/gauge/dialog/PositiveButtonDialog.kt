/*
 * A modal dialog whose single positive button takes a caller-chosen background. Clicks on the
 * button are debounced and reported to the caller's event.
 */
package com.norvatra.altitude.gauge.dialog

import android.app.Dialog
import android.content.Context
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.norvatra.altitude.gauge.R

class PositiveButtonDialog(
    context: Context,
    backgroundResId: Int,
    event: (Int) -> Unit
) : Dialog(
    context,
    R.style.BaseDialog
) {

    init {
        setContentView(R.layout.dialog_positive_button)

        // Neither the back key nor a tap outside closes the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<QMUIAlphaTextView>(R.id.tvPositive).let {
            it.setBackgroundResource(backgroundResId)
            // The button is also passed as clickView, so debounce state is kept on this button.
            it.setOnClickListener(
                DebounceClickListener(clickView = it, event = event)
            )
        }
    }

}
