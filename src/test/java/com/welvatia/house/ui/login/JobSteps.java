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

    /**
     * Asks the server directly, bypassing the app, and returns the whole answer so tests can check
     * its "code".
     */
    static JsonObject login(String phone, String password) throws Exception {
        return api("POST", "oauth/v1/oauth/user/login", null, "phone", phone, "password", password);
    }

    static String sms(String phone) throws Exception {
        // The code comes from the test server's record of the last SMS to that phone, not from the
        // answer.
        api("GET", "oauth/v1/oauth/send/sms", null, "phone", phone);
        return server.lastSmsCode(phone);
    }

    /** A new account on the server, registered by phone, SMS code and password ("" password: by SMS login). */
    static JsonElement newUser(String phone, String password) throws Exception {
        String code = sms(phone);
        // SMS registration sends the code as "smsCode". Password registration sends it as "code"
        // next to "password".
        JsonObject r = password.isEmpty() ? api("POST", "oauth/v1/oauth/user/login", null, "phone", phone, "smsCode", code)
                : api("POST", "oauth/v1/oauth/user/login", null, "phone", phone, "password", password, "code", code);
        return r.get("data");
    }

    /** Logs the app in through its own login call, as the login screens do. */
    static void appLogin(String phone, String password, String smsCode) {
        // Only phone, password and SMS code matter here; every other argument is null or false.
        // settle() lets the login answer, and whatever follows it, run before the caller asserts.
        UserModule.INSTANCE.login(null, null, phone, password, smsCode, null, null, null, null, null, null, null, null, false);
        settle();
    }
}
