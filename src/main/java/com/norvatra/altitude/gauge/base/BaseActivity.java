package com.norvatra.altitude.gauge.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Every screen's base: installSplash(), then the layout of getLayoutId(), then init(). The four context fields are
 * this activity, under the names the screens use.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public Activity mActivity;
    public Context context;
    public Context pageContext;

    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        installSplash();
        super.onCreate(savedInstanceState);
        mContext = mActivity = this;
        context = pageContext = this;
        if (isStatusTextDark()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        setContentView(getLayoutId());
        init();
    }

    /** Runs before the content is set; the launch screen installs its splash here. */
    protected void installSplash() {
    }

    /** Dark status bar text (for light pages); false gives light text. */
    protected boolean isStatusTextDark() {
        return true;
    }

    /** Whether this screen shows ads; tool screens say false. */
    protected boolean isAdEnabled() {
        return true;
    }

    /** Back from the top bar or the back key; pages with their own history override it. */
    protected void handleBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /** Subscribes this screen's @Subscribe methods; unsubscribed in onDestroy. */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    /** One loading dialog at a time: a new text replaces the one showing. */
    public void showLoading(String text) {
        hideLoading();
        if (isFinishing()) return;
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(text).create(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View anchor, String text) {
        showTip(anchor, text, QMUITipDialog.Builder.ICON_TYPE_NOTHING);
    }

    public void showErrorTip(View anchor, String text) {
        showTip(anchor, text, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showNormalTip(View anchor, String text) {
        showTip(anchor, text, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showMessage(View anchor, String text) {
        showTip(anchor, text, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    }

    /** A tip that goes by itself after 1.5 s; without an anchor view it is a toast. */
    private void showTip(View anchor, String text, int iconType) {
        if (anchor == null || isFinishing()) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            return;
        }
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(text).create();
        tip.show();
        anchor.postDelayed(tip::dismiss, 1500);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
