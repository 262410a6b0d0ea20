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

    /** The app opened on the Mine tab, tapped as a finger does. */
    protected static MainActivity mine() {
        MainActivity a = launch(MainActivity.class);
        tab(a, R.id.rb_mine);
        return a;
    }

    protected static String text(View root, int id) {
        // Throws if id is not under root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether some shown TextView under root shows this text (a listing title may carry a tag before it). */
    protected static boolean shows(View root, String text) {
        // A hidden view, or one under a hidden parent, never counts, since isShown checks the
        // whole parent chain.
        if (!root.isShown()) return false;
        // Uses contains rather than equals, so a title with a tag in front still matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** Answers the device picker the app opened (Matisse) with new JPEG files, as file:// Uris. */
    protected static void pick(Activity a, String... names) throws Exception {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // Fails at once if the app opened something other than a content picker, such as the
        // camera.
        if (!Intent.ACTION_GET_CONTENT.equals(asked.getAction())) throw new AssertionError(asked);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage, where compression writes
        Intent answer = new Intent();
        for (String n : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), n);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A real 64x48 JPEG, so the app decodes and compresses valid image data.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The first file creates the ClipData and later ones are added to it, so one pick and
            // many both arrive as ClipData. With no names the answer has no ClipData.
            if (answer.getClipData() == null) answer.setClipData(ClipData.newRawUri(n, Uri.fromFile(f)));
            else answer.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        // Answered with the very intent the app sent, so the result reaches that request.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, answer);
        settle();
    }
}
