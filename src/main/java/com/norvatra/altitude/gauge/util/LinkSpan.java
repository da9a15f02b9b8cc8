/*
 * Defines a clickable text span whose click does nothing.
 */
package com.norvatra.altitude.gauge.util;

import android.text.style.ClickableSpan;
import android.view.View;

class LinkSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {

    }
}
