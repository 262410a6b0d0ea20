package com.welvatia.house.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.bratevo.common.data.UserDao;
import com.mob.pushsdk.MobPush;
import com.welvatia.house.R;
import com.welvatia.house.data.UserProfileData;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.SplashActivity;
import com.welvatia.house.ui.WebViewActivity;
import com.welvatia.house.ui.follow.FollowFragment;
import com.welvatia.house.ui.mine.SettingActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J1, J2 and J11–J15: start-up, tabs, passwords while logged in, logout, agreements and push. */
public class AccountJobsTest extends JobSteps {

    /**
     * Each test starts logged out, because UserProfileData is one shared instance and a login from
     * an earlier test would otherwise carry over.
     */
    @Before
    public void loggedOut() {
        UserProfileData.INSTANCE.clearUser();
    }

    /** Mine tab → Settings, as the user reaches it. */
    private static Activity settings() throws Exception {
        // Reaches Settings the way a user does: the Mine tab, then the settings entry. The type
        // check makes a wrong tap fail here, not in a later assertion.
        MainActivity main = launch(MainActivity.class);
        tab(main, R.id.rb_mine);
        click(main, R.id.tv_setting);
        Activity s = next(main);
        assertTrue(s instanceof SettingActivity);
        return s;
    }

    /** J1: a stored token is refreshed at launch, then the Home tab opens; a token the server rejects (4006) logs out. */
    @Test
    public void launchRefreshesToken() throws Exception {
        appLogin(CUSTOMER, PASSWORD, null);
        // The token from the login, kept so the test can check it was replaced and that the server
        // now rejects it.
        String old = UserDao.INSTANCE.getUserToken();
        Activity splash = launch(SplashActivity.class);
        assertTrue(next(splash) instanceof MainActivity);
        assertTrue(UserProfileData.INSTANCE.isLogin());
        assertNotEquals(old, UserDao.INSTANCE.getUserToken());
        // The server answers 4006 to the old token, so the launch refresh really replaced it
        // rather than reusing it.
        assertEquals("4006", api("POST", "oauth/v1/oauth/refresh/token", old).get("code").getAsString());

        // Putting the rejected token back makes the next launch's refresh get 4006, and that
        // answer must clear the login.
        UserDao.INSTANCE.setUserToken(old);
        launch(SplashActivity.class);
        assertFalse(UserProfileData.INSTANCE.isLogin());
    }

    /** J2: the first-run tip shows for 5 s; tapping a tab shows its fragment, and the tab survives the activity being rebuilt. */
    @Test
    public void tabsAndFirstRunTip() {
        // Forces the first-run state so the tip is shown on this launch.
        UserDao.INSTANCE.setFirstIn(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = c.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tips).getVisibility());
        // Six seconds on the paused main looper is one more than the 5 s the tip stays, so its
        // hide step has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, main.findViewById(R.id.tv_tips).getVisibility());

        tab(main, R.id.rb_follow);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof FollowFragment);
        // Logged out, so the Follow page shows its not-logged-in view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_not_login).getVisibility());
        // Rebuilding the activity must bring back the checked tab and its fragment, and must not
        // show the tip again.
        c.recreate();
        settle();
        main = c.get();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_follow)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof FollowFragment);
        assertEquals(View.GONE, main.findViewById(R.id.tv_tips).getVisibility());
    }

    /** J11: change the password knowing the old one. */
    @Test
    public void changePassword() throws Exception {
        // Each test uses its own phone, ending in its job number, so accounts made by different
        // tests never share a number.
        String phone = "13900100011";
        newUser(phone, "oldpass11");
        appLogin(phone, "oldpass11", null);
        Activity s = settings();
        click(s, R.id.tv_update_pwd);
        Activity old = next(s);
        type(old, R.id.et_pwd, "oldpass11");
        click(old, R.id.tv_next);
        Activity second = next(old);
        // This title marks the change flow. The set flow in J12 shows "设置登录密码" instead.
        assertEquals("修改登录密码", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        type(second, R.id.et_pwd, "newpass11");
        type(second, R.id.et_pwd_again, "newpass11");
        click(second, R.id.tv_sure);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Both screens of the flow close on success.
        assertTrue(second.isFinishing() && old.isFinishing());
        // Checked against the server directly, so it does not depend on the app's own state.
        assertEquals("200", login(phone, "newpass11").get("code").getAsString());
    }

    /** J12: an account without a password sets one by an SMS code sent to its own (masked) phone. */
    @Test
    public void setPasswordBySms() throws Exception {
        String phone = "13900100012";
        // An empty password registers by SMS login, so the account has no password.
        newUser(phone, "");
        appLogin(phone, null, sms(phone));
        Activity s = settings();
        click(s, R.id.tv_update_pwd);
        Activity forget = next(s);
        // With no password, the same Settings entry opens the set-password screen instead of
        // asking for the old one.
        assertEquals("设置密码", ((TextView) forget.findViewById(R.id.tv_title)).getText().toString());
        String shown = ((TextView) forget.findViewById(R.id.tv_phone)).getText().toString();
        // The phone is masked: the full number never shows, but its last four digits do.
        assertFalse(shown.contains(phone));
        assertTrue(shown.endsWith("0012"));
        click(forget, R.id.tv_send_code);
        type(forget, R.id.et_check_code, server.lastSmsCode(phone));
        click(forget, R.id.tv_next);
        Activity second = next(forget);
        assertEquals("设置登录密码", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        type(second, R.id.et_pwd, "newpass12");
        type(second, R.id.et_pwd_again, "newpass12");
        click(second, R.id.tv_sure);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing() && forget.isFinishing());
        assertEquals("200", login(phone, "newpass12").get("code").getAsString());
    }

    /** J13: log out from Settings; token and user are gone (the agent role too) and Settings closes. */
    @Test
    public void logout() throws Exception {
        appLogin(AGENT, PASSWORD, null);
        assertTrue(UserProfileData.INSTANCE.isSaleSelf());
        Activity s = settings();
        click(s, R.id.tv_logout);
        assertFalse(UserProfileData.INSTANCE.isLogin());
        assertFalse(UserProfileData.INSTANCE.isSaleSelf());
        // After logout the user object is still returned, but with no phone.
        assertEquals(null, UserProfileData.INSTANCE.getUserInfo().getPhone());
        assertTrue(s.isFinishing());
    }

    /** The agent role is known after a cold start too, before anything reads the user. */
    @Test
    public void saleRoleAfterColdStart() throws Exception {
        appLogin(AGENT, PASSWORD, null);
        // Empties the private static cache by reflection to act like a fresh process. isSaleSelf
        // must then reload the user from storage. Renaming the field breaks this test.
        java.lang.reflect.Field cache = UserProfileData.class.getDeclaredField("cachedUserInfo");
        cache.setAccessible(true);
        cache.set(null, null);
        assertTrue(UserProfileData.INSTANCE.isSaleSelf());
    }

    /** J14: agreement and privacy pages open in the web page screen with their title; the version is shown. */
    @Test
    public void agreementsAndVersion() throws Exception {
        // No login is needed for these pages.
        Activity s = settings();
        String version = s.getPackageManager().getPackageInfo(s.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) s.findViewById(R.id.tv_version)).getText().toString());
        click(s, R.id.tv_agreement);
        Activity web = next(s);
        assertTrue(web instanceof WebViewActivity);
        assertEquals("服务协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://static.house-app.example/html/bg1621329375.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Tapped on Settings again, so next(s) returns the second page started from Settings.
        click(s, R.id.tv_privacy_policy);
        web = next(s);
        assertEquals("隐私协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://static.house-app.example/html/bg1621329518.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** J15: push starts with the app (tag "android", a receiver); after login the alias is the user's guid. */
    @Test
    public void pushAliasAfterLogin() {
        // Push is set up when the application starts, before any login.
        assertTrue(RuntimeEnvironment.getApplication() != null && MobPush.tags.contains("android"));
        assertFalse(MobPush.receivers.isEmpty());
        appLogin(CUSTOMER, PASSWORD, null);
        // The alias is set only once a user is logged in.
        assertEquals(UserProfileData.INSTANCE.getUserInfo().getGuid(), MobPush.alias);
    }
}
