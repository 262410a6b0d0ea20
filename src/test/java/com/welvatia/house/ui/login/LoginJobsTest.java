/*
 * Drives the login, registration, WeChat, phone-binding and password-reset screens end to end
 * under Robolectric, against the test server that the shared steps talk to. Each test starts
 * logged out, launches a screen, taps and types through it, and takes the screen it opened with
 * next(...), so the steps follow the order a user would. Outcomes are checked three ways: the
 * stored user in UserProfileData, the latest toast, and the server's own record, read back with
 * api(...) or a direct login(...). SMS codes are never guessed; the test reads the last code the
 * server sent to that phone and types it in.
 */
package com.welvatia.house.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;
import com.bratevo.common.weight.CountDownButton;
import com.google.gson.JsonObject;
import com.mob.pushsdk.MobPush;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welvatia.house.R;
import com.welvatia.house.data.UserProfileData;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.home.HouseInfoDetailActivity;
import com.welvatia.house.wxapi.WXEntryActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import okhttp3.OkHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J3–J10: the login gate, the logins, registration, binding a phone and the forgotten password. */
public class LoginJobsTest extends JobSteps {

    /**
     * Runs before every test, so each one starts with no user; the gate and the login flows below
     * depend on that.
     */
    @Before
    public void loggedOut() {
        UserProfileData.INSTANCE.clearUser();
    }

    /** J3 then J4: publish or follow while logged out opens login; phone and password log in with the location, and neither the password nor the session's bearer token is logged. */
    @Test
    public void loginGateThenPasswordLogin() throws Exception {
        List<String> logged = new ArrayList<>();
        // Collects every message sent to OkHttp's java.util.logging logger, so the network log can
        // be searched for secrets after the login; flush and close have nothing to release.
        Handler okHttpLog = new Handler() {
            @Override public void publish(LogRecord r) { logged.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // Attached before the first request of the test, so both the failed and the successful
        // login calls are captured.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(okHttpLog);
        HouseInfoDetailActivity house = launch(HouseInfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseInfoDetailActivity.class).putExtra("guid", "h2"));
        click(house, R.id.tv_collection); // the server asks for a login
        // While logged out, that answer opens LoginActivity, the same screen the publish button
        // opens below.
        assertTrue(next(house) instanceof LoginActivity);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_publish);
        Activity login = next(main);
        assertTrue(login instanceof LoginActivity);
        click(login, R.id.tv_account);
        Activity byPwd = next(login);
        type(byPwd, R.id.et_phone, CUSTOMER);
        type(byPwd, R.id.et_password, "wrong-pass");
        click(byPwd, R.id.tv_login);
        // A wrong password shows the server's error as a toast and leaves the user logged out,
        // with the screen still open for a retry.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserProfileData.INSTANCE.isLogin());

        // The same screen is reused: the wrong password is replaced and the phone typed earlier
        // stays in place.
        type(byPwd, R.id.et_password, PASSWORD);
        click(byPwd, R.id.tv_login);
        assertTrue(UserProfileData.INSTANCE.isLogin());
        assertEquals(CUSTOMER, UserProfileData.INSTANCE.getUserInfo().getPhone());
        // After a successful login the push alias is set to the user's guid, and both login
        // screens finish.
        assertEquals(UserProfileData.INSTANCE.getUserInfo().getGuid(), MobPush.alias);
        assertTrue(byPwd.isFinishing() && login.isFinishing());
        // Reads the user back from the server with the token the app stored, to prove the login
        // call also sent the device location.
        JsonObject user = api("GET", "account/v1/api/user/token/get/userInfo", com.bratevo.common.data.UserDao.INSTANCE.getUserToken())
                .getAsJsonObject("data");
        assertEquals("106.5516", user.get("loginLongitude").getAsString());
        assertEquals("29.563", user.get("loginLatitude").getAsString());
        // The logger is process-wide, so the handler is removed here; otherwise it would keep
        // collecting during later tests.
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(okHttpLog);
        // Adds the Android log output that Robolectric captured, so both logging paths are
        // searched.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged.add(item.msg);
        String token = com.bratevo.common.data.UserDao.INSTANCE.getUserToken();
        // Guards the next check: if nothing about the Authorization header had been logged,
        // noneMatch would pass without proving anything.
        assertTrue(logged.stream().anyMatch(m -> m.startsWith("Authorization")));
        // The header may appear in the log, but never with the full bearer token value, and the
        // password must not appear in any message.
        assertTrue(logged.stream().noneMatch(m -> m.contains("Bearer " + token) || m.contains(PASSWORD)));
    }

    /** A re-login answer that arrives with no screen open opens nothing and does not crash. */
    @Test
    public void reloginWithNoScreenOpen() {
        // No activity is launched in this test, so the re-login path runs with no screen to show
        // anything on; reaching the assertion means it returned without throwing.
        UserProfileData.INSTANCE.logoutByException("登录已失效，请重新登录");
        assertFalse(UserProfileData.INSTANCE.isLogin());
    }

    /** J5: SMS login; the send button counts down. */
    @Test
    public void smsLogin() throws Exception {
        Activity byPwd = launch(LoginByPasswordActivity.class);
        click(byPwd, R.id.tv_verification_code);
        Activity bySms = next(byPwd);
        type(bySms, R.id.et_phone, AGENT);
        click(bySms, R.id.tv_send_code);
        TextView send = bySms.findViewById(R.id.tv_send_code);
        assertFalse(send.isEnabled());
        // The regex only needs a 5 followed by another digit somewhere in the label, for example
        // "59s", which shows that the countdown has started.
        assertTrue(send.getText().toString().matches(".*5\\d.*"));
        // A separate CountDownButton built from an attribute set checks the two colours directly:
        // normalColor before start, countDownColor while counting.
        CountDownButton coloured = new CountDownButton(bySms, Robolectric.buildAttributeSet()
                .addAttribute(com.bratevo.common.R.attr.normalColor, "#FF3366").addAttribute(com.bratevo.common.R.attr.countDownColor, "#CCCCCC").build());
        // "#FF3366" parses to the opaque ARGB int 0xFFFF3366, the background before start() is
        // called.
        assertEquals(0xFFFF3366, ((ColorDrawable) coloured.getBackground()).getColor());
        coloured.start();
        // One second of main-looper time lets the started countdown run, after which the
        // background is countDownColor, 0xFFCCCCCC.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0xFFCCCCCC, ((ColorDrawable) coloured.getBackground()).getColor());
        type(bySms, R.id.et_check_code, server.lastSmsCode(AGENT));
        click(bySms, R.id.tv_register);
        assertTrue(UserProfileData.INSTANCE.isLogin());
        // AGENT logs in with roleGuid "4", the sales-agent role.
        assertEquals("4", UserProfileData.INSTANCE.getUserInfo().getRoleGuid());
        assertTrue(bySms.isFinishing());
    }

    /** J6: register with phone, SMS code and a password of 8–20 characters; the account logs in. */
    @Test
    public void register() throws Exception {
        String phone = "13900100006";
        Activity byPwd = launch(LoginByPasswordActivity.class);
        click(byPwd, R.id.tv_register);
        Activity reg = next(byPwd);
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.tv_send_code);
        type(reg, R.id.et_check_code, server.lastSmsCode(phone));
        // "short77" has 7 characters, one under the lower bound, so registration is refused with
        // the length toast.
        type(reg, R.id.et_pwd, "short77");
        click(reg, R.id.tv_register);
        assertEquals("密码长度为8-20位", ShadowToast.getTextOfLatestToast());
        // "newpass88" has 9 characters, inside 8–20, so the same form now registers and logs in.
        type(reg, R.id.et_pwd, "newpass88");
        click(reg, R.id.tv_register);
        assertTrue(UserProfileData.INSTANCE.isLogin());
        assertEquals(phone, UserProfileData.INSTANCE.getUserInfo().getPhone());
        assertTrue(reg.isFinishing());
        // A direct server login with the new password proves the password was stored, not just
        // that the app holds a session.
        assertEquals("200", login(phone, "newpass88").get("code").getAsString());
    }

    /** J7 then J8: WeChat answers the login request; the new account has no phone, so it binds one. */
    @Test
    public void wechatLoginThenBindPhone() throws Exception {
        Activity login = launch(LoginActivity.class);
        click(login, R.id.tv_wechat);
        // Builds the authorisation answer WeChat would send back and writes it into a Bundle, the
        // form in which it travels in the intent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-j7";
        resp.state = "wechat_sdk_demo_test";
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The extras below copy the message envelope the WeChat SDK checks on arrival; content,
        // version and package go both into extras and into the checksum call, so they must stay
        // identical.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent fromWechat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("_wxapi_command_type", resp.getType()).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, pkg));
        // Launching WXEntryActivity with that intent plays the part of WeChat returning to the
        // app.
        Activity entry = launch(WXEntryActivity.class, fromWechat);
        assertTrue(entry.isFinishing());
        assertTrue(UserProfileData.INSTANCE.isLogin());
        assertTrue(login.isFinishing());
        // An account created through WeChat has an empty phone, not null, and that is the case in
        // which the bind screen opens next.
        assertEquals("", UserProfileData.INSTANCE.getUserInfo().getPhone());
        // The bind screen is started from the WeChat entry activity, because the login screen has
        // already finished.
        Activity bind = next(entry);
        assertTrue(bind instanceof BindPhoneActivity);

        String phone = "13900100008";
        type(bind, R.id.et_phone, phone);
        click(bind, R.id.tv_send_code);
        type(bind, R.id.et_check_code, server.lastSmsCode(phone));
        click(bind, R.id.tv_register);
        assertTrue(bind.isFinishing());
        assertEquals(phone, UserProfileData.INSTANCE.getUserInfo().getPhone());
        JsonObject user = api("GET", "account/v1/api/user/token/get/userInfo", com.bratevo.common.data.UserDao.INSTANCE.getUserToken())
                .getAsJsonObject("data");
        // The server record carries the bound phone, not only the app's copy.
        assertEquals(phone, user.get("phone").getAsString());
    }

    /** J9: one-key login is not available on this device, so the main screen starts nothing and nobody logs in. */
    @Test
    public void oneKeyLoginUnavailable() {
        MainActivity main = launch(MainActivity.class);
        // With one-key login unavailable, the main screen must start no other activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(UserProfileData.INSTANCE.isLogin());
    }

    /** J10: reset a forgotten password by SMS while logged out. */
    @Test
    public void forgottenPassword() throws Exception {
        String phone = "13900100010";
        // The account is made on the server directly, so only the reset itself goes through the
        // app's screens.
        newUser(phone, "oldpass10");
        Activity byPwd = launch(LoginByPasswordActivity.class);
        click(byPwd, R.id.tv_forget);
        Activity forget = next(byPwd);
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.tv_send_code);
        type(forget, R.id.et_check_code, server.lastSmsCode(phone));
        click(forget, R.id.tv_next);
        Activity second = next(forget);
        type(second, R.id.et_pwd, "newpass10");
        type(second, R.id.et_pwd_again, "newpass10");
        click(second, R.id.tv_sure);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing() && forget.isFinishing());
        // The password screen stays open underneath, so the user is back on it to log in.
        assertFalse(byPwd.isFinishing());
        assertEquals("200", login(phone, "newpass10").get("code").getAsString());
        // The old password no longer works, so the reset replaced it.
        assertNotEquals("200", login(phone, "oldpass10").get("code").getAsString());
    }
}
