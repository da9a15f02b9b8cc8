/*
 * Shows a modal privacy-consent dialog whose message has two tappable links that open
 * PrivacyActivity on page 0 or 1. Use showPrivacy as the entry point: it checks the "first" flag
 * in the "LuckyPrivacy" preferences and shows the dialog only while that flag is unset or true.
 * Agreeing writes false, so later calls skip the dialog. Refusing writes nothing, so the dialog
 * appears again next time. Both buttons report to the listener and then dismiss the dialog.
 */
package com.norvatra.altitude.gauge.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.activity.PrivacyActivity;

public class PrivacyDialog extends Dialog {

    private TextView messageTv;

    /**
     * Must not be null, since both button handlers call it without a check.
     */
    public OnClickBottomListener onClickBottomListener;

    private TextView negtiveBn;
    private QMUIAlphaImageButton positiveBn;

    public PrivacyDialog(Context context, OnClickBottomListener listener) {
        super(context, R.style.BaseDialog);
        onClickBottomListener = listener;
    }

    /**
     * The flag is written before the callback runs, so code inside onPositiveClick that calls
     * showPrivacy will see it already cleared.
     */
    private void agreePrivacy(View v) {
        getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
        onClickBottomListener.onPositiveClick();
        dismiss();
    }

    private void refusePrivacy(View v) {
        onClickBottomListener.onNegtiveClick();
        dismiss();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(v -> {
            agreePrivacy(v);
        });
        negtiveBn.setOnClickListener(v -> {
            refusePrivacy(v);
        });
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtiveBn);
        positiveBn = findViewById(R.id.positiveBn);
        messageTv = findViewById(R.id.message);
    }

    private void refreshView(){
        // In this string, offsets 9 to 13 cover the four characters inside the first pair of title
        // brackets, and 16 to 20 cover the four inside the second pair. Changing the text means
        // moving those offsets as well.
        String content = "请您先阅读并了解《隐私政策》和《用户协议》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意并继续”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        ClickableSpan first = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.start(getContext(), 0);
            }
        };
        ClickableSpan second = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.start(getContext(), 1);
            }
        };

        stringBuilder.setSpan(first, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(second, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This first setText happens before the color spans are added. The second setText below is
        // the one that shows the blue link color.
        messageTv.setText(stringBuilder);

        ForegroundColorSpan privacySP = new ForegroundColorSpan(Color.parseColor("#6295FF"));
        ForegroundColorSpan agreementSP = new ForegroundColorSpan(Color.parseColor("#6295FF"));
        stringBuilder.setSpan(privacySP, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(agreementSP, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(stringBuilder);
    }

    /**
     * Shows the dialog only while "first" is unset or true, and returns whether it was shown.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener listener) {
        // The default of true makes a missing key count as a first launch.
        boolean isFirst = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);
        if(isFirst) {
            PrivacyDialog dialog = new PrivacyDialog(context, listener);
            dialog.show();
        }
        return isFirst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Turning off both outside-touch and back-key cancel leaves the two buttons as the only
        // way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // initView has to run first, because refreshView uses messageTv and initEvent uses the
        // buttons.
        initView();
        refreshView();
        initEvent();
    }

    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegtiveClick();
    }

    @Override
    public void show() {
        // On the first show, super.show runs onCreate, so the views already exist by the time
        // refreshView runs. The message is then rebuilt on every show.
        super.show();
        refreshView();
    }
}
