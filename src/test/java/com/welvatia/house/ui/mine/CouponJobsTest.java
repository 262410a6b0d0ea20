/*
 * Drives the coupon pages under Robolectric: each test sets up its starting state with direct
 * `data` calls, then opens the coupon list, the withdrawal page, the account editors or the record
 * list by tapping. It checks both what the views show and what the server returns afterwards.
 * `couponTab` is the shared way into a tab's list: it taps the tab, lets pending work settle, and
 * then reads `rv_coupons` out of the fragment the pager's adapter gives for that position.
 * `customerWithCoupon` and `newCustomer` return a pair whose index 0 is used to log in and whose
 * index 1 is passed as the token to `data`. j58 reads the seeded data of the shared `CUSTOMER`
 * account, so its counts depend on that seed.
 */
package com.welvatia.house.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welvatia.house.R;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.mine.coupons.CouponsActivity;
import com.welvatia.house.ui.mine.coupons.EditAliPayAccountActivity;
import com.welvatia.house.ui.mine.coupons.EditBankAccountActivity;
import com.welvatia.house.ui.mine.coupons.SubmitWithdrawalSuccussActivity;
import com.welvatia.house.ui.mine.coupons.WithdrawalActivity;
import com.welvatia.house.ui.mine.coupons.WithdrawalRecordActivity;
import org.junit.Test;

/** J58–J62: coupons, withdrawal, its accounts and the records. */
public class CouponJobsTest extends MineSteps {

    /** The list on the coupon tab at this position, after tapping the tab. */
    private static RecyclerView couponTab(CouponsActivity c, int position) {
        ((TabLayout) c.findViewById(R.id.tab)).getTabAt(position).view.performClick();
        settle();
        ViewPager vp = c.findViewById(R.id.vp_service);
        // The lookup runs after `settle` so the chosen page has a view. If `getItem(position)`
        // returns a fragment without one, `getView()` is null and the test fails with a
        // `NullPointerException` here.
        return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(position).getView().findViewById(R.id.rv_coupons);
    }

    /** A new customer with one withdrawable coupon, earned by the rating task. */
    private static String[] customerWithCoupon() throws Exception {
        // Index 0 logs in and index 1 is the token; the task is completed through the API, so the
        // coupon already exists when the app first loads the list.
        String[] u = newCustomer(0);
        // Completing task t3 is what earns the coupon. j67 shows the same reward coming from the
        // rating task in the UI.
        data("POST", "account/v1/api/task/complete", u[1], "taskGuid", "t3");
        return u;
    }

    /**
     * The withdrawal accounts saved for this token. j60 and j61 read entry 0, which for a new
     * customer is the account the editor just added.
     */
    private static JsonArray accounts(String token) throws Exception {
        return data("GET", "account/v1/api/user/cash/list", token).getAsJsonArray();
    }

    @Test
    public void j58_couponsByStateAndNoWithdrawalForRedPacket() throws Exception {
        // Tabs are visited in the order 0, 2, 1. Tab 0 needs at least one coupon, and tabs 2 and 1
        // exactly one each. All of this comes from the seeded `CUSTOMER` account.
        login(CUSTOMER);
        MainActivity main = mine();
        click(main, R.id.mtv_coupons);
        CouponsActivity c = next(main);
        RecyclerView unused = couponTab(c, 0);
        assertTrue(unused.getAdapter().getItemCount() >= 1);
        // This searches the whole window rather than one row, because `shows` walks every shown
        // `TextView` under the root it gets.
        assertTrue(shows(c.getWindow().getDecorView(), "新人红包"));
        RecyclerView expired = couponTab(c, 2);
        assertEquals(1, expired.getAdapter().getItemCount());
        assertTrue(shows(row(expired, 0), "有效期至2024-01-31"));
        RecyclerView withdrawn = couponTab(c, 1);
        assertEquals(1, withdrawn.getAdapter().getItemCount());
        assertTrue(shows(row(withdrawn, 0), "邀请返现券"));
    }

    @Test
    public void j59_withdrawCouponToAlipay() throws Exception {
        String[] u = customerWithCoupon();
        // An account of type 0 is saved through the API first, so row 0 of `rv_type` on the
        // withdrawal page offers it instead of an empty slot.
        data("POST", "account/v1/api/user/cash", u[1], "type", "0", "name", "孙一", "phone", "sun@example.com");
        login(u[0]);
        CouponsActivity c = launch(CouponsActivity.class);
        RecyclerView unused = couponTab(c, 0);
        row(unused, 0).findViewById(R.id.tv_withdrawal).performClick();
        WithdrawalActivity w = next(c);
        click(w, R.id.tv_submit);
        assertEquals("请选择提现的账户", toast()); // no account chosen yet
        RecyclerView types = w.findViewById(R.id.rv_type);
        // Selecting the saved account is what lets the second submit pass the check that produced
        // the toast above.
        row(types, 0).performClick();
        click(w, R.id.tv_submit);
        assertEquals(SubmitWithdrawalSuccussActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        // On success the withdrawal page closes itself after starting the success page.
        assertTrue(w.isFinishing());
        // The coupon list filtered by status 2 then holds exactly one entry, the coupon just
        // withdrawn.
        assertEquals(1, data("GET", "account/v1/api/user/coupon/list", u[1], "status", "2").getAsJsonArray().size());
    }

    @Test
    public void j60_addAlipayAccountFromEmptySlot() throws Exception {
        String[] u = customerWithCoupon();
        login(u[0]);
        CouponsActivity c = launch(CouponsActivity.class);
        row(couponTab(c, 0), 0).findViewById(R.id.tv_withdrawal).performClick();
        WithdrawalActivity w = next(c);
        // No account was saved first, so row 0 is an empty slot, and tapping it opens the Alipay
        // editor rather than selecting an account.
        row(w.findViewById(R.id.rv_type), 0).performClick();
        EditAliPayAccountActivity e = next(w);
        type(e, R.id.et_name, "周二");
        type(e, R.id.et_account, "zhou@example.com");
        click(e, R.id.tv_submit);
        assertEquals("提交成功", toast());
        assertTrue(e.isFinishing());
        // The account string typed into `et_account` comes back in the `phone` field, even though
        // it is an email address here.
        assertEquals("zhou@example.com", accounts(u[1]).get(0).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void j61_bankCardFromTheTask() throws Exception {
        String[] u = newCustomer(0);
        login(u[0]);
        MainActivity main = mine();
        // Row 1 of the task list is the bind task; j48 checks that its button reads 立即绑定 before it
        // is done.
        row(main.findViewById(R.id.rv_task), 1).findViewById(R.id.tv_sure).performClick();
        EditBankAccountActivity e = next(main);
        type(e, R.id.et_name, "吴三");
        type(e, R.id.et_phone, "13912340000");
        type(e, R.id.et_bank_name, "建设银行");
        type(e, R.id.et_bank_num, "6217000011112222333");
        click(e, R.id.tv_submit);
        assertEquals("提交成功", toast());
        assertEquals("6217000011112222333", accounts(u[1]).get(0).getAsJsonObject().get("bankNumber").getAsString());
        MainActivity again = mine(); // the task is done and its reward counted
        assertEquals("已完成", text(row(again.findViewById(R.id.rv_task), 1), R.id.tv_sure));
        // The `tv_bottom` label under the coupon entry counts 1 after binding, the reward for the
        // finished task.
        assertEquals("1", text(again.findViewById(R.id.mtv_coupons), R.id.tv_bottom));
    }

    @Test
    public void j62_recordsListOrders() throws Exception {
        String[] u = newCustomer(0);
        // Creating an order of type ot2 through the API gives the record list its first row, which
        // shows 看房5次 and a debit of -39.9.
        data("POST", "order/v1/api/order/create", u[1], "orderTypeGuid", "ot2");
        login(u[0]);
        CouponsActivity c = launch(CouponsActivity.class);
        click(c, R.id.tv_record);
        WithdrawalRecordActivity r = next(c);
        View first = row(r.findViewById(R.id.rv_record), 0);
        assertEquals("看房5次", text(first, R.id.tv_type_name));
        assertEquals("-39.9", text(first, R.id.tv_money));
        SmartRefreshLayout refresh = r.findViewById(R.id.refresh_layout);
        // Only the next call to the order list fails, so the first load-more fails and the second
        // one reaches the server.
        server.failNext("order/api/order/list");
        refresh.autoLoadMore();
        settle();
        refresh.autoLoadMore(); // after a failed load-more the same page is asked for again
        settle();
        // `pageNum` 2 on the retried call shows that the failed page was not counted as loaded;
        // one more increment would have asked for 3.
        assertEquals("2", server.lastCall("order/api/order/list").get("pageNum"));
    }
}
