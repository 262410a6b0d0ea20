package com.welvatia.house.ui.home;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bratevo.common.data.UserDao;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvatia.house.AppTest;
import com.welvatia.house.net.UserModule;
import com.welvatia.house.ui.login.LoginByPasswordActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shared steps of the house-action job tests: a new user logged in by SMS code, what the server holds, what is shown. */
abstract class HouseJobs extends AppTest {
    /**
     * Counts across every test in the run so each new user gets a phone number not used before.
     */
    private static int users;

    /** Logs a new user in through the app's SMS-code login and buys it {@code credits} viewings (0, 1 or 5). */
    static void newUser(int credits) throws Exception {
        // The third user gets "13912000003"; past 9999 the number grows beyond 11 digits.
        String phone = String.format("1391200%04d", ++users);
        // A code must be sent before the server can report the last code for this phone.
        call("GET", "oauth/v1/oauth/send/sms?phone=" + phone, null);
        Activity login = launch(LoginByPasswordActivity.class);
        // Logging in through the app stores the token in UserDao, which call() then sends.
        UserModule.INSTANCE.login(login, null, phone, null, server.lastSmsCode(phone), null, null, null, null, null, null, null, null, false);
        settle();
        if (credits > 0) {
            // Type ot1 buys one viewing; any larger count buys ot2.
            call("POST", "order/v1/api/order/create", "{\"orderTypeGuid\":\"" + (credits == 1 ? "ot1" : "ot2") + "\"}");
            // Only a paid order adds the viewings to the account.
            server.markPaid(null);
        }
    }

    /** The data of the server's answer to the logged-in user's request. */
    static JsonObject call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "gateway/" + path).openConnection();
        c.setRequestMethod(method);
        // With an empty token, which means logged out, the request goes without an Authorization
        // header.
        if (!UserDao.INSTANCE.getUserToken().isEmpty()) c.setRequestProperty("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        if (json != null) {
            // Must be set before getOutputStream, or writing the body fails.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(UTF_8));
            }
        }
        // getInputStream throws on an error status, so a failing request fails the test here.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    static String trips() throws Exception {
        return call("GET", "housing/v1/api/seek/list/house/trip?pageNum=1&pageSize=20", null).toString();
    }

    static String credits() throws Exception {
        return call("GET", "account/v1/api/user/token/get/userInfo", null).getAsJsonObject("data").get("lookHouseNum").getAsString();
    }

    /** Picks an estate through SearchAddressActivity started by {@code caller} (J35) and hands the choice back to it. */
    static void pickEstate(Activity caller, String key) throws Exception {
        // Kept so the result can be handed back under the request that started the search.
        Intent started = shadowOf(caller).peekNextStartedActivityForResult().intent;
        SearchAddressActivity search = next(caller);
        type(search, com.welvatia.house.R.id.et_search, key);
        settle();
        androidx.recyclerview.widget.RecyclerView rows = search.findViewById(com.welvatia.house.R.id.rv_search);
        rows.getChildAt(0).performClick();
        // Robolectric does not route a result back by itself; this delivers it to the caller.
        shadowOf(caller).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle();
    }

    /** The texts the user sees under the view, one per line. */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        // A hidden view and everything under it adds nothing.
        if (!view.isShown()) return "";
        // EditText and Button extend TextView, so typed and button texts count too.
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
