/*
 * Covers asking staff to find a house from a typed address or a left phone number, the links on
 * the submitted-request page, and validation that blocks empty or bad input. Each successful
 * request must add one trip with its own isNetwork value, 2 for the form and 3 for the phone. It
 * must also spend the single credit bought by newUser(1). The last test checks that rejected
 * submissions leave the server's releases, trips and credits untouched.
 */
package com.welvatia.house.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RadioButton;
import android.widget.TextView;
import com.welvatia.house.R;
import com.welvatia.house.ui.MainActivity;
import com.welvatia.house.ui.look.LookFragment;
import com.welvatia.house.ui.mine.RechargeActivity;
import com.welvatia.house.ui.mine.SubmitSeeHouseSuccessActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J33, J34 and J36: asking staff to find a house, leaving a phone, and the submitted-request page. */
public class RequestJobsTest extends HouseJobs {

    @Test
    public void j33HelpMeFindAHouseFromTheCentreButton() throws Exception {
        newUser(1);
        MainActivity main = launch(MainActivity.class);
        // The centre button of the main screen opens the help-find form.
        click(main, R.id.iv_publish);
        HelpFindHouseActivity form = next(main);
        // The form shows the remaining viewing count.
        assertTrue(texts(form).contains("可看房次数（1）"));
        type(form, R.id.et_address, "南岸区南坪正街8号");
        type(form, R.id.et_building, "5");
        type(form, R.id.et_num, "1101");
        click(form, R.id.tv_submit);
        SubmitSeeHouseSuccessActivity done = next(form);
        assertTrue(form.isFinishing());
        assertTrue(texts(done).contains("南岸区南坪正街8号"));
        assertTrue(trips().contains("\"isNetwork\":\"2\""));
        // Building 5 and room 1101 are joined into one roomDetails string on the server.
        assertTrue(trips().contains("\"roomDetails\":\"5栋单元1101\""));
        // No estate was picked, so the picker's placeholder text must not be sent as data.
        assertFalse(trips().contains("请选择小区"));
        assertEquals("0", credits());
    }

    @Test
    public void j34AndJ36LeaveAPhoneThenFollowTheLinks() throws Exception {
        newUser(1);
        HelpFindHouseActivity form = launch(HelpFindHouseActivity.class);
        // tv_forget leads to the form that takes only a phone number.
        click(form, R.id.tv_forget);
        ForgetHouseInfoActivity forget = next(form);
        type(forget, R.id.et_phone, "13912008888");
        click(forget, R.id.tv_submit);
        SubmitSeeHouseSuccessActivity done = next(forget);
        assertTrue(trips().contains("\"isNetwork\":\"3\"") && trips().contains("\"phone\":\"13912008888\""));
        assertEquals("0", credits());

        // The success screen stays usable after each link, so one screen serves all three checks.
        click(done, R.id.tv_trip);
        MainActivity main = next(done);
        // tv_trip opens main with the look tab checked and LookFragment in the main frame.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_look)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof LookFragment);
        click(done, R.id.tv_continue);
        main = next(done);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        // The recharge link is a ClickableSpan inside tv_content1. Its onClick is called directly,
        // because clicking the view would not reach the span.
        Spanned link = (Spanned) ((TextView) done.findViewById(R.id.tv_content1)).getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(done.findViewById(R.id.tv_content1));
        assertEquals(RechargeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requiredFieldsLeftEmptySendNothing() throws Exception {
        newUser(1);
        HelpFindHouseActivity form = launch(HelpFindHouseActivity.class);
        // The address is left empty while the other fields are filled, so only that rule can
        // reject the form.
        type(form, R.id.et_building, "5");
        type(form, R.id.et_num, "1101");
        click(form, R.id.tv_submit);
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        ForgetHouseInfoActivity forget = launch(ForgetHouseInfoActivity.class);
        // Seven digits is too short to pass the phone format check.
        type(forget, R.id.et_phone, "1391200");
        click(forget, R.id.tv_submit);
        assertEquals("请输入正确格式的电话号码", ShadowToast.getTextOfLatestToast());
        // The claim is filled completely except for the estate, which is typed nowhere and never
        // picked.
        ClaimHouseActivity claim = launch(ClaimHouseActivity.class);
        type(claim, R.id.et_name, "赵房东");
        type(claim, R.id.et_phone, "13912009999");
        type(claim, R.id.et_address, "江北区建新北路66号");
        type(claim, R.id.et_building, "2");
        type(claim, R.id.et_room, "802");
        click(claim, R.id.lay_submit);
        assertEquals("请填写小区名称", ShadowToast.getTextOfLatestToast());
        assertTrue(call("GET", "housing/v1/api/release/list/house/release", null).toString().contains("\"content\":[]"));
        // The credit is still unspent after the rejected requests.
        assertEquals("1", credits());
        assertTrue(trips().contains("\"content\":[]"));
    }
}
