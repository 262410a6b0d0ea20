/*
 * Covers publishing a house and the pages around it: the owner's form, the agent's form leading on
 * to photos, the photo and video page, the details page with its popups and floor check, the
 * owner's house list and detail, and the success page's links. The pages pass what has been
 * entered forward in a Serializable extra named "map". Tests either follow the taps and read that
 * extra from the next page, or build a `HashMap` themselves and launch a later page directly.
 * Server-side results are checked through `myHouses`, which reads the first page of releases for a
 * token.
 */
package com.welvatia.house.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welvatia.house.R;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.home.PublishHouseInfoDetailActivity;
import com.youth.banner.Banner;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** J50–J55, J66: publishing a house and the pages around it. */
public class PublishJobsTest extends MineSteps {

    /**
     * Fills the fields that the owner's and the agent's edit forms share, so both j50 and j51 can
     * submit with the same values.
     */
    private static void fill(Activity a) {
        type(a, R.id.et_name, "赵女士");
        type(a, R.id.et_phone, "13912345678");
        // The WeChat field gets the same number as the phone; j50 reads it back from the server as
        // `ownerWechat`.
        type(a, R.id.et_wechat, "13912345678");
        ((TextView) a.findViewById(R.id.tv_estate_name)).setText("阳光花园"); // as the estate search hands it back
        type(a, R.id.et_address, "重庆市渝北区阳光路1号");
        type(a, R.id.et_building, "3");
        type(a, R.id.et_unit, "1");
        type(a, R.id.et_room, "1202");
    }

    private static JsonArray myHouses(String token) throws Exception {
        // Reads page 1 with up to 20 entries. For a new customer who has published once, entry 0
        // is that single release.
        return data("GET", "housing/v1/api/release/list/house/release", token, "pageNum", "1", "pageSize", "20").getAsJsonObject().getAsJsonArray("content");
    }

    @Test
    public void j50_ownerPublishesFromMyHouses() throws Exception {
        String[] u = newCustomer(0);
        login(u[0]);
        MainActivity main = mine();
        click(main, R.id.tv_publish);
        PublishHouseActivity list = next(main);
        // The owner's free-publish button leads to `EditHouseInfoActivity`. The agent in j51 uses
        // `iv_publish` and gets `SaleEditHouseInfoActivity`, which goes on to photos instead of
        // submitting.
        list.findViewById(R.id.tv_publish_for_free).performClick();
        EditHouseInfoActivity e = next(list);
        fill(e);
        click(e, R.id.lay_submit);
        assertEquals(OwnerPublishSuccessActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        assertTrue(e.isFinishing());
        assertEquals("13912345678", myHouses(u[1]).get(0).getAsJsonObject().get("ownerWechat").getAsString());
    }

    @Test
    public void j51_agentGoesOnToPhotosWithReleaseType3() throws Exception {
        login(AGENT);
        PublishHouseActivity list = launch(PublishHouseActivity.class);
        click(list, R.id.iv_publish);
        SaleEditHouseInfoActivity e = next(list);
        fill(e);
        click(e, R.id.tv_next);
        AddPictureActivity p = next(e);
        // The agent's path puts `releaseType` "3" into the map it hands to the photo page; j52 and
        // j53 launch with "2" themselves.
        assertEquals("3", ((Map<?, ?>) p.getIntent().getSerializableExtra("map")).get("releaseType"));
    }

    @Test
    public void j52_photosAndVideoUploadThenDetails() throws Exception {
        login(CUSTOMER);
        HashMap<String, String> map = new HashMap<>();
        map.put("releaseType", "2");
        // Launching with the map directly skips the edit form; only `releaseType` is set, which is
        // all the photo page needs here.
        AddPictureActivity a = launch(AddPictureActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddPictureActivity.class).putExtra("map", map));
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        RecyclerView rv = a.findViewById(R.id.recycler_house);
        row(rv, 0).performClick();
        settle();
        pick(a, "p1.jpg", "p2.jpg");
        // The list holds three rows: the two picked photos and the add slot.
        assertEquals(3, rv.getAdapter().getItemCount());
        String first = a.getMImageList().get(0).getFilePath();
        a.getMImageAdapter().onMove(0, 1); // drag the first photo behind the second
        assertEquals(first, a.getMImageList().get(1).getFilePath());
        click(a, R.id.iv_video);
        // The video file is 2048 zero bytes; its length comes only from the metadata registered
        // with the shadow retriever below, not from the file's content.
        File video = new File(a.getCacheDir(), "v.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // This registers a duration of 30000 ms, 30 seconds, for this path, so the page reads a
        // real length when it checks the chosen video.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        // Tapping `iv_video` started a picker for a result; this takes that request and answers it
        // with the file's Uri.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        settle();
        // The delete button becoming visible shows the video was accepted.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_del).getVisibility());
        click(a, R.id.tv_next);
        PerfectHouseInfoActivity d = next(a);
        // `resourcesJson` is a JSON array held as a string inside the map, so it is parsed again
        // here.
        JsonArray res = JsonParser.parseString(((Map<?, ?>) d.getIntent().getSerializableExtra("map")).get("resourcesJson").toString()).getAsJsonArray();
        // The three entries come out as video, second photo, first photo: entry 0 has type "2",
        // and the dragged first photo ends up at index 2.
        assertEquals(3, res.size());
        assertEquals("2", res.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(first, res.get(2).getAsJsonObject().get("filePath").getAsString());
    }

    @Test
    public void j53_detailsPublishTheHouse() throws Exception {
        String[] u = newCustomer(0);
        login(u[0]);
        HashMap<String, String> map = new HashMap<>();
        map.put("releaseType", "2");
        map.put("estateName", "翠湖苑");
        PerfectHouseInfoActivity a = launch(PerfectHouseInfoActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PerfectHouseInfoActivity.class).putExtra("map", map));
        type(a, R.id.et_title, "翠湖苑 三房两厅 南北通透");
        type(a, R.id.et_area, "98");
        type(a, R.id.et_price, "120");
        type(a, R.id.et_floor, "99999999999"); // more digits than an Int holds
        type(a, R.id.et_floors, "18");
        type(a, R.id.et_build_year, "2012");
        type(a, R.id.et_introduce, "业主自住，装修保养好");
        // Each popup is confirmed with whatever it preselects, which is enough to fill the five
        // choice fields before submitting.
        for (int id : new int[]{R.id.tv_house_type, R.id.tv_renovation, R.id.tv_upstructure, R.id.tv_orientation, R.id.tv_property}) {
            click(a, id);
            popup(a).findViewById(R.id.tv_submit).performClick();
            settle();
        }
        click(a, R.id.tv_submit);
        // The oversized floor must be turned away with the floor-above-total toast. After it is
        // replaced with 5, which is below the total of 18, the submit goes through.
        assertEquals("所在楼层大于了总楼层", toast());
        type(a, R.id.et_floor, "5");
        click(a, R.id.tv_submit);
        assertEquals(OwnerPublishSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("翠湖苑 三房两厅 南北通透", myHouses(u[1]).get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void j54_j55_myHousesListAndDetailCallsMyAgent() throws Exception {
        String[] u = newCustomer(0);
        // Seeds one release with two photos before the list first loads.
        data("POST", "housing/v1/api/release/save", u[1], "releaseType", "2", "estateName", "阳光花园", "ownerName", "钱先生", "ownerPhone", u[0],
                "resourcesJson", "[{\"filePath\":\"seed/task-1.png\",\"type\":\"1\"},{\"filePath\":\"seed/task-2.png\",\"type\":\"1\"}]");
        login(u[0]);
        PublishHouseActivity list = launch(PublishHouseActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_house);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The second release is added after the list has loaded, so the list still shows one row
        // until it is refreshed.
        data("POST", "housing/v1/api/release/save", u[1], "releaseType", "2", "estateName", "翠湖苑", "ownerName", "钱先生", "ownerPhone", u[0]);
        ((SmartRefreshLayout) list.findViewById(R.id.refresh_layout)).autoRefresh(); // pull to refresh
        settle();
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 1 is the seeded release with photos; its banner counts 2, so the list puts the newer
        // release first.
        row(rv, 1).performClick();
        PublishHouseInfoDetailActivity d = next(list);
        assertEquals(2, ((Banner<?, ?>) d.findViewById(R.id.banner)).getAdapter().getRealCount()); // the published photos
        click(d, R.id.lay_contact);
        // The contact button dials the agent's number, not the owner's phone.
        assertEquals("tel:" + AGENT, shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test
    public void j66_afterPublishLinks() throws Exception {
        // Both success pages are launched directly with no login; only their links are checked.
        OwnerPublishSuccessActivity o = launch(OwnerPublishSuccessActivity.class);
        click(o, R.id.tv_show_service);
        assertEquals(ServiceDescriptionActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
        click(o, R.id.tv_go_home);
        Intent home = shadowOf(o).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // `SHOW_INDEX` 0 asks `MainActivity` for its first tab; -1 is the default returned only if
        // the extra is missing.
        assertEquals(0, home.getIntExtra("SHOW_INDEX", -1));
        SalePublishSuccessActivity s = launch(SalePublishSuccessActivity.class);
        click(s, R.id.tv_show_house);
        assertEquals(PublishHouseActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
