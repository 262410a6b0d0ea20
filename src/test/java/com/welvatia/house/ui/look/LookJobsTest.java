/*
 * Checks the customer's view of the Look tab against the test server. Each test creates a customer
 * with newCustomer: c[0] is the phone the app logs in with, and c[1] is what book, helpFind and
 * trips take for that customer. The test then creates trips on the server and opens the tab
 * through lookAs. Rows of rv_look are read through row(...), and the server's copy of the trips is
 * read back with trips and field to confirm that each tap reached it.
 */
package com.welvatia.house.ui.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.welvatia.house.R;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.home.HelpFindHouseActivity;
import com.welvatia.house.ui.home.HouseInfoDetailActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J39–J42: the Look tab of a customer. */
public class LookJobsTest extends TripSteps {

    /**
     * Logs in before launching, so MainActivity opens with the user already set and the Look tab
     * loads that user's trips.
     */
    private static MainActivity lookAs(String phone) throws Exception {
        login(phone);
        MainActivity main = launch(MainActivity.class);
        tab(main, R.id.rb_look);
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tripsShowByKindWithCreditsAndReloadOnLogin() throws Exception {
        String[] c = newCustomer(3);
        MainActivity main = lookAs(c[0]);
        RecyclerView rv = main.findViewById(R.id.rv_look);
        // With no trips, the list holds one placeholder row, whose button leads to the help-find
        // form.
        assertEquals("您目前没有看房行程", text(row(rv, 0), R.id.tv_content));
        row(rv, 0).findViewById(R.id.tv_publish_for_free).performClick();
        assertEquals(HelpFindHouseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        book(c[1], "h1");
        helpFind(c[1], "想看南向");
        // Logging in again while the same MainActivity is still open reloads the tab without a
        // relaunch; the customer made with 3 now shows 1 after one booking and one help request.
        login(c[0]);
        assertEquals("可看房次数（1）", ((TextView) main.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        // The help request, made after the booking, is the top row; the booking is second.
        View help = row(rv, 0), house = row(rv, 1);
        assertEquals("翠湖苑", text(help, R.id.tv_village));
        assertEquals("1栋2单元301", text(help, R.id.tv_address));
        assertTrue(text(house, R.id.tv_title).contains("阳光花园 精装三居"));
        assertEquals(View.GONE, house.findViewById(R.id.tv_complete).getVisibility());
        // A help-request row opens nothing; only a house row opens the house detail.
        help.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        house.performClick();
        assertEquals(HouseInfoDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingAViewingTheAgentCompletedSetsStatus6() throws Exception {
        String[] c = newCustomer(1);
        book(c[1], "h2");
        String guid = field(trips(c[1]), 0, "guid");
        // The trip is moved to 3 and then to 5 on the server, which is the state in which the
        // customer is offered tv_complete.
        agentSets(guid, "3", "5");
        MainActivity main = lookAs(c[0]);
        RecyclerView rv = main.findViewById(R.id.rv_look);
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.iv_state).getVisibility());
        row(rv, 0).findViewById(R.id.tv_complete).performClick();
        settle();
        popup(main).findViewById(R.id.tv_true).performClick();
        settle();
        // The customer's confirmation reaches the server as status 6, and the row swaps its button
        // for the state icon.
        assertEquals("6", field(trips(c[1]), 0, "status"));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_complete).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.iv_state).getVisibility());
    }

    @Test
    public void editingMyRemarkUpdatesTheRowAndTheServer() throws Exception {
        String[] c = newCustomer(1);
        helpFind(c[1], "想看南向");
        MainActivity main = lookAs(c[0]);
        RecyclerView rv = main.findViewById(R.id.rv_look);
        assertEquals("我的备注:想看南向", text(row(rv, 0), R.id.tv_my_remark));
        // The editor opens with the current remark already filled in.
        row(rv, 0).findViewById(R.id.tv_my_remark).performClick();
        UpdateRemarkActivity edit = next(main);
        EditText et = edit.findViewById(R.id.et_content);
        assertEquals("想看南向", et.getText().toString());
        et.setText("周六上午看");
        edit.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("我的备注:周六上午看", text(row(rv, 0), R.id.tv_my_remark));
        assertEquals("周六上午看", field(trips(c[1]), 0, "customerRemark"));
    }

    @Test
    public void failedLoadMoreRetriesThenRefreshTripEventReloadsPageOne() throws Exception {
        // 22 credits cover 21 bookings now and one more later; 21 trips is one more than the first
        // page of 20.
        String[] c = newCustomer(22);
        for (int i = 0; i < 21; i++) book(c[1], "h1");
        MainActivity main = lookAs(c[0]);
        RecyclerView rv = main.findViewById(R.id.rv_look);
        View page = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LookFragment).findFirst().get().getView();
        // Fails the next trip-list request, so the first load-more adds nothing and the list keeps
        // its 20 rows.
        server.failNext("seek/list/house/trip");
        loadMore(page);
        assertEquals(20, rv.getAdapter().getItemCount());
        loadMore(page); // the failed page is asked for again
        assertEquals(21, rv.getAdapter().getItemCount());
        book(c[1], "h3");
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.welvatia.house.data.event.RefreshTripEvent()); // as a new booking does
        settle();
        // The event reloads page one: 20 rows, with the newest booking, of h3, at the top.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertTrue(text(row(rv, 0), R.id.tv_title).contains("翠湖苑"));
    }

    @Test
    public void consultDialsMyAgent() throws Exception {
        String[] c = newCustomer(1);
        book(c[1], "h3");
        MainActivity main = lookAs(c[0]);
        View r = row(main.findViewById(R.id.rv_look), 0);
        r.findViewById(R.id.tv_consult).performClick();
        assertEquals("tel:" + AGENT, dialed(main));
        r.findViewById(R.id.tv_customer).performClick(); // customer service: the app has no number for it (gaps.md §D)
        assertEquals("tel:", dialed(main));
        // This row comes from a booking made without a remark, and it does not show the remark
        // line.
        assertFalse(r.findViewById(R.id.tv_my_remark).isShown());
    }
}
