package com.welvatia.house.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvatia.house.AppTest;
import com.welvatia.house.R;
import com.welvatia.house.data.UserProfileData;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.login.LoginByPasswordActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the Mine-tab job tests share: a new user, the app's own login, the Mine tab, views, the picker's answer. */
public abstract class MineSteps extends AppTest {
    private static int phones = (int) (System.nanoTime() % 9000);

    /** Registers a new customer at the server; returns {phone, token}. */
    protected static String[] newCustomer() throws Exception {
        String phone = "1391234" + String.format("%04d", phones++ % 10000);
        data("GET", "oauth/v1/oauth/send/sms", null, "phone", phone);
        String token = data("POST", "oauth/v1/oauth/user/login", null, "phone", phone, "password", PASSWORD,
                "code", server.lastSmsCode(phone)).getAsJsonObject().get("token").getAsString();
        return new String[]{phone, token};
    }

    /** Logs in through the app's password login screen. */
    protected static void login(String phone) throws Exception {
        java.lang.reflect.Field f = com.bratevo.common.utils.ClickUtil.class.getDeclaredField("lastClick");
        f.setAccessible(true);
        f.set(null, 0L); // the tap throttle's last tap is static and outlives the previous test's clock
        UserProfileData.INSTANCE.clearUser();
        LoginByPasswordActivity a = launch(LoginByPasswordActivity.class);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, PASSWORD);
        click(a, R.id.tv_login);
    }

    /** The app opened on the Mine tab, tapped as a finger does. */
    protected static MainActivity mine() {
        MainActivity a = launch(MainActivity.class);
        ViewGroup group = a.findViewById(R.id.rg_main);
        View b = a.findViewById(R.id.rb_mine);
        float x = b.getLeft() + b.getWidth() / 2f, y = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        return a;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether some shown TextView under root shows this text (a listing title may carry a tag before it). */
    protected static boolean shows(View root, String text) {
        if (!root.isShown()) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** Answers the device picker the app opened (Matisse) with new JPEG files, as file:// Uris. */
    protected static void pick(Activity a, String... names) throws Exception {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_GET_CONTENT.equals(asked.getAction())) throw new AssertionError(asked);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage, where compression writes
        Intent answer = new Intent();
        for (String n : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), n);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            if (answer.getClipData() == null) answer.setClipData(ClipData.newRawUri(n, Uri.fromFile(f)));
            else answer.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, answer);
        settle();
    }
}
