/*
 * Drives the exchange of points for partner-shop money end to end through the activities, with
 * StandInServer answering every request. The flow opens the exchange screen from the home tab and
 * rejects bad amounts with a dialog. A valid amount starts UserCheck, where the partner login is
 * refused and then accepted. The test then checks the server's saved exchange, the disabled screen
 * once no whole 100 points are left, and the remembered partner user. The server is started and a
 * logged-in user is stored before each test, because every screen reads that user.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovex.znfl.Check.UserCheck;
import com.talnovex.znfl.Exchange.ExchangeActivity;
import com.talnovex.znfl.Tools.DataDeal.PopData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.storeUser(Robolectric.buildActivity(StartActivity.class).get(), "10000000001", "13800138000");
    }

    /**
     * Clicking the home tab's linear_ad row only records an intent; Host.next checks that it
     * targets ExchangeActivity and builds that activity from it.
     */
    private static ExchangeActivity openExchange() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_ad).performClick();
        return Host.next(main, ExchangeActivity.class);
    }

    /**
     * Returns the server's request log as JSON text, so a test can prove that a path was never
     * called.
     */
    private static String requests() throws Exception {
        // The sleep gives a request started on another thread time to reach the server before the
        // log is read.
        Thread.sleep(200);
        // A condition that is always true makes until run the main looper exactly once, flushing
        // pending posts.
        Host.until(() -> true);
        return StandInServer.state.getJSONArray("requests").toString();
    }

    @Test
    public void exchangePointsAtThePartnerShop() throws Exception {
        ExchangeActivity exchange = openExchange();
        EditText amount = exchange.findViewById(R.id.edit_exchange);
        // The remaining points come from the server asynchronously, so typing must wait until 100
        // is shown.
        Host.until(() -> ((TextView) exchange.findViewById(R.id.txt_remain_points)).getText().toString().equals("100"));
        assertTrue(amount.isEnabled());
        // not a multiple of 100, nothing, or more than the 100 left
        for (String wrong : new String[]{"150", "0", "200"}) {
            amount.setText(wrong);
            exchange.findViewById(R.id.btn_exchange).performClick();
            // Each wrong value gets the same error dialog before any screen change: 150 is not a
            // multiple of 100, 0 is empty, and 200 is over the 100 left.
            assertEquals("兑换错误 请输入剩余积分内100悟空币的整数倍", Host.dialogText());
            // Dismissing keeps the next attempt's dialog the only one showing.
            ShadowDialog.getLatestDialog().dismiss();
        }

        amount.setText("100");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // With 100 typed the click starts the next screen instead of a dialog, passing the amount
        // as EXCHANGE_POINTS.
        Intent toCheck = shadowOf(exchange).getNextStartedActivity();
        assertEquals(100, toCheck.getIntExtra("EXCHANGE_POINTS", 0));
        UserCheck check = Robolectric.buildActivity(UserCheck.class, toCheck).setup().get();

        // empty fields send nothing; a wrong password is refused by the partner shop
        check.findViewById(R.id.btn_check).performClick();
        // Pressing check with empty username and password must not send the exchange request at
        // all.
        assertFalse(requests().contains("/point/doExchange"));
        ((EditText) check.findViewById(R.id.edit_username)).setText("dgou_user");
        ((EditText) check.findViewById(R.id.edit_pwd)).setText("wrong");
        check.findViewById(R.id.btn_check).performClick();
        Host.until(() -> Host.dialogText().equals("兑换失败 网络繁忙或者密码错误"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        ((EditText) check.findViewById(R.id.edit_pwd)).setText("dgou_pass");
        check.findViewById(R.id.btn_check).performClick();
        Host.until(() -> Host.dialogText().equals("兑换成功 您可以登录D商城查看余额"));
        assertEquals("dgou_user", new PopData().popStringList(check, "D_GOU_USER_ARRAY").get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Host.until(check::isFinishing);

        // Index 1 because the server state already holds one exchange for this user; the new
        // record is appended after it.
        JSONObject saved = StandInServer.state.getJSONArray("exchanges").getJSONObject(1);
        assertEquals("100", saved.getString("consume_money"));
        // 100 points consumed yield 1 unit of obtained money, a rate of 100 to 1.
        assertEquals("1", saved.getString("obtain_money"));

        // 10.56 points left: nothing to exchange; the partner user is remembered
        ExchangeActivity again = openExchange();
        EditText left = again.findViewById(R.id.edit_exchange);
        Host.until(() -> left.getText().toString().equals("无积分可兑换"));
        assertEquals("0", ((TextView) again.findViewById(R.id.txt_remain_points)).getText().toString());
        assertFalse(left.isEnabled());
        // Reusing the first intent shows that the username is filled in from the stored
        // partner-user list, not from the intent.
        UserCheck remembered = Robolectric.buildActivity(UserCheck.class, toCheck).setup().get();
        assertEquals("dgou_user", ((EditText) remembered.findViewById(R.id.edit_username)).getText().toString());
    }
}
