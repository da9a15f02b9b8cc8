package com.norvatra.altitude.gauge.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.loginAndVip.model.ApiModel;
import com.norvatra.altitude.gauge.loginAndVip.model.User;
import com.norvatra.altitude.gauge.loginAndVip.model.UserEvent;
import com.norvatra.altitude.gauge.loginAndVip.model.UserRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/**
 * The signed-in user, kept in preferences (as JSON) so that the next start finds them still signed in. Only the
 * server's answer decides isVip.
 */
public class UserSession {
    private static UserSession instance;

    private final Context app;
    private final SharedPreferences prefs;
    private User user;

    /** The session of the running application (a new one, e.g. under test, reads its own preferences). */
    public static synchronized UserSession getInstance() {
        if (instance == null || instance.app != App.getContext()) {
            instance = new UserSession(App.getContext());
        }
        return instance;
    }

    private UserSession(Context context) {
        app = context;
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
        String json = prefs.getString("user", null);
        if (json != null) {
            user = new Gson().fromJson(json, User.class);
        }
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isVip() {
        return user != null && user.getIsVip() != 0;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return user == null ? "" : user.getId();
    }

    /** vipType 1, 2, 3: the monthly, yearly and lifetime plans. */
    public String getVipTypeName() {
        String type = user == null ? null : user.getVipType();
        if ("1".equals(type)) return "月度会员";
        if ("2".equals(type)) return "年度会员";
        if ("3".equals(type)) return "永久会员";
        return "会员";
    }

    public String getVipExpireText() {
        if (user == null || "3".equals(user.getVipType()) || TextUtils.isEmpty(user.getVipDeadline())) {
            return "永久有效";
        }
        String deadline = user.getVipDeadline();
        return "有效期至" + (deadline.length() > 10 ? deadline.substring(0, 10) : deadline);
    }

    /** Keeps the user (after login, or as the server now reports them) and tells the screens (UserEvent). */
    public void updateUser(User user) {
        this.user = user;
        prefs.edit().putString("user", new Gson().toJson(user)).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    /**
     * Asks the server for the signed-in user's current state (VIP above all) and keeps it; UserRefreshEvent follows
     * either way.
     */
    public void loadUser() {
        if (!isLoggedIn()) {
            EventBus.getDefault().post(new UserRefreshEvent());
            return;
        }
        String password = user.getPassword();
        RxHttp.postForm("api/getUserInfo").add("userId", getUserId()).asClass(ApiModel.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            if (model.code == 200 && model.obj != null && isLoggedIn()) {
                if (model.obj.getPassword() == null) {
                    model.obj.setPassword(password);
                }
                updateUser(model.obj);
            }
            EventBus.getDefault().post(new UserRefreshEvent());
        }, e -> EventBus.getDefault().post(new UserRefreshEvent()));
    }
}
