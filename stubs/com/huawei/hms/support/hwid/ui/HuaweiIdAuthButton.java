/*
 * Stand-in for the Huawei account kit (not rebuilt): the sign-in button, a plain button with its words.
 */
package com.huawei.hms.support.hwid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HuaweiIdAuthButton extends Button {

    public HuaweiIdAuthButton(Context context) {
        this(context, null);
    }

    public HuaweiIdAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("华为账号登录");
        }
    }
}
