/*
 * Checks the Mine tab and the pages it opens: profile, credits, history, feedback, invitations,
 * messages, service pages and the rating task. Most tests reach their page through `mine()` and
 * one tap, then assert on views, toasts, the next started intent and server state read through
 * `data`. Tests that count things use a fresh customer from `newCustomer`, so the counts start
 * from known values. j63 and j64 use the seeded `CUSTOMER` account, and j65 runs without logging
 * in.
 */
package com.welvatia.house.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welvatia.house.R;
import com.welvatia.house.data.UserProfileData;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.wxapi.WXPayEntryActivity;
import org.junit.Test;

/** J48, J49, J56, J57, J63–J65, J67: the Mine tab and what it opens. */
public class MineJobsTest extends MineSteps {

    @Test
    public void j48_mineTabShowsProfileCreditsBannersTasksAndCoupons() throws Exception {
        String[] u = newCustomer(0);
        login(u[0]);
        MainActivity a = mine();
        // The phone number is shown masked: its first three characters, four asterisks, then
        // everything from index 7 on. For example, 13912345678 shows as 139****5678.
        assertEquals(u[0].substring(0, 3) + "****" + u[0].substring(7), text(a.getWindow().getDecorView(), R.id.tv_phone));
        assertEquals(View.VISIBLE, a.findViewById(R.id.banner).getVisibility());
        RecyclerView tasks = a.findViewById(R.id.rv_task);
        // Three tasks appear: row 1 is the bind task tested in CouponJobsTest j61, and row 2 is
        // the rating task in j67.
        assertEquals(3, tasks.getAdapter().getItemCount());
        assertEquals("立即绑定", text(row(tasks, 1), R.id.tv_sure));
        click(a, R.id.mtv_coupons);
        assertEquals(com.welvatia.house.ui.mine.coupons.CouponsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j49_buyCreditsStaysUnpaidUntilPaidThenCountsGrow() throws Exception {
        String[] u = newCustomer(0);
        login(u[0]);
        MainActivity main = mine();
        click(main, R.id.mtv_look_num);
        RechargeActivity r = next(main);
        assertEquals("可看房次数：0 次", text(r.getWindow().getDecorView(), R.id.tv_remaining_times));
        click(r, R.id.tv_submit); // WeChat Pay is preselected
        assertEquals("请安装微信", toast());
        // This reads the count from the server, not the page, so it shows the unpaid order granted
        // nothing.
        assertEquals("0", data("GET", "account/v1/api/user/token/get/userInfo", u[1]).getAsJsonObject().get("lookHouseNum").getAsString());
        server.markPaid(null); // the provider's notice
        WXPayEntryActivity wx = launch(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        wx.onResp(resp); // WeChat's answer
        settle();
        assertTrue(r.isFinishing());
        // This reads `UserProfileData`'s profile, so it checks that the app's own copy was
        // refreshed after the pay answer, not only the server's.
        assertEquals("1", UserProfileData.INSTANCE.getUserInfo().getLookHouseNum());
    }

    @Test
    public void j56_historyListsHousesIViewed() throws Exception {
        String[] u = newCustomer(0);
        // Fetching house h3's details through the API as this customer is what puts it in the
        // browsing history before the app opens.
        data("GET", "housing/v1/api/info/guid/get", u[1], "guid", "h3");
        login(u[0]);
        MainActivity main = mine();
        click(main, R.id.tv_history);
        BrowsingHistoryActivity h = next(main);
        RecyclerView rv = h.findViewById(R.id.rv_history);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(shows(row(rv, 0), "翠湖苑 大三房 带车位"));
    }

    @Test
    public void j57_feedbackWithPhotos() throws Exception {
        String[] u = newCustomer(0);
        login(u[0]);
        MainActivity main = mine();
        click(main, R.id.tv_feedback);
        FeedBackActivity f = next(main);
        // Permissions are granted before the add slot is tapped, so the tap opens the picker that
        // `pick` then answers.
        shadowOf(f.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        RecyclerView rv = f.findViewById(R.id.rv_pic);
        // Row 0 is the add slot while the list holds no photos.
        row(rv, 0).performClick();
        settle();
        pick(f, "fb1.jpg", "fb2.jpg");
        assertEquals(3, rv.getAdapter().getItemCount()); // two photos and the add slot
        type(f, R.id.et_content, "房源图片与实际不符");
        type(f, R.id.et_phone, u[0]);
        click(f, R.id.tv_submit);
        assertEquals("提交成功", toast());
        assertTrue(f.isFinishing());
    }

    @Test
    public void j63_invitationsShowWhomIInvited() throws Exception {
        login(CUSTOMER);
        MainActivity main = mine();
        click(main, R.id.tv_invite);
        InvateListActivity i = next(main);
        RecyclerView lower = i.findViewById(R.id.rv_invate);
        assertEquals(1, lower.getAdapter().getItemCount());
        assertTrue(shows(row(lower, 0), "王女士"));
    }

    @Test
    public void j64_messagesShowNone() throws Exception {
        login(CUSTOMER);
        MainActivity main = mine();
        click(main, R.id.tv_message);
        MessageActivity m = next(main);
        assertTrue(shows(m.getWindow().getDecorView(), "暂无消息"));
    }

    @Test
    public void j65_servicePagesHaveTwoWebTabs() throws Exception {
        // No login happens, so the service pages must open for a logged-out user.
        MainActivity main = mine();
        click(main, R.id.tv_service);
        ServiceDescriptionActivity s = next(main);
        ViewPager vp = s.findViewById(R.id.vp_service);
        assertEquals(2, vp.getAdapter().getCount());
        // `isShown` is true only when the view and every one of its ancestors are visible, so the
        // pager is really on screen.
        assertTrue(s.findViewById(android.R.id.content).findViewById(R.id.vp_service).isShown());
    }

    @Test
    public void j67_rateTaskOpensMarketAndEarnsCoupon() throws Exception {
        String[] u = newCustomer(0);
        login(u[0]);
        MainActivity a = mine();
        RecyclerView tasks = a.findViewById(R.id.rv_task);
        View rate = row(tasks, 2);
        assertEquals("立即评价", text(rate, R.id.tv_sure));
        rate.findViewById(R.id.tv_sure).performClick();
        settle();
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + a.getPackageName(), market.getDataString());
        // The server count and the Mine tab's label must both read 1, so the reward is granted and
        // the label is refreshed without reopening the tab.
        assertEquals("1", data("GET", "account/v1/api/user/coupon/get/count", u[1]).getAsJsonObject().get("count").getAsString());
        assertEquals("1", text(a.findViewById(R.id.mtv_coupons), R.id.tv_bottom));
    }
}
