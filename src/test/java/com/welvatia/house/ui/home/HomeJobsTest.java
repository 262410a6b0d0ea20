/*
 * Tests the home listing in MainActivity against the backend's house data. It covers paging and
 * refresh, the retry after a failed load-more, the region, price, area, more and sort filters, and
 * the detail screen with its full-screen photos. Each test starts logged out on a fresh
 * MainActivity. titles reads the list adapter's data, and tapRow lays a RecyclerView out at a
 * fixed size so that the wanted row exists before it is clicked. Filter popups are reached through
 * popup, which takes the last child of the Activity's content view.
 */
package com.welvatia.house.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welvatia.house.AppTest;
import com.welvatia.house.R;
import com.welvatia.house.data.UserProfileData;
import com.welvatia.house.data.bean.HouseBean;
import com.welvatia.house.data.bean.TypeBean;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.weight.SelectRegionView;
import com.welvatia.house.weight.bar.DoubleHeadedDragonBar;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** J16–J21, J26, J27: the home listing, its filters, the house detail and the full-screen photos. */
public class HomeJobsTest extends AppTest {
    private MainActivity main;

    @Before
    public void home() {
        UserProfileData.INSTANCE.logout();
        main = launch(MainActivity.class);
    }

    /** The titles of the houses the list shows, in order. */
    static List<String> titles(Activity a, int listId) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows that are not laid out still
        // count.
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(listId)).getAdapter()).getData())
            out.add(((HouseBean) o).getTitle());
        return out;
    }

    /** Taps the row at position as the user would. */
    static void tapRow(RecyclerView rv, int position) {
        // An exact 1080 by 4000 size makes the RecyclerView bind rows down to that height. Without
        // it there would be no view holder to find, and a row placed below 4000px still has none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // performClick fires the row's click listener directly, with no touch events.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void j16ListingPagesAndRefreshes() {
        List<String> first = titles(main, R.id.rv_house);
        assertEquals(7, first.size()); // the sold house (status 4) is not listed
        RecyclerView rv = main.findViewById(R.id.rv_house);
        tapRow(rv, 0);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("x 阳光花园 精装三居 南北通透", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("156万", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_other)).getText().toString().endsWith("(98㎡) 3室2厅1卫"));
        // Tapping a row starts the detail screen.
        assertEquals(HouseInfoDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // autoLoadMore returns true when it actually starts loading.
        assertTrue(refresh.autoLoadMore());
        settle();
        assertEquals(first, titles(main, R.id.rv_house)); // page 2 is empty: nothing appended, paging ends
        // After the empty page the layout holds "no more data" and refuses to load more.
        assertFalse(refresh.autoLoadMore());
        assertTrue(refresh.autoRefresh());
        settle();
        assertEquals(first, titles(main, R.id.rv_house));
        // Refreshing clears that state, so loading more is accepted again.
        assertTrue(refresh.autoLoadMore()); // a refresh starts paging again
    }

    /** After a failed load-more, the home list and the search results ask for the same page again. */
    @Test
    public void failedLoadMoreAsksForThatPageAgain() throws Exception {
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        SearchResultActivity result = launch(SearchResultActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", "阳光"));
        for (SmartRefreshLayout list : new SmartRefreshLayout[]{refresh, result.findViewById(R.id.refresh_layout)}) {
            // Makes the next call to info/screen/list fail, so the first attempt at page 2 errors.
            server.failNext("info/screen/list");
            assertTrue(list.autoLoadMore());
            settle();
            // The retry must ask for page 2 again rather than page 3, as the last recorded call
            // confirms.
            assertTrue(list.autoLoadMore());
            settle();
            // Both lists are checked in the same loop against the same endpoint.
            assertEquals("2", server.lastCall("info/screen/list").get("pageNum"));
        }
    }

    /** The region view shows its error text when there is no data, and passes over a type that has no regions. */
    @Test
    public void regionViewWithoutData() {
        // Created directly with an empty attribute set, outside any popup.
        SelectRegionView view = new SelectRegionView(main, org.robolectric.Robolectric.buildAttributeSet().build());
        // With all nulls there is no data, so the error text shows.
        view.setData(null, null, null, null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_net_error).getVisibility());
        view.setData(new ArrayList<>(List.of(new TypeBean("1", "地铁", "0", null))), null, null, null);
        // One type in the list is enough to hide the error text, even with the other arguments
        // null.
        assertEquals(View.GONE, view.findViewById(R.id.tv_net_error).getVisibility());
    }

    @Test
    public void j17RegionFilterReloadsWithThePickedPlate() {
        main.findViewById(R.id.tv_region).performClick();
        settle();
        View pop = popup(main);
        tapRow(pop.findViewById(R.id.rv_region), 2); // 不限, 渝中区, 江北区
        tapRow(pop.findViewById(R.id.rv_street), 1); // 不限, 观音桥
        // Only the two houses on the chosen plate remain.
        assertEquals(List.of("江畔名邸 江景四居", "江畔名邸 一居公寓"), titles(main, R.id.rv_house));
        // The tab's selected state is cleared once a choice is made.
        assertTrue(!main.findViewById(R.id.tv_region).isSelected());
    }

    @Test
    public void j18PriceAndJ19AreaFiltersSendMinMax() {
        main.findViewById(R.id.tv_price).performClick();
        settle();
        View pop = popup(main);
        DoubleHeadedDragonBar bar = pop.findViewById(R.id.bar);
        // The price bar spans 0 to 800.
        assertEquals(800, bar.getMaxValue());
        bar.setPercentage(10, 20); // 80-160 万
        pop.findViewById(R.id.tv_sure).performClick();
        settle();
        // Only houses priced inside the range remain, in list order.
        assertEquals(List.of("阳光花园 精装三居 南北通透", "阳光花园 两居室 近地铁"), titles(main, R.id.rv_house));

        main.findViewById(R.id.tv_area).performClick();
        settle();
        pop = popup(main);
        bar = pop.findViewById(R.id.bar);
        // The area bar has its own maximum of 300.
        assertEquals(300, bar.getMaxValue());
        bar.setPercentage(30, 100); // 90-300 ㎡
        pop.findViewById(R.id.tv_sure).performClick();
        settle();
        // The area filter adds to the price filter already set, narrowing two houses to one.
        assertEquals(List.of("阳光花园 精装三居 南北通透"), titles(main, R.id.rv_house));

        main.findViewById(R.id.tv_price).performClick();
        settle();
        pop = popup(main);
        ((DoubleHeadedDragonBar) pop.findViewById(R.id.bar)).setPercentage(0, 1); // 0-8 万: nothing
        pop.findViewById(R.id.tv_sure).performClick();
        settle();
        // Nothing matches, so the list is empty.
        assertEquals(List.of(), titles(main, R.id.rv_house));
        TextView empty = main.findViewById(R.id.tv_content);
        // The empty view shows the no-results text.
        assertEquals("没有搜索结果", empty.getText().toString());
    }

    /** Fault: reopening the price popup turned 424-472 into 416-464 (percentages were truncated). */
    @Test
    public void reopenedPriceRangeStaysPut() {
        main.findViewById(R.id.tv_price).performClick();
        settle();
        View pop = popup(main);
        ((DoubleHeadedDragonBar) pop.findViewById(R.id.bar)).setPercentage(53, 59);
        pop.findViewById(R.id.tv_sure).performClick();
        settle();
        main.findViewById(R.id.tv_price).performClick();
        settle();
        DoubleHeadedDragonBar bar = popup(main).findViewById(R.id.bar);
        // 424 is 800*53/100 and 472 is 800*59/100, so the reopened bar has to come back at exactly
        // 53 and 59 percent.
        assertEquals(424, bar.getNowMinValue());
        assertEquals(472, bar.getNowMaxValue());
    }

    @Test
    public void j20MoreFiltersComeBackThroughMainActivity() throws Exception {
        main.findViewById(R.id.tv_more).performClick();
        // The more-filter screen is started for a result; its intent is kept so the result can be
        // delivered against it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        MoreFilterActivity more = launch(MoreFilterActivity.class, intent);
        more.findViewById(R.id.iv_comment_switch).performClick(); // certified only
        more.findViewById(R.id.lay_house_type).performClick();
        settle();
        View pop = popup(more);
        ((WheelView) pop.findViewById(R.id.options)).setCurrentItem(3); // 不限, 1室, 2室, 3室
        pop.findViewById(R.id.tv_submit).performClick();
        // The wheel's choice appears on the screen once it is submitted.
        assertEquals("3室", ((TextView) more.findViewById(R.id.tv_house_type)).getText().toString());
        more.findViewById(R.id.tv_sure).performClick();
        // The sure button ends the screen with a result.
        assertTrue(more.isFinishing());
        // Robolectric does not return results by itself. receiveResult passes the finished
        // screen's code and data to MainActivity, as onActivityResult would receive them.
        shadowOf(main).receiveResult(intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        settle();
        // The certified-only switch and the room count together leave two houses.
        assertEquals(List.of("阳光花园 精装三居 南北通透", "翠湖苑 大三房 带车位"), titles(main, R.id.rv_house));
    }

    @Test
    public void j21SortByTotalPriceDescending() {
        main.findViewById(R.id.tv_sort).performClick();
        settle();
        tapRow(popup(main).findViewById(R.id.rv_sort), 2); // 总价从高到低
        List<String> t = titles(main, R.id.rv_house);
        // The most expensive house comes first.
        assertEquals("滨江公馆 独栋别墅 带花园", t.get(0));
        // Index 6, the seventh and last house, is the cheapest.
        assertEquals("江畔名邸 一居公寓", t.get(6));
    }

    @Test
    public void j26DetailAndJ27PhotosFullScreen() throws Exception {
        tapRow(main.findViewById(R.id.rv_house), 1); // 阳光花园 两居室, an online listing
        HouseInfoDetailActivity detail = next(main);
        // The detail title carries the same "x " prefix as the list row.
        assertEquals("x 阳光花园 两居室 近地铁", ((TextView) detail.findViewById(R.id.tv_house_title)).getText().toString());
        assertEquals("98万", ((TextView) detail.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals("房产网", ((TextView) detail.findViewById(R.id.tv_house_source)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_contact).getVisibility());
        // The tv_look_house button is hidden on this house but visible on the other house, opened
        // next.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_look_house).getVisibility());
        // Logged out, the collection button starts unselected.
        assertTrue(!detail.findViewById(R.id.tv_collection).isSelected());
        RecyclerView same = detail.findViewById(R.id.rv_more_house);
        assertEquals(1, same.getAdapter().getItemCount()); // the other 阳光花园 house
        tapRow(same, 0);
        // next launches the detail screen that this detail screen started.
        HouseInfoDetailActivity other = next(detail);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_look_house).getVisibility());

        com.youth.banner.Banner<?, ?> banner = detail.findViewById(R.id.view_banner);
        // getRealCount ignores the extra pages a looping banner adds.
        assertEquals(2, banner.getRealCount());
        int shown = banner.getCurrentItem(); // the banner turns by itself; tap the photo shown now
        // A ViewPager2's first child is its RecyclerView, so the page shown now can be tapped like
        // a row.
        tapRow((RecyclerView) banner.getViewPager2().getChildAt(0), shown);
        // Set up directly rather than through next(), so the looper is not idled before the
        // opening page is read.
        ShowImageActivity photos = org.robolectric.Robolectric.buildActivity(ShowImageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        com.youth.banner.Banner<?, ?> pager = photos.findViewById(R.id.banner);
        assertEquals(2, pager.getRealCount());
        // The photo pager opens on the same index that was tapped.
        assertEquals(shown, pager.getCurrentItem()); // opens at the tapped photo
        tapRow((RecyclerView) pager.getViewPager2().getChildAt(0), pager.getCurrentItem());
        assertTrue(photos.isFinishing()); // a tap closes it
    }
}
