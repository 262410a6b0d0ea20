package com.welvatia.house.ui.look;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvatia.house.AppTest;
import com.welvatia.house.R;
import com.welvatia.house.data.UserProfileData;
import com.welvatia.house.ui.login.LoginByPasswordActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Steps the Follow and Look job tests share: the app's own login, the server's API as the app calls it, tabs, rows, popups. */
public abstract class TripSteps extends AppTest {

    /** Books a viewing of a house as the detail page's "立即看" does. */
    protected static void book(String token, String houseGuid) throws Exception {
        data("POST", "housing/v1/api/seek/save", token, "houseGuid", houseGuid, "isNetwork", "0");
    }

    /** Asks for help finding a house as HelpFindHouseActivity does. */
    protected static void helpFind(String token, String remark) throws Exception {
        data("POST", "housing/v1/api/seek/save", token, "isNetwork", "2", "estate", "翠湖苑", "address", "渝北区翠湖路1号",
                "building", "1", "unit", "2", "room", "301", "customerRemark", remark);
    }

    /** The caller's trips (an agent: filtered by key), newest first. */
    protected static com.google.gson.JsonArray trips(String token, String... kv) throws Exception {
        // The fixed paging pairs go first and the caller's pairs follow, so two kv entries give
        // six: "pageNum","1","pageSize","50",key,value. Only the first 50 trips are ever seen.
        String[] q = new String[kv.length + 4];
        System.arraycopy(new String[]{"pageNum", "1", "pageSize", "50"}, 0, q, 0, 4);
        System.arraycopy(kv, 0, q, 4, kv.length);
        return data("GET", "housing/v1/api/seek/list/house/trip", token, q).getAsJsonObject().getAsJsonArray("content");
    }

    /**
     * Throws if i is past the end of the array, or if the key is absent, because Gson's get then
     * returns null.
     */
    protected static String field(com.google.gson.JsonArray trips, int i, String key) {
        return trips.get(i).getAsJsonObject().get(key).getAsString();
    }

    /** The sales agent moves a trip on, as SeeHouseListBySaleFragment does. */
    protected static void agentSets(String tripGuid, String... statuses) throws Exception {
        String token = agentToken();
        // Posts each status in the order given, under one login. With no statuses it still logs in
        // and posts nothing.
        for (String s : statuses) data("POST", "housing/v1/api/seek/update/status", token, "guid", tripGuid, "status", s);
    }

    /**
     * Gets a fresh token through the API on every call, using the inherited AGENT and PASSWORD.
     */
    protected static String agentToken() throws Exception {
        return data("POST", "oauth/v1/oauth/user/login", null, "phone", AGENT, "password", PASSWORD).getAsJsonObject().get("token").getAsString();
    }

    /** Pulls up for the next page, as the finger does at the end of the list. */
    protected static void loadMore(View page) {
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) page.findViewById(R.id.refresh_layout)).autoLoadMore();
        // Waits so the next page is in the list before the caller counts its rows.
        settle();
    }

    /**
     * Gives the dial Uri (for example "tel:" plus a number) when the next started activity is a
     * dial. Otherwise it gives the whole intent as text, so a failed assertion shows what was
     * started. Throws if nothing was started or the intent has no action.
     */
    protected static String dialed(Activity a) {
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        return i.getAction().equals(android.content.Intent.ACTION_DIAL) ? i.getDataString() : i.toString();
    }
}
