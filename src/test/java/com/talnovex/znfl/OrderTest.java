/*
 * Drives the booking screen RecoverActivity and the order list OrderRecordActivity under
 * Robolectric, checking results both in the views and in StandInServer.state. Before each test,
 * setUp starts the server and stores user "10000000001", the same unique_id the seeded and stored
 * orders carry. The first test picks a date and an hourly slot in the time popup. It is refused
 * for a five-digit phone with no ORDER_ADD logged, then books, reads the saved record back with
 * PopData and resubmits to get the duplicate dialog. The second test seeds two orders, edits one
 * in place and deletes the other by long press.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnovex.znfl.Footprint.OrderRecordActivity;
import com.talnovex.znfl.Operation.RecoverActivity;
import com.talnovex.znfl.Tools.DataDeal.PopData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        // The StartActivity is only built, not created, so none of its lifecycle runs; it is just
        // the Android object storeUser is handed.
        Host.storeUser(Robolectric.buildActivity(StartActivity.class).get(), "10000000001", "13800138000");
    }

    /**
     * Overwrites all four form fields, so each call fully replaces the previous entry; the two
     * calls in the first test differ only in the phone, which is what moves the outcome from
     * refusal to booking.
     */
    private static void fill(RecoverActivity recover, String name, String phone, String address, String detail) {
        ((EditText) recover.findViewById(R.id.edit_contact_name)).setText(name);
        ((EditText) recover.findViewById(R.id.edit_contact_phone)).setText(phone);
        ((EditText) recover.findViewById(R.id.edit_contact_address)).setText(address);
        ((EditText) recover.findViewById(R.id.edit_description)).setText(detail);
    }

    private static String cell(ListView list, int position, int id) {
        // Builds a fresh row from the adapter with no view to recycle, so the text reflects the
        // adapter's current data even though the list is never laid out; cell(list, 0,
        // R.id.txt_address) reads "中关村801" for the first seeded order.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The colour a day row shows: its own, or where it paints none, the first background behind it. */
    private static int shown(ListView dates, int position) {
        // The row's txt view must have a ColorDrawable background, otherwise the cast below throws
        // instead of falling back.
        View view = dates.getAdapter().getView(position, null, dates).findViewById(R.id.txt);
        // Alpha 0 counts as painting nothing: a colour such as 0x00FFFFFF sends the search to the
        // ListView itself, skipping the rest of the row.
        if (Color.alpha(((ColorDrawable) view.getBackground()).getColor()) == 0) view = dates;
        while (view.getBackground() == null) view = (View) view.getParent();
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void bookPickupWithTheTimePopup() throws Exception {
        // setup() runs create, start and resume and makes the activity visible, so listeners set
        // in those steps are in place before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_recover).performClick();
        RecoverActivity recover = Host.next(main, RecoverActivity.class);

        recover.findViewById(R.id.txt_order_time).performClick();
        // The popup is found not through the activity but as the latest PopupWindow recorded by
        // the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView dates = popup.getContentView().findViewById(R.id.list_data);
        ListView times = popup.getContentView().findViewById(R.id.list_time);
        assertEquals(7, dates.getCount());
        assertEquals(24, times.getCount());
        // Row 0 must be today in the same pattern as the seeded order_time values; the test
        // formats with the JVM's default zone and locale, so the app has to agree with them.
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        assertEquals(today, dates.getAdapter().getItem(0));
        // Clicking row 1 selects it; shown() rebuilds rows from the adapter, so it reveals whether
        // the selected row is now painted differently from row 0.
        dates.performItemClick(null, 1, 1);
        assertTrue(shown(dates, 1) != shown(dates, 0));
        // Slot index 9 is the one labelled 09:00~10:00, as the expected text below requires.
        times.performItemClick(null, 9, 9);
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> !popup.isShowing());
        // The expected label is the chosen date row, a space, then the slot; it is checked again
        // as the stored record's entry at index 5.
        String time = dates.getAdapter().getItem(1) + " 09:00~10:00";
        assertEquals(time, ((TextView) recover.findViewById(R.id.txt_order_time)).getText().toString());

        // a bad phone: refused, nothing sent
        fill(recover, "张三", "12345", "海淀区中关村大街1号", "旧衣物两袋");
        recover.findViewById(R.id.btn_submit).performClick();
        assertEquals("提交失败 内容不能为空，请重新填写", Host.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The pause gives any request already under way time to reach StandInServer, so a missing
        // ORDER_ADD means none was sent, not that it arrived late.
        Thread.sleep(200);
        Host.until(() -> true);
        assertFalse(StandInServer.state.getJSONArray("requests").toString().contains("ORDER_ADD"));

        fill(recover, "张三", "13800138000", "海淀区中关村大街1号", "旧衣物两袋");
        recover.findViewById(R.id.btn_submit).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still finds it.
        Host.until(() -> shadowOf(recover).peekNextStartedActivity() != null);
        assertEquals(OrderRecordActivity.class.getName(), shadowOf(recover).getNextStartedActivity().getComponent().getClassName());
        // The record saved under ORDER_RECORD_ARRAY starts with the user id from setUp and holds
        // the chosen time at index 5.
        ArrayList<String> stored = new PopData().popStringList(recover, "ORDER_RECORD_ARRAY");
        assertEquals("10000000001", stored.get(0));
        assertEquals(time, stored.get(5));

        // the same order again: the server answers SAME
        recover.findViewById(R.id.btn_submit).performClick();
        Host.until(() -> Host.dialogText().equals("提交失败 重复"));
        // Exactly one order after two submits, so the repeat added nothing.
        assertEquals(1, StandInServer.state.getJSONArray("orders").length());
    }

    @Test
    public void orderRecordsEditAndDelete() throws Exception {
        // Both seeded orders belong to setUp's user and differ only in num and address, "中关村801"
        // and "中关村802", which is what tells the rows apart.
        for (String num : new String[]{"801", "802"}) {
            StandInServer.state.getJSONArray("orders").put(new JSONObject().put("num", num).put("unique_id", "10000000001")
                    .put("order_name", "张三").put("order_phone", "13800138000").put("order_address", "中关村" + num)
                    .put("order_detail", "纸箱").put("order_time", "2026年12月20日 09:00~10:00"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // navigation is read straight off MainActivity; selecting the mine tab is what brings
        // linear_order_record into the view tree, hence the wait for it.
        main.navigation.setSelectedItemId(R.id.navigation_mine);
        Host.until(() -> main.findViewById(R.id.linear_order_record) != null);
        main.findViewById(R.id.linear_order_record).performClick();
        OrderRecordActivity records = Host.next(main, OrderRecordActivity.class);
        ListView list = records.findViewById(R.id.list_order);
        // The list fills after a server round trip, so its count is polled rather than read at
        // once.
        Host.until(() -> list.getCount() == 2);
        // Row 0 is order 801, so the list keeps the order in which the server returns orders.
        assertEquals("中关村801", cell(list, 0, R.id.txt_address));

        list.performItemClick(null, 0, 0);
        RecoverActivity edit = Host.next(records, RecoverActivity.class);
        // Clicking a row opens RecoverActivity already filled with that order's fields.
        assertEquals("纸箱", ((EditText) edit.findViewById(R.id.edit_description)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_description)).setText("纸箱三个");
        edit.findViewById(R.id.btn_submit).performClick();
        Host.until(() -> shadowOf(edit).peekNextStartedActivity() != null);
        // The change lands in orders index 0, the entry for 801, rather than as a new entry, so
        // submitting from a record edits it.
        assertTrue(StandInServer.state.getJSONArray("orders").getJSONObject(0).toString().contains("纸箱三个"));

        // The long-click listener is called directly with no view for row 1, order 802; confirming
        // the dialog deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> list.getCount() == 1);
        assertEquals("中关村801", cell(list, 0, R.id.txt_address));
        assertEquals(1, StandInServer.state.getJSONArray("orders").length());
    }
}
