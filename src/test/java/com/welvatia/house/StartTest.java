/*
 * Checks the cold start. The launcher intent names SplashActivity, the splash finishes itself and
 * starts MainActivity, and MainActivity opens with the home tab checked and HomeFragment visible
 * in its container.
 */
package com.welvatia.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.SplashActivity;
import com.welvatia.house.ui.home.HomeFragment;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenHomeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // launch settles the looper, so whatever the splash posts has run before the checks.
        Activity splash = launch(SplashActivity.class, launch);
        assertTrue(splash.isFinishing());
        // next launches the intent the splash started, as Android would.
        FragmentActivity main = next(splash);
        assertTrue(main instanceof MainActivity);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(shown.isVisible());
    }
}
