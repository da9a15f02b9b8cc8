/*
 * Shows a centred short toast built from the toast_view layout, with an icon and a message. The
 * static helpers create a new helper on the application context, then call initToast, set the icon
 * and text and show it; any instance must call initToast before its setters or show.
 */
package com.norvatra.altitude.gauge.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.R;

public class ToastHelper {

    private Context context; //上下文
    private Toast toast = null; //Toast
    private TextView messageView; //Toast文本内容
    private ImageView iconView; //图标

    public ToastHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new Toast instead of reusing one.
     */
    public static void showSuccessToast(String msg) {
        ToastHelper helper = new ToastHelper(App.getInstance());
        helper.initToast();
        helper.setIconResource(R.drawable.ic_toast_success);
        helper.setMessage(msg);
        helper.show();
    }

    public static void showErrorToast(String msg) {
        ToastHelper helper = new ToastHelper(App.getInstance());
        helper.initToast();
        helper.setIconResource(R.drawable.ic_toast_error);
        helper.setMessage(msg);
        helper.show();
    }

    /**
     * 初始化Toast
     */
    public void initToast() {
        // Later calls return at once, so a repeated init keeps the existing view and settings.
        if (null == toast) {
            toast = new Toast(context);

            // The layout must contain views with ids message and icon; otherwise these fields stay
            // null and the setters throw.
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_view, null, false);
            messageView = layout.findViewById(R.id.message);
            iconView = layout.findViewById(R.id.icon);

            toast.setView(layout);
            setGravity(Gravity.CENTER);
            setDuration(Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置Toast的对齐方式
     */
    public void setGravity(int gravity) {
        // Zero x and y offsets keep the toast at the gravity position itself.
        toast.setGravity(gravity, 0, 0);
    }

    /**
     * 设置Toast的图标
     */
    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * 设置Toast显示的时长
     */
    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    /**
     * 设置Toast的文本内容
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }


    /**
     * 显示Toast
     */
    public void show() {
        toast.show();
    }
}
