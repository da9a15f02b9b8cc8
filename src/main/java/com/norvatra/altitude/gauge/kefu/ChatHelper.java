/*
 * Configures a customer-service chat SDK as a singleton, then opens chats and queries unread
 * counts for the user in UserSession. The private constructor runs initKefu once, which sets the
 * request base and a Glide image loader. startChat uploads app, device and user details before
 * starting the chat session. Both chat methods identify the user by username when the login type
 * is "1" and by nickname otherwise.
 */
package com.norvatra.altitude.gauge.kefu;

import android.os.Build;

import com.m7.imkfsdk.KfStartHelper;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.requesturl.RequestUrl;
import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.util2.UserSession;
import com.norvatra.altitude.gauge.loginAndVip.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHelper {
    private KfStartHelper kefuHelper;

    /**
     * The holder class creates the instance on the first call, and JVM class initialisation makes
     * that creation happen only once, even across threads.
     */
    public static ChatHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Maps login-type codes "1" to "6" to Chinese labels, and any other code to "未知". A null code
     * throws NullPointerException, because a switch on a null String does.
     */
    public static String getLoginTypeName(String loginType) {
        switch (loginType) {
            case "1":
                return "账号登录";
            case "2":
                return "微信登录";
            case "3":
                return "QQ登录";
            case "4":
                return "华为账号登录";
            case "5":
                return "手机号登录";
            case "6":
                return "验证码登录";
            default:
                return "未知";
        }
    }

    private void initKefu() {
        kefuHelper = KfStartHelper.getInstance();
        RequestUrl.setRequestBasic(RequestUrl.TENCENT_REQUEST);
        kefuHelper.setImageLoader(new GlideImageLoader());
    }

    /**
     * Builds one JSON object of app, device and user details keyed by Chinese labels and hands it
     * to the SDK. If any put throws JSONException, the exception is only printed and nothing is
     * sent.
     */
    private void fillUserParams(User user) {
        try {
            JSONObject info = new JSONObject();
            info.put("包名", "com.norvatra.altitude.gauge");
            info.put("App版本", "v2.7.0");
            info.put("App名称", App.getContext().getString(R.string.app_name));
            info.put("公司", App.getContext().getString(R.string.company));
            info.put("渠道", App.getContext().getString(R.string.channel_id));
            info.put("手机型号", Build.MODEL);
            info.put("手机类型", Build.BRAND);
            info.put("手机系统版本", Build.VERSION.RELEASE);
            info.put("AndroidSDK", Build.VERSION.SDK_INT);
            info.put("用户ID", user.getId());
            info.put("用户名", user.getUsername());
            info.put("用户昵称", user.getNickName());
            info.put("会员用户", UserSession.getInstance().isVip() ? "是" : "不是");
            info.put("用户登录方式", getLoginTypeName(user.getLoginType()));

            IMChatManager.getInstance().setUserOtherParams("", info, false, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static class SingletonHolder {
        private static final ChatHelper instance = new ChatHelper();
    }

    public void queryUnreadCount(IMChatManager.HttpUnReadListen listen) {
        // When no one is logged in, the method returns without ever calling the listener.
        if (!UserSession.getInstance().isLoggedIn()) return;
        User user = UserSession.getInstance().getUser();
        // For example, login type "1" sends the username, while "2" (WeChat) sends the nickname.
        String userName = "1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName();
        IMChatManager.getInstance()
                .getMsgUnReadCountFromService("YOUR_ACCESS_ID", userName, user.getId(), listen);

    }

    public void startChat() {
        // Unlike queryUnreadCount, this method makes no login check, so callers need a user in the
        // session first.
        User user = UserSession.getInstance().getUser();
        // Extra user details are set before initSdkChat so the session starts with them attached.
        fillUserParams(user);
        String name = "1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName();
        kefuHelper.initSdkChat("YOUR_ACCESS_ID", name, user.getId());
    }

    private ChatHelper() {
        initKefu();
    }
}
