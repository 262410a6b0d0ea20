/*
 * Tests the Follow tab against the backend. A new customer follows houses over the API, and the
 * tab is then checked logged out, after login, and after an unfollow from the detail screen; the
 * bulk delete of off-shelf houses is checked too. Server state is read back through follows and
 * the follow list endpoint to confirm the app's actions reached it.
 */
package com.welvatia.house.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.welvatia.house.R;
import com.welvatia.house.data.UserProfileData;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.home.HouseInfoDetailActivity;
import com.welvatia.house.ui.look.TripSteps;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J37–J38: the Follow tab. */
public class FollowJobsTest extends TripSteps {

    private static String follows(String token) throws Exception {
        // Raw JSON text of the first page of 20, so checks can search it for quoted house IDs.
        return data("GET", "housing/v1/api/User/follow/list", token, "pageNum", "1", "pageSize", "20").toString();
    }

    @Test
    public void followedHousesShowOffShelfGreyAndReloadOnLoginAndFollowEvent() throws Exception {
        String[] c = newCustomer(0);
        // Status 1 adds a follow. It is made through the API, so the app can only see it after
        // login.
        data("POST", "housing/v1/api/User/follow/update", c[1], "houseGuid", "h8", "status", "1");
        data("POST", "housing/v1/api/User/follow/update", c[1], "houseGuid", "h1", "status", "1");
        // Clears any user left from earlier tests, so the tab starts in its logged-out view.
        UserProfileData.INSTANCE.clearUser();
        MainActivity main = launch(MainActivity.class);
        tab(main, R.id.rb_follow);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_not_login).getVisibility());

        // Login happens in another Activity, so the main screen that is already open has to reload
        // on its own; the next checks prove it does.
        login(c[0]);
        assertEquals(View.GONE, main.findViewById(R.id.view_not_login).getVisibility());
        RecyclerView rv = main.findViewById(R.id.rv_follow);
        // Rows are expected as h1 then h8, the reverse of the order the follows were made in.
        View h1 = row(rv, 0), h8 = row(rv, 1);
        assertTrue(((TextView) h1.findViewById(R.id.tv_title)).getText().toString().contains("阳光花园 精装三居"));
        assertTrue(((TextView) h8.findViewById(R.id.tv_title)).getText().toString().contains("山语城 三居室"));
        // A grey title and a visible state icon mark the off-shelf house.
        assertEquals(Color.parseColor("#999999"), ((TextView) h8.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, h8.findViewById(R.id.iv_state).getVisibility());
        h8.performClick();
        // Tapping the off-shelf row starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        h1.performClick();
        ActivityController<HouseInfoDetailActivity> detail =
                Robolectric.buildActivity(HouseInfoDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        detail.get().findViewById(R.id.tv_collection).performClick(); // unfollow: FollowEvent reloads the list
        settle();
        detail.pause().stop().destroy(); // else it stays subscribed and reloads itself for later tests' logins
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString().contains("山语城 三居室"));
        // The server agrees: h1 is gone from the follows and h8 remains.
        assertTrue(!follows(c[1]).contains("\"h1\"") && follows(c[1]).contains("\"h8\""));
    }

    @Test
    public void deletingOffShelfHousesEmptiesTheList() throws Exception {
        // No viewing credits are needed for following.
        String[] c = newCustomer(0);
        data("POST", "housing/v1/api/User/follow/update", c[1], "houseGuid", "h8", "status", "1");
        login(c[0]);
        MainActivity main = launch(MainActivity.class);
        tab(main, R.id.rb_follow);
        TextView delete = main.findViewById(R.id.tv_delete);
        // The number in the label counts the off-shelf follows.
        assertEquals("删除失效房源（1）", delete.getText().toString());

        delete.performClick();
        settle();
        assertEquals("删除失效房源（0）", delete.getText().toString());
        // Once the list is empty, position 0 holds the empty view rather than a house row.
        View empty = row(main.findViewById(R.id.rv_follow), 0);
        assertEquals("无关注房源", ((TextView) empty.findViewById(R.id.tv_content)).getText().toString());
        // The server's list is empty as well, so the delete reached the backend.
        assertEquals("[]", data("GET", "housing/v1/api/User/follow/list", c[1], "pageNum", "1", "pageSize", "20")
                .getAsJsonObject().get("content").toString());
    }
}
