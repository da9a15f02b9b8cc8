/*
 * A singleton (Int) -> Unit callback that prints its argument.
 */
package com.norvatra.altitude.gauge.dialog

internal object PrintIntFunction : (Int) -> Unit {
    override fun invoke(value: Int) {
        println(value)
    }
}
