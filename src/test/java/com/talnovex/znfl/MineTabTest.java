/*
 * Exercises the mine tab of MainActivity against StandInServer, using its seeded deliveries,
 * exchanges and violations for user 10000000001. The covered flows are the dashboard sums and
 * refresh, the row-to-screen navigation, IC card and litter-bag binding through edit dialogs, and
 * the record lists. Helpers open the tab directly through an intent extra and drive the newest
 * dialog. The plain_http checks show that certain requests were not logged as plain HTTP by the
 * server.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talnovex.znfl.Footprint.ConsumeRecordActivity;
import com.talnovex.znfl.Footprint.DeliverRecordActivity;
import com.talnovex.znfl.Footprint.OrderRecordActivity;
import com.talnovex.znfl.Footprint.ViolateRecordActivity;
import com.talnovex.znfl.Operation.ShareActivity;
import com.talnovex.znfl.Server.AddressActivity;
import com.talnovex.znfl.Setup.AccountActivity;
import com.talnovex.znfl.Setup.SetupActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.storeUser(Robolectric.buildActivity(StartActivity.class).get(), "10000000001", "13800138000");
    }

    private static MainActivity mine() {
        // FRAG_ITEM_POSITION 2 opens the main screen straight on the mine tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("FRAG_ITEM_POSITION", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The tab's views exist only after its fragment is attached, so the helper waits for one
        // of them.
        Host.until(() -> main.findViewById(R.id.txt_sum_deliver) != null);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Inflates a list row from the adapter and returns the view with the given id.
     */
    private static TextView cell(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Types into the newest edit dialog and confirms it. */
    private static void enter(String input) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(input);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Waits until the newest dialog shows exactly this text, then confirms it, so the next step
     * starts with the dialog closed.
     */
    private static void waitDialog(String text) {
        Host.until(() -> Host.dialogText().equals(text));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void dashboardShowsSumsRefreshesAndEachRowOpensItsScreen() throws Exception {
        MainActivity main = mine();
        // The seeded data gives 4 deliveries, a weight of 21.06, money of 110 and 3 active days.
        Host.until(() -> text(main, R.id.txt_sum_deliver).equals("4"));
        assertEquals("21.06", text(main, R.id.txt_sum_weight));
        assertEquals("110", text(main, R.id.txt_money));
        assertEquals("3", text(main, R.id.txt_action_day));

        StandInServer.state.getJSONArray("deliveries").put(new JSONObject().put("unique_id", "10000000001")
                .put("time", "2026-12-16 09:00:00").put("deliver_category", "纸类").put("deliver_weight", "2").put("money", "20"));
        ((SmartRefreshLayout) main.findViewById(R.id.sr_refresh)).autoRefresh();
        // The added delivery of weight 2 and money 20 gives 5 deliveries, a weight of 21.06 + 2 =
        // 23.06, money of 110 + 20 = 130, and one more active day, 4.
        Host.until(() -> text(main, R.id.txt_sum_deliver).equals("5") && text(main, R.id.txt_money).equals("130")
                && text(main, R.id.txt_action_day).equals("4") && text(main, R.id.txt_sum_weight).equals("23.06"));

        // rows and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] rows = {R.id.constraint_user, R.id.img_setup, R.id.view_invite, R.id.linear_deliver_record, R.id.linear_order_record,
                R.id.linear_consume_record, R.id.linear_violate_record, R.id.linear_manager_address};
        Class<?>[] screens = {AccountActivity.class, SetupActivity.class, ShareActivity.class, DeliverRecordActivity.class,
                OrderRecordActivity.class, ConsumeRecordActivity.class, ViolateRecordActivity.class, AddressActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void bindIcCardShowsEachServerState() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.linear_ic).performClick();
        // A five-digit number is refused as a wrong card number.
        enter("12345");
        waitDialog("绑定错误 卡号输入错误");
        // The order matters: the third case repeats the card bound in the second, and the fourth
        // tries a different card on the same phone.
        String[][] cases = {{"0012345678", "绑定错误 该IC卡已被其他手机号绑定"}, {"0099887766", "绑定成功 您可以使用该IC卡代替手机号登陆"},
                {"0099887766", "绑定错误 该手机号已与此卡绑定"}, {"0011111111", "绑定错误 该手机号已绑定其他IC卡"}};
        for (String[] c : cases) {
            main.findViewById(R.id.linear_ic).performClick();
            enter(c[0]);
            waitDialog(c[1]);
        }
        // The server keeps the new binding of the card to this user.
        assertTrue(StandInServer.state.getJSONArray("ic_cards").toString().contains("{\"card\":\"0099887766\",\"unique_id\":\"10000000001\"}"));
        // The binding request must not appear among the server's plain-HTTP requests.
        assertFalse(StandInServer.state.getJSONArray("plain_http").toString().contains("BAND_IC_CARD"));
    }

    @Test
    public void bindLitterBag() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.linear_band_bag).performClick();
        enter("BAG0000001");
        // A first bind succeeds with a toast, not a dialog.
        Host.until(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.linear_band_bag).performClick();
        enter(" ");
        // A blank bag number gets an error dialog.
        waitDialog("错误 垃圾袋编号不能为空");
        main.findViewById(R.id.linear_band_bag).performClick();
        enter("BAG0000001");
        // Binding the same bag number again ends in the failure dialog.
        waitDialog("绑定失败 尚未绑定");
    }

    @Test
    public void deliverRecordsRoundedWithZeroWeightInRed() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.linear_deliver_record).performClick();
        DeliverRecordActivity records = Host.next(main, DeliverRecordActivity.class);
        ListView list = records.findViewById(R.id.list_deliver_record);
        // The four seeded deliveries are listed, and their weight and money values are shown
        // rounded.
        Host.until(() -> list.getCount() == 4);
        assertEquals("1", cell(list, 0, R.id.txt_deliver_weight).getText().toString());
        assertEquals("13", cell(list, 0, R.id.txt_money).getText().toString());
        assertEquals("塑料", cell(list, 0, R.id.txt_litter_sort).getText().toString());
        assertEquals("16", cell(list, 3, R.id.txt_deliver_weight).getText().toString());
        int red = RuntimeEnvironment.getApplication().getColor(R.color.colorRed);
        // The row at position 2 is drawn red, while its neighbour keeps the normal colour.
        assertEquals(red, cell(list, 2, R.id.txt_litter_sort).getCurrentTextColor());
        assertTrue(cell(list, 1, R.id.txt_litter_sort).getCurrentTextColor() != red);
        assertFalse(StandInServer.state.getJSONArray("plain_http").toString().contains("GET_DELIVER_RECORD"));

        // a record without weight or money shows 0 for both
        StandInServer.state.getJSONArray("deliveries").put(new JSONObject().put("unique_id", "10000000001")
                .put("time", "2026-12-16 09:00:00").put("deliver_category", "纸类").put("deliver_weight", "").put("money", JSONObject.NULL));
        ((SmartRefreshLayout) records.findViewById(R.id.sr_refresh)).autoRefresh();
        // The refresh refetches the records, so the added record appears as a fifth row.
        Host.until(() -> list.getCount() == 5);
        // An empty weight and a JSON null for money both show as 0.
        assertEquals("0", cell(list, 4, R.id.txt_deliver_weight).getText().toString());
        assertEquals("0", cell(list, 4, R.id.txt_money).getText().toString());
    }

    @Test
    public void exchangeAndViolationRecordsList() throws Exception {
        // A second exchange is added before the screen opens, so the list shows the seeded one and
        // this one.
        StandInServer.state.getJSONArray("exchanges").put(new JSONObject().put("unique_id", "10000000001")
                .put("time", "2026-12-09 08:00:00").put("consume_money", "200").put("obtain_money", "2").put("convert_shop", "D商城"));
        MainActivity main = mine();
        main.findViewById(R.id.linear_consume_record).performClick();
        ConsumeRecordActivity consume = Host.next(main, ConsumeRecordActivity.class);
        ListView exchanges = consume.findViewById(R.id.list_consume);
        Host.until(() -> exchanges.getCount() == 2);
        // The seeded exchange comes first and consumed 100 points.
        assertEquals("100", cell(exchanges, 0, R.id.txt_consume_money).getText().toString());
        assertEquals("2026-12-09 08:00:00", cell(exchanges, 1, R.id.txt_time).getText().toString());
        assertEquals("D商城", cell(exchanges, 1, R.id.txt_exchange_shop).getText().toString());

        main.findViewById(R.id.linear_violate_record).performClick();
        ViolateRecordActivity violate = Host.next(main, ViolateRecordActivity.class);
        ListView violations = violate.findViewById(R.id.list_violate);
        Host.until(() -> violations.getCount() == 2);
        assertEquals("混投", cell(violations, 0, R.id.txt_violate).getText().toString());
        // The violation's money is shown with its minus sign.
        assertEquals("-10", cell(violations, 1, R.id.txt_money).getText().toString());
        assertEquals("2026-12-08 12:00:00", cell(violations, 1, R.id.txt_deal_time).getText().toString());
        assertFalse(StandInServer.state.getJSONArray("plain_http").toString().contains("GET_VIOLATE_RECORD"));
    }
}
