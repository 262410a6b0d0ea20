/*
 * Checks the sales agent's view of the Look tab. The agent logs in, opens the tab and searches for
 * the test customer's phone, so only that customer's trips are listed. The tab holds two child
 * pages, found by their "type" argument: pending viewings (0) and finished or cancelled ones (1).
 * Buttons on a pending row move a trip on the server: confirm to status 3, complete to 5 and
 * cancel to 4. Each test reads the status back with trips and field and checks which buttons each
 * row then shows.
 */
package com.welvatia.house.ui.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.welvatia.house.R;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.WebViewActivity;
import com.welvatia.house.ui.home.HouseInfoDetailActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J43–J47: the Look tab of a sales agent (roleGuid "4"); each test narrows the lists to its own customer's phone. */
public class SaleJobsTest extends TripSteps {

    /**
     * Logs in as AGENT before launching, then narrows both pages to the key through the search
     * box.
     */
    private static MainActivity agentLook(String key) throws Exception {
        login(AGENT);
        MainActivity main = launch(MainActivity.class);
        tab(main, R.id.rb_look);
        search(main, key);
        return main;
    }

    /**
     * Fires the keyboard's search action on the field, as pressing Search would, then settles so
     * both lists reload.
     */
    private static void search(MainActivity main, String key) {
        EditText et = main.findViewById(R.id.et_search);
        et.setText(key);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The list of the 待看房 (0) or 已完成 (1) page. */
    private static RecyclerView list(MainActivity main, int type) {
        // Pages are matched on their "type" argument rather than on position, and a missing page
        // fails the test with an AssertionError that names the type.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SeeHouseBySaleFragment)
                for (Fragment page : f.getChildFragmentManager().getFragments())
                    if (page.getArguments().getInt("type") == type) return page.getView().findViewById(R.id.rv_house);
        throw new AssertionError("no page " + type);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps a row's button, waits for the confirm popup, accepts it with tv_true, then waits for
     * the server's answer and the list refresh.
     */
    private static void confirm(MainActivity main, View row, int button) {
        row.findViewById(button).performClick();
        settle();
        popup(main).findViewById(R.id.tv_true).performClick();
        settle();
    }

    @Test
    public void assignedViewingsSplitIntoPendingAndDoneAndSearch() throws Exception {
        String[] c = newCustomer(2);
        book(c[1], "h1");
        book(c[1], "h2");
        // trips lists the newest first, so index 0 is the h2 booking; setting it to 4 cancels it
        // and moves it to the finished page, leaving h1 pending.
        agentSets(field(trips(c[1]), 0, "guid"), "4");
        MainActivity main = agentLook(c[0]);
        RecyclerView pending = list(main, 0), done = list(main, 1);
        assertEquals(1, pending.getAdapter().getItemCount());
        assertTrue(text(row(pending, 0), R.id.tv_title).contains("阳光花园 精装三居"));
        assertEquals(1, done.getAdapter().getItemCount());
        assertTrue(text(row(done, 0), R.id.tv_title).contains("阳光花园 两居室"));
        row(pending, 0).performClick();
        assertEquals(HouseInfoDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A search that matches nothing shows a single placeholder row in the pending list.
        search(main, "无此小区");
        assertEquals("没有搜索结果", text(row(pending, 0), R.id.tv_content));
        // Clearing the search empties the box and reloads, so the list holds real rows again
        // instead of the placeholder.
        main.findViewById(R.id.iv_delete).performClick();
        settle();
        assertEquals("", ((EditText) main.findViewById(R.id.et_search)).getText().toString());
        assertTrue(pending.getAdapter().getItemCount() >= 1 && row(pending, 0).findViewById(R.id.tv_title) != null);
    }

    @Test
    public void confirmCompleteAndCancelMoveTheStatusAndTheButtons() throws Exception {
        String[] c = newCustomer(2);
        book(c[1], "h1");
        book(c[1], "h2");
        // Index 0 is the newer booking (h2) and index 1 the older (h1); the pending list shows
        // them in the same order.
        String second = field(trips(c[1]), 0, "guid"), first = field(trips(c[1]), 1, "guid");
        MainActivity main = agentLook(c[0]);
        RecyclerView pending = list(main, 0), done = list(main, 1);
        View r = row(pending, 1);
        // A fresh booking offers only confirm and cancel; complete and the payment code stay
        // hidden.
        assertTrue(shown(r, R.id.tv_sure) && shown(r, R.id.tv_cancel) && !shown(r, R.id.tv_complete) && !shown(r, R.id.tv_code));

        confirm(main, r, R.id.tv_sure);
        assertEquals("3", field(trips(c[1]), 1, "status"));
        r = row(pending, 1);
        // After confirm (status 3), complete replaces confirm and cancel remains.
        assertTrue(!shown(r, R.id.tv_sure) && shown(r, R.id.tv_cancel) && shown(r, R.id.tv_complete));

        confirm(main, r, R.id.tv_complete);
        assertEquals("5", field(trips(c[1]), 1, "status"));
        // Completing (status 5) moves the trip to the finished page, where its row shows the
        // payment code and no action buttons.
        assertEquals(1, pending.getAdapter().getItemCount());
        View finished = row(done, 0);
        assertTrue(shown(finished, R.id.tv_code) && !shown(finished, R.id.tv_sure) && !shown(finished, R.id.tv_complete));

        // Cancelling the remaining trip sets status 4 and also moves it to the finished page:
        // pending is empty and finished holds 2.
        confirm(main, row(pending, 0), R.id.tv_cancel);
        assertEquals("4", field(trips(c[1]), 0, "status"));
        assertEquals(0, pending.getAdapter().getItemCount());
        assertEquals(2, done.getAdapter().getItemCount());
        // Status changes leave the server's order of trips as it was.
        assertEquals(second, field(trips(c[1]), 0, "guid"));
        assertEquals(first, field(trips(c[1]), 1, "guid"));
    }

    /** Two cancels tapped before either answer arrives each move their own trip. */
    @Test
    public void twoQuickCancelsEachMoveTheirOwnTrip() throws Exception {
        String[] c = newCustomer(2);
        book(c[1], "h1");
        book(c[1], "h2");
        MainActivity main = agentLook(c[0]);
        RecyclerView pending = list(main, 0), done = list(main, 1);
        // Both cancels are accepted before any settle, so both requests are in flight at once;
        // each must change the trip of its own row.
        for (int i = 0; i < 2; i++) {
            row(pending, i).findViewById(R.id.tv_cancel).performClick();
            popup(main).findViewById(R.id.tv_true).performClick();
        }
        settle();
        assertEquals("4", field(trips(c[1]), 0, "status"));
        assertEquals("4", field(trips(c[1]), 1, "status"));
        assertEquals(0, pending.getAdapter().getItemCount());
        assertEquals(2, done.getAdapter().getItemCount());
    }

    @Test
    public void doneListReloadsPageOneAfterLoadMore() throws Exception {
        // 22 bookings: 21 of h1 and the newest, h3, at index 0. Indexes 1 to 21 are cancelled, so
        // the finished page has 21 trips, one more than a page of 20, and only h3 stays pending.
        String[] c = newCustomer(22);
        for (int i = 0; i < 21; i++) book(c[1], "h1");
        book(c[1], "h3");
        com.google.gson.JsonArray all = trips(c[1]);
        for (int i = 1; i < 22; i++) agentSets(field(all, i, "guid"), "4");
        MainActivity main = agentLook(c[0]);
        RecyclerView done = list(main, 1);
        // After load-more, the finished page holds all 21 trips.
        loadMore((View) done.getParent());
        assertEquals(21, done.getAdapter().getItemCount());
        // Cancelling h3 reloads the finished page from page one: 20 rows, with h3 now at the top.
        confirm(main, row(list(main, 0), 0), R.id.tv_cancel);
        assertEquals(20, done.getAdapter().getItemCount());
        assertTrue(text(row(done, 0), R.id.tv_title).contains("翠湖苑"));
    }

    @Test
    public void contactTheOwnerByWeChatOrPhoneOrTheCustomer() throws Exception {
        String[] c = newCustomer(2);
        book(c[1], "h1");
        book(c[1], "h3");
        MainActivity main = agentLook(c[0]);
        RecyclerView pending = list(main, 0);
        // Row 1 is the h1 booking, which has no owner contact, so a toast shows instead of the
        // popup.
        row(pending, 1).findViewById(R.id.tv_contact).performClick();
        assertEquals("暂无业主联系方式", ShadowToast.getTextOfLatestToast());

        row(pending, 0).findViewById(R.id.tv_contact).performClick();
        settle();
        // The WeChat choice copies the owner's WeChat id to the clipboard, which is where it is
        // checked.
        popup(main).findViewById(R.id.lay_wechat).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("cuihu_owner", clip.getPrimaryClip().getItemAt(0).getText().toString());
        row(pending, 0).findViewById(R.id.tv_contact).performClick();
        settle();
        popup(main).findViewById(R.id.lay_phone).performClick();
        assertEquals("tel:13900001111", dialed(main));
        // tv_customer dials the customer, whose phone is c[0].
        row(pending, 0).findViewById(R.id.tv_customer).performClick();
        assertEquals("tel:" + c[0], dialed(main));
    }

    @Test
    public void readTheCustomersRemarkAndEditMine() throws Exception {
        String[] c = newCustomer(1);
        helpFind(c[1], "想看南向");
        MainActivity main = agentLook(c[0]);
        RecyclerView pending = list(main, 0);
        assertEquals("客户备注:想看南向", text(row(pending, 0), R.id.tv_customer_remark));
        row(pending, 0).findViewById(R.id.tv_customer_remark).performClick();
        UpdateRemarkActivity read = next(main);
        EditText et = read.findViewById(R.id.et_content);
        // The customer's remark opens read-only: the text is filled in, but the field is disabled
        // and the save button is hidden.
        assertTrue("想看南向".equals(et.getText().toString()) && !et.isEnabled());
        assertFalse(read.findViewById(R.id.tv_complete).isShown());

        row(pending, 0).findViewById(R.id.tv_my_remark).performClick();
        UpdateRemarkActivity edit = next(main);
        ((EditText) edit.findViewById(R.id.et_content)).setText("已约周六");
        edit.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("我的备注:已约周六", text(row(pending, 0), R.id.tv_my_remark));
        // The agent's own remark is stored as saleRemark and is read back with the agent's token,
        // filtered by the customer's phone.
        assertEquals("已约周六", field(trips(agentToken(), "key", c[0]), 0, "saleRemark"));
    }

    @Test
    public void paymentCodeOfAFinishedViewingOpensTheQrPage() throws Exception {
        String[] c = newCustomer(1);
        book(c[1], "h1");
        String guid = field(trips(c[1]), 0, "guid");
        // Statuses 3 and then 5 put the trip on the finished page, where the payment-code button
        // shows.
        agentSets(guid, "3", "5");
        MainActivity main = agentLook(c[0]);
        row(list(main, 1), 0).findViewById(R.id.tv_code).performClick();
        // peek leaves the intent in place, so next(main) below can still open the page; the URL
        // carries the trip guid as appointmentGuid.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("https://api.housing.example/gateway/order/v1/webpage/show-code?userGuid=u2&appointmentGuid=" + guid,
                intent.getStringExtra("url"));
        WebViewActivity web = next(main);
        assertEquals("收款码", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }
}
