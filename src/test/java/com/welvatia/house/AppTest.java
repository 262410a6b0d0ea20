package com.welvatia.house;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import com.bratevo.common.utils.ClickUtil;
import com.welvatia.house.data.UserProfileData;
import com.welvatia.house.ui.login.LoginByPasswordActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;

/** Base of the app's tests: one backend stand-in for the whole test run, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String CUSTOMER = "13800000001";
    protected static final String AGENT = "13800000002";
    protected static final String PASSWORD = "abc123456";
    /**
     * The field is static, so every test class in the same JVM shares one server, and it is
     * started only once.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
            System.setProperty("housing.baseUrl", server.baseUrl());
        }
        // This is set for every class, so each test starts from the same fixed location.
        System.setProperty("housing.location", "29.5630,106.5516,解放碑步行街,重庆市渝中区解放碑步行街");
    }

    /** Each test is a new run of the app: what its statics held in an earlier process is gone. */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // lastClick goes back to 0, so the first click of a test is not measured against a click
        // from an earlier test.
        Field lastClick = ClickUtil.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(ClickUtil.INSTANCE, 0L);
        // With the default instance cleared, getDefault builds a new bus. Subscribers left
        // registered by earlier tests then receive nothing.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Delivers to the main thread what the server's answers and timers posted, letting the clock run on. */
    protected static void settle() {
        // Each call takes about 0.6 s of real time and moves the main clock on by 2 s.
        for (int i = 0; i < 40; i++) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * nanoTime is non-negative, so this starts somewhere in 0..8999 and gives each JVM a different
     * run of phones.
     */
    private static int phones = (int) (System.nanoTime() % 9000);

    /** Registers a new customer at the server with the given viewing credits, bought as the app buys them; returns {phone, token}. */
    protected static String[] newCustomer(int credits) throws Exception {
        // For example, counter 42 gives 13712340042. Numbers repeat only after 10000 customers.
        String phone = "1371234" + String.format("%04d", phones++ % 10000);
        // The server keeps the SMS code, and lastSmsCode reads it back for the login.
        data("GET", "oauth/v1/oauth/send/sms", null, "phone", phone);
        String token = data("POST", "oauth/v1/oauth/user/login", null, "phone", phone, "password", PASSWORD,
                "code", server.lastSmsCode(phone)).getAsJsonObject().get("token").getAsString();
        // Each credit is one created order that the server marks as paid.
        for (int i = 0; i < credits; i++)
            server.markPaid(data("POST", "order/v1/api/order/create", token, "orderTypeGuid", "ot1").getAsJsonObject().get("orderSn").getAsString());
        return new String[]{phone, token};
    }

    /** Logs in through the app's password login screen. */
    protected static void login(String phone) {
        // The stored user is cleared first, so the login screen starts from a logged-out app.
        UserProfileData.INSTANCE.clearUser();
        LoginByPasswordActivity a = launch(LoginByPasswordActivity.class);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, PASSWORD);
        click(a, R.id.tv_login);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The Activity that the given one started last, launched as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a bottom tab the way a finger does: the group takes the touch. */
    protected static void tab(Activity a, int id) {
        ViewGroup group = a.findViewById(R.id.rg_main);
        View b = a.findViewById(id);
        // This is the button's centre in the group's coordinates, which holds only while the
        // button is a direct child of rg_main.
        float x = b.getLeft() + b.getWidth() / 2f, y = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A touch sent through the group reaches ManualRadioGroup's listener. performClick on the
        // button would check it directly.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The popup XPopup laid over the Activity last. */
    protected static View popup(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The last child of the content view is taken as the newest popup.
        return content.getChildAt(content.getChildCount() - 1);
    }

    protected static View row(RecyclerView rv, int position) {
        // A 20000 px tall layout lets every row bind, so findViewByPosition does not return null
        // for rows below a normal screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Calls the server as another device would; returns the whole answer {code, msg, data}. */
    protected static JsonObject api(String method, String path, String token, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // kv holds key,value pairs. Only the values are URL-encoded, and an odd length throws.
            q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "gateway/" + path + q).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // getInputStream throws for a code of 400 or above, so an error body is read from the
        // error stream instead.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The data of a successful answer. */
    protected static JsonElement data(String method, String path, String token, String... kv) throws Exception {
        JsonObject r = api(method, path, token, kv);
        // The code is compared as text, so a numeric 200 and the string "200" both pass.
        if (!"200".equals(r.get("code").getAsString())) throw new AssertionError(path + ": " + r);
        return r.get("data");
    }
}
