/*
 * Stand-in for the 7moor service SDK (not rebuilt): initSdkChat opens the stand-in's plain chat screen for the
 * user (no connection to a service desk).
 */
package com.m7.imkfsdk;

import android.app.Application;
import android.content.Intent;

import com.m7.imkfsdk.chat.ChatActivity;
import com.moor.imkf.listener.IMoorImageLoader;
import com.moor.imkf.utils.YKFUtils;

public final class KfStartHelper {
    private static final KfStartHelper INSTANCE = new KfStartHelper();
    private IMoorImageLoader imageLoader;

    private KfStartHelper() {
    }

    public static KfStartHelper getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(IMoorImageLoader loader) {
        imageLoader = loader;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Application app = YKFUtils.getInstance().getApplication();
        if (app == null) {
            return;
        }
        app.startActivity(new Intent(app, ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_NAME, userName)
                .putExtra(ChatActivity.EXTRA_USER_ID, userId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
