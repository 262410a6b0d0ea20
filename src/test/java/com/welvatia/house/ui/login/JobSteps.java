package com.welvatia.house.ui.login;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvatia.house.AppTest;
import com.welvatia.house.R;
import com.welvatia.house.net.UserModule;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Steps shared by the login and account job tests: typing, tapping, and asking the server directly. */
abstract class JobSteps extends AppTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Taps a bottom tab the way a finger does: the group takes the touch. */
    static void tab(Activity a, int id) {
        ViewGroup group = a.findViewById(R.id.rg_main);
        View b = a.findViewById(id);
        float x = b.getLeft() + b.getWidth() / 2f, y = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Calls the server as another device would; returns the whole answer {code, msg, data}. */
    static JsonObject api(String method, String path, String token, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "gateway/" + path + q).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static JsonObject login(String phone, String password) throws Exception {
        return api("POST", "oauth/v1/oauth/user/login", null, "phone", phone, "password", password);
    }

    static String sms(String phone) throws Exception {
        api("GET", "oauth/v1/oauth/send/sms", null, "phone", phone);
        return server.lastSmsCode(phone);
    }

    /** A new account on the server, registered by phone, SMS code and password ("" password: by SMS login). */
    static JsonElement newUser(String phone, String password) throws Exception {
        String code = sms(phone);
        JsonObject r = password.isEmpty() ? api("POST", "oauth/v1/oauth/user/login", null, "phone", phone, "smsCode", code)
                : api("POST", "oauth/v1/oauth/user/login", null, "phone", phone, "password", password, "code", code);
        return r.get("data");
    }

    /** Logs the app in through its own login call, as the login screens do. */
    static void appLogin(String phone, String password, String smsCode) {
        UserModule.INSTANCE.login(null, null, phone, password, smsCode, null, null, null, null, null, null, null, null, false);
        settle();
    }
}
