/*
 * Exercises the search screen: suggestions for typed text, history chips, search by the current
 * street, a denied location permission, and filtering results for one estate. openSearch always
 * starts from a new MainActivity and its search button. searchFor types a key and fires the
 * keyboard's search action, and expects the search screen to finish and hand over to the results.
 * chips reads the history as the chip labels in ChipGroup order, and history saved by one search
 * is seen by the next screen opened.
 */
package com.welvatia.house.ui.home;

import static com.welvatia.house.ui.home.HomeJobsTest.tapRow;
import static com.welvatia.house.ui.home.HomeJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.chip.ChipGroup;
import com.welvatia.house.AppTest;
import com.welvatia.house.R;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.weight.bar.DoubleHeadedDragonBar;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** J22–J24: search with suggestions and history, search by the current street, the results for a keyword. */
public class SearchJobsTest extends AppTest {

    /**
     * Chips are read in child order, so the index checks also assert the order of the history.
     */
    private static List<String> chips(SearchActivity search) {
        ChipGroup group = search.findViewById(R.id.view_chip_group);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) out.add(((TextView) group.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * Each call launches a fresh MainActivity, so history can only carry over through what the app
     * stores.
     */
    private static SearchActivity openSearch() throws Exception {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_search).performClick();
        return next(main);
    }

    /** Types a keyword and presses the keyboard's search key; returns the results screen. */
    private static SearchResultActivity searchFor(SearchActivity search, String key) throws Exception {
        EditText et = search.findViewById(R.id.et_search);
        et.setText(key);
        // Firing IME_ACTION_SEARCH on the field stands for pressing the keyboard's search key.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        return next(search);
    }

    @Test
    public void j22SuggestionsAndHistory() throws Exception {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("江北");
        // Suggestions load after the text changes, so the test settles before reading them.
        settle();
        RecyclerView suggestions = search.findViewById(R.id.rv_search);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(2, suggestions.getAdapter().getItemCount()); // 江畔名邸, 滨江公馆
        // Tapping the second row ends the search and puts that row's name into the results box.
        tapRow(suggestions, 1);
        assertTrue(search.isFinishing());
        SearchResultActivity result = next(search);
        assertEquals("滨江公馆", ((TextView) result.findViewById(R.id.tv_search)).getText().toString());

        searchFor(openSearch(), "阳光");
        searchFor(openSearch(), "滨江公馆"); // again: moves to the front, not added twice
        search = openSearch();
        // A repeated key moves to the front, so the newest search comes first and each key appears
        // once.
        assertEquals(List.of("滨江公馆", "阳光"), chips(search));
        // Eleven more keys on top of the two stored make 13. Only 10 are kept, newest first, so
        // key11 leads, key2 is last, and key1 and the older keys drop off.
        for (int i = 1; i <= 11; i++) searchFor(openSearch(), "key" + i);
        search = openSearch();
        List<String> shown = chips(search);
        assertEquals(10, shown.size());
        assertEquals("key11", shown.get(0));
        assertEquals("key2", shown.get(9));

        search.findViewById(R.id.tv_delete).performClick();
        assertEquals(List.of(), chips(search));
        // Clearing the history also holds for a newly opened screen.
        assertEquals(List.of(), chips(openSearch()));
    }

    @Test
    public void j23SearchByTheCurrentStreet() throws Exception {
        // Both location permissions are granted before the screen opens, so the street lookup can
        // run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SearchActivity search = openSearch();
        assertEquals("解放碑步行街", ((TextView) search.findViewById(R.id.tv_address)).getText().toString());
        // With permission granted, the permission hint stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.tv_permission).getVisibility());
        search.findViewById(R.id.lay_address).performClick();
        SearchResultActivity result = next(search);
        assertEquals("解放碑步行街", ((TextView) result.findViewById(R.id.tv_search)).getText().toString());
        // A search by the current street is also saved to history.
        assertEquals(List.of("解放碑步行街"), chips(openSearch()));
    }

    /** A denied location permission is not asked for again when the search screen resumes. */
    @Test
    public void deniedLocationIsNotAskedAgainOnResume() throws Exception {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_search).performClick();
        // The screen is built through an ActivityController rather than launched, so it can be
        // paused and resumed later.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        SearchActivity search = screen.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(search).getLastRequestedPermission();
        // Both requested permissions are denied, in the order they were asked for.
        search.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_permission).getVisibility());
        screen.pause().resume(); // as the permission dialog closes
        settle();
        // assertSame proves that the last request is still the original object, so resuming asked
        // for nothing new.
        assertSame(asked, shadowOf(search).getLastRequestedPermission());
    }

    @Test
    public void j24ResultsForTheSameEstateWithFilters() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseInfoDetailActivity.class).putExtra("guid", "h4");
        HouseInfoDetailActivity detail = launch(HouseInfoDetailActivity.class, intent);
        // The same-estate button opens results for the estate of house h4.
        detail.findViewById(R.id.tv_same_village).performClick();
        SearchResultActivity result = next(detail);
        assertEquals(List.of("江畔名邸 江景四居", "江畔名邸 一居公寓"), titles(result, R.id.rv_house));

        result.findViewById(R.id.tv_price).performClick();
        settle();
        View pop = popup(result);
        ((DoubleHeadedDragonBar) pop.findViewById(R.id.bar)).setPercentage(0, 10); // 0-80 万
        pop.findViewById(R.id.tv_sure).performClick();
        settle();
        // Only the house inside the chosen price range remains.
        assertEquals(List.of("江畔名邸 一居公寓"), titles(result, R.id.rv_house));

        // Tapping the results' search box finishes the results and reopens search with the estate
        // name filled in.
        result.findViewById(R.id.tv_search).performClick();
        assertTrue(result.isFinishing());
        SearchActivity search = next(result);
        assertEquals("江畔名邸", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
    }
}
