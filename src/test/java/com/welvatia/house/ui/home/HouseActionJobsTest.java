/*
 * Drives the house detail screen through following, sharing, booking a viewing, contacting the
 * owner and claiming the house, and also picks an estate by name on the address search screen.
 * Tests that need a login first call newUser with the number of viewing credits to buy. They then
 * open the page with detail and a house guid. Each test checks the screen and then reads the
 * server back through call, trips and credits from HouseJobs. Some tests keep a MainActivity open
 * on one tab, so a change made on the detail page must show up there without relaunching it.
 */
package com.welvatia.house.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.bratevo.common.data.Constants;
import com.welvatia.house.R;
import com.welvatia.house.data.bean.TripBean;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.mine.OwnerPublishSuccessActivity;
import com.welvatia.house.ui.mine.RechargeActivity;
import com.welvatia.house.ui.mine.SubmitSeeHouseSuccessActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J28–J32 and J35: acting on a house from its detail page. */
public class HouseActionJobsTest extends HouseJobs {

    /**
     * The guid travels as the "guid" extra. The house it names decides the titles and addresses
     * that the later assertions look for.
     */
    static HouseInfoDetailActivity detail(String guid) {
        return launch(HouseInfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseInfoDetailActivity.class).putExtra("guid", guid));
    }

    @Test
    public void j28FollowAndUnfollowFromTheDetailReloadsTheFollowTab() throws Exception {
        // Following needs a logged-in user but no viewing credits, so zero are bought.
        newUser(0);
        // Main is opened on tab index 1 and left running, so the later checks can see its list
        // change in place.
        MainActivity main = launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("SHOW_INDEX", 1));
        // The title must be absent before following, or the later presence check would prove
        // nothing.
        assertFalse(texts(main).contains("两居室 近地铁"));
        HouseInfoDetailActivity a = detail("h2");
        click(a, R.id.tv_collection);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Following from the bottom button must also mark the top one, so both are checked
        // together.
        assertTrue(a.findViewById(R.id.tv_collection).isSelected() && a.findViewById(R.id.tv_top_collect).isSelected());
        // The guid is matched with its quotes, so another guid that merely starts with h2 cannot
        // pass the check.
        assertTrue(call("GET", "housing/v1/api/User/follow/list?pageNum=1&pageSize=20", null).toString().contains("\"h2\""));
        assertTrue(texts(main).contains("两居室 近地铁"));
        // Unfollowing uses the other button, which shows that both buttons toggle one shared
        // state.
        click(a, R.id.tv_top_collect);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // After unfollowing, neither button may stay selected.
        assertFalse(a.findViewById(R.id.tv_collection).isSelected() || a.findViewById(R.id.tv_top_collect).isSelected());
        assertFalse(call("GET", "housing/v1/api/User/follow/list?pageNum=1&pageSize=20", null).toString().contains("\"h2\""));
        assertFalse(texts(main).contains("两居室 近地铁"));
    }

    @Test
    public void j29ShareCopiesTheLinkOrHandsItToWeChat() throws Exception {
        // No user is logged in here, so sharing is exercised without one.
        HouseInfoDetailActivity a = detail("h1");
        click(a, R.id.tv_share);
        popup(a).findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be exactly the share link, read from the clipboard's first item.
        assertEquals(Constants.SHARE_URL, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // A package named com.tencent.mm is registered with the shadow package manager, so the app
        // treats WeChat as installed before the moments option is used.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(a.getPackageManager()).installPackage(wechat);
        click(a, R.id.tv_share);
        popup(a).findViewById(R.id.tv_moments).performClick();
        // The moments option starts a chooser, and the shared text sits inside the Intent carried
        // as its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String sent = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The check uses endsWith because words may come before the link, and the message prints
        // the sent text if it fails.
        assertTrue(sent, sent.endsWith(Constants.SHARE_URL));
    }

    @Test
    public void j30BookAViewingSpendsACreditAndShowsTheTrip() throws Exception {
        // One bought credit is exactly enough for one booking.
        newUser(1);
        HouseInfoDetailActivity a = detail("h1");
        click(a, R.id.tv_look_house);
        // The booking popup shows the remaining count, which is 1 here.
        assertTrue(texts(popup(a)).contains("可看房次数（1）"));
        popup(a).findViewById(R.id.tv_submit).performClick();
        settle();
        SubmitSeeHouseSuccessActivity done = next(a);
        // The detail page finishes once the success screen opens.
        assertTrue(a.isFinishing());
        assertTrue(texts(done).contains("阳光花园"));
        // The booking spends the single credit, taking it from 1 to 0.
        assertEquals("0", credits());
        assertTrue(trips().contains("\"houseGuid\":\"h1\""));
    }

    @Test
    public void noCreditsLeftOffersToBuyThem() throws Exception {
        // With zero credits, submitting must be refused.
        newUser(0);
        HouseInfoDetailActivity a = detail("h3");
        click(a, R.id.tv_look_house);
        popup(a).findViewById(R.id.tv_submit).performClick();
        settle();
        // The shortage message appears in a popup instead of the booking going through.
        assertTrue(texts(popup(a)).contains("您的看房次数不足"));
        // Confirming the popup leads to the recharge screen, checked by class name.
        popup(a).findViewById(R.id.tv_true).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // No trip for h3 may reach the server.
        assertFalse(trips().contains("h3"));
    }

    @Test
    public void j31ContactTheOwnerWithAnEstatePickedByName() throws Exception {
        newUser(1);
        // Tab index 2 is the trips tab, and it starts out showing the empty message.
        MainActivity main = launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("SHOW_INDEX", 2));
        assertTrue(texts(main).contains("您目前没有看房行程"));
        HouseInfoDetailActivity a = detail("h2");
        click(a, R.id.tv_contact);
        // The contact popup first shows the house's own estate.
        assertTrue(texts(popup(a)).contains("阳光花园"));
        popup(a).findViewById(R.id.tv_estate_name).performClick();
        // pickEstate types part of a name and takes the first match, which replaces the estate
        // shown in the popup.
        pickEstate(a, "翠湖");
        assertTrue(texts(popup(a)).contains("翠湖苑"));
        type(a, R.id.et_building, "3");
        type(a, R.id.et_room, "1201");
        popup(a).findViewById(R.id.tv_submit).performClick();
        settle();
        SubmitSeeHouseSuccessActivity done = next(a);
        assertTrue(texts(done).contains("两居室 近地铁"));
        // The trip handed to the success screen is marked isNetwork "1".
        assertEquals("1", ((TripBean) done.getIntent().getSerializableExtra("tripBean")).isNetwork());
        // The main screen opened earlier now lists the house on its trips tab.
        assertTrue(texts(main).contains("两居室 近地铁"));
        assertTrue(trips().contains("\"isNetwork\":\"1\""));
        assertTrue(trips().contains("\"address\":\"渝中区大坪正街12号\""));
        // Contacting the owner also spends the one credit.
        assertEquals("0", credits());
    }

    @Test
    public void j32ClaimAHouseAsItsLandlord() throws Exception {
        // Claiming needs no credits, so zero are bought.
        newUser(0);
        HouseInfoDetailActivity a = detail("h5");
        click(a, R.id.tv_claim_house);
        ClaimHouseActivity claim = next(a);
        type(claim, R.id.et_name, "赵房东");
        type(claim, R.id.et_phone, "13912009999");
        click(claim, R.id.tv_estate_name);
        pickEstate(claim, "江畔");
        type(claim, R.id.et_building, "2");
        type(claim, R.id.et_room, "802");
        click(claim, R.id.lay_submit);
        // The next screen is checked by class name only; it is never launched.
        assertEquals(OwnerPublishSuccessActivity.class.getName(), shadowOf(claim).getNextStartedActivity().getComponent().getClassName());
        assertTrue(claim.isFinishing());
        String mine = call("GET", "housing/v1/api/release/list/house/release?pageNum=1&pageSize=20", null).toString();
        // No address was typed here, yet the release carries one, so it comes with the estate
        // picked by name.
        assertTrue(mine, mine.contains("\"houseGuid\":\"h5\"") && mine.contains("赵房东") && mine.contains("江北区建新北路66号"));
    }

    @Test
    public void j35PickAnEstateByName() throws Exception {
        // This screen is launched directly with no caller, so its result is read from its own
        // shadow.
        SearchAddressActivity search = launch(SearchAddressActivity.class);
        type(search, R.id.et_search, "没有的小区");
        settle();
        // A name that matches nothing shows the no-results text.
        assertTrue(texts(search).contains("没有搜索结果"));
        type(search, R.id.et_search, "山语");
        settle();
        // A partial name lists the matching estate with its address.
        assertTrue(texts(search).contains("渝北区金开大道1号"));
        ((androidx.recyclerview.widget.RecyclerView) search.findViewById(R.id.rv_search)).getChildAt(0).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The result carries the full estate name in a parcelable bean under "bean".
        assertEquals("山语城", shadowOf(search).getResultIntent().<com.welvatia.house.data.bean.SearchKeyBean>getParcelableExtra("bean").getEstateName());
        assertTrue(search.isFinishing());
    }
}
