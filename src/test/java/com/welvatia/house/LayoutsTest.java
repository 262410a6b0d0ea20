/*
 * Inflates every XML file in the layout resource folder with the app theme and collects each
 * failure as "name: exception". One run therefore reports every broken layout, and comparing the
 * list with an empty one puts all of them in the failure message.
 */
package com.welvatia.house;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LayoutsTest extends AppTest {

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            // The file name, without .xml, is the name of the R.layout field holding the ID.
            String name = file.getName().replace(".xml", "");
            try {
                // Only title_bar is attached to the FrameLayout parent; the others use the parent
                // just for their layout params.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), name.equals("title_bar"));
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }
}
