/*
 * Keeps exactly one RadioButton checked among buttons nested at any depth. After inflation the
 * layout is walked once to collect every RadioButton. Each button's own check change is routed
 * through check, which rewrites all buttons and notifies the listener. Buttons added after
 * inflation are not collected and take no part.
 */
package com.norvatra.altitude.gauge.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * A radio group whose RadioButtons may sit anywhere inside it (RadioGroup only handles direct children):
 * checking one unchecks the others and tells the listener.
 */
class CustomRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(group: CustomRadioGroup, checkedId: Int)
    }

    private val buttons = ArrayList<RadioButton>()
    private var listener: OnCheckedChangeListener? = null
    /**
     * Starts as NO_ID. If several buttons are inflated checked, the last one in collection order
     * sets it.
     */
    var checkedId = View.NO_ID
        private set

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        collect(this)
        buttons.forEach { button ->
            if (button.isChecked) checkedId = button.id
            // Only a change to checked calls check. When check then sets the chosen button
            // checked, this listener fires again, and the guard in check ends that second call.
            button.setOnCheckedChangeListener { _, isChecked -> if (isChecked) check(button.id) }
        }
    }

    fun check(id: Int) {
        // Besides skipping repeat notifications, this guard stops the recursion described above.
        if (id == checkedId) return
        checkedId = id
        buttons.forEach { it.isChecked = it.id == id }
        listener?.onCheckedChanged(this, id)
    }

    /**
     * Depth-first, in child order; nested groups are entered but not themselves recorded.
     */
    private fun collect(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is RadioButton -> buttons.add(child)
                is ViewGroup -> collect(child)
            }
        }
    }
}
