/*
 * Walks the map screen from district markers down to one estate's sheet of houses, then checks
 * that zoom gestures bring the district level back. names reads each overlay's label by casting it
 * to Marker and reading tv_text in its icon view, in overlay order. marker returns the overlay at
 * that label's index. Both helpers assume every overlay is a Marker whose icon has that label
 * view.
 */
package com.welvatia.house.ui.home;

import static com.welvatia.house.ui.home.HomeJobsTest.titles;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.welvatia.house.AppTest;
import com.welvatia.house.R;
import com.welvatia.house.ui.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** J25: browse houses on the map, drilling down from districts to plates to estates. */
public class MapJobsTest extends AppTest {

    /**
     * The list follows getOverlays order, so the equality checks also pin the order of the
     * markers.
     */
    private static List<String> names(BaiduMap map) {
        List<String> out = new ArrayList<>();
        for (Overlay o : map.getOverlays())
            out.add(((TextView) ((Marker) o).getIcon().getView().findViewById(R.id.tv_text)).getText().toString());
        return out;
    }

    private static Marker marker(BaiduMap map, String name) {
        // indexOf gives -1 for a missing label, and get(-1) throws, so a missing marker fails the
        // test at once.
        return (Marker) map.getOverlays().get(names(map).indexOf(name));
    }

    @Test
    public void j25DrillDownToAnEstateAndItsHouses() throws Exception {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_map).performClick();
        MapActivity mapScreen = next(main);
        BaiduMap map = ((MapView) mapScreen.findViewById(R.id.bmapView)).getMap();
        // The city level shows the three district markers.
        assertEquals(List.of("渝中区", "江北区", "渝北区"), names(map));

        map.performMarkerClick(marker(map, "江北区"));
        settle();
        assertEquals(List.of("观音桥", "北滨路"), names(map));
        // Tapping a district replaces the markers with its plates and sets the zoom to exactly 14.
        assertEquals(14f, map.getMapStatus().zoom, 0);

        map.performMarkerClick(marker(map, "观音桥"));
        settle();
        assertEquals(List.of("江畔名邸"), names(map));
        // An estate level follows at zoom 16.
        assertEquals(16f, map.getMapStatus().zoom, 0);

        map.performMarkerClick(marker(map, "江畔名邸"));
        settle();
        View sheet = popup(mapScreen);
        assertEquals("江畔名邸", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        // The sheet's count of 2 matches the two houses listed under it.
        assertEquals("江北区 在售2套", ((TextView) sheet.findViewById(R.id.tv_village)).getText().toString());
        assertEquals(List.of("江畔名邸 江景四居", "江畔名邸 一居公寓"), titles(mapScreen, R.id.rv_house));
        sheet.findViewById(R.id.iv_close).performClick();

        map.gesture(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(12).build())); // pinch out to the city
        settle();
        assertEquals(List.of("渝中区", "江北区", "渝北区"), names(map));
        map.performMarkerClick(marker(map, "江北区")); // after a gesture, a tap still shows that district alone
        settle();
        assertEquals(List.of("观音桥", "北滨路"), names(map));
        map.gesture(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(12.5f).build())); // a pinch that stops between levels
        settle();
        assertEquals(List.of("渝中区", "江北区", "渝北区"), names(map));
    }
}
