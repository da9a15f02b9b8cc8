package com.norvatra.altitude.gauge.mine;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvatra.altitude.gauge.loginAndVip.model.ApiModel;
import com.norvatra.altitude.gauge.loginAndVip.model.User;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.norvatra.altitude.gauge.util2.DigestUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Waiting for the io threads' answers, reading the tip showing, and signing up at the stand-in server. */
public final class MineTestSupport {
    private MineTestSupport() {
    }

    /**
     * Runs at most 100 rounds of idling the main looper and sleeping 50 ms (about 5 s). A final
     * idle and an assert make a timeout fail the test rather than pass silently.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /** The words of the tip (or dialog) shown last. */
    public static String tipText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog shown yet the result is the empty string, so callers can compare without
        // a null check.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first over the view tree; a TextView gives only its own text, and children are joined
     * with no separator, e.g. a dialog with "Saved" and "OK" gives "SavedOK".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** An account the server keeps, as a sign-up leaves it (password login, loginType 1). */
    public static User register(StandInServer server, String name, String password) throws Exception {
        // The password is sent as its MD5 hex digest, and name and digest go into the query
        // unescaped.
        String query = "appid=a&appname=a&packageName=com.norvatra.altitude.gauge&loginType=1&nickName=nick_" + name
                + "&username=" + name + "&pwd=" + DigestUtil.md5Hex(password);
        try (InputStream in = new URL(server.getBaseUrl() + "/api/doRegisterOnNew?" + query).openStream()) {
            // The JSON reply is parsed as ApiModel and only its obj is returned;
            // try-with-resources closes the stream even when parsing throws.
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ApiModel.class).obj;
        }
    }
}
