/*
 * Drives the address book against StandInServer. setUp seeds one default address for the stored
 * user. The test then adds a second address, edits the first and deletes it, checking the list
 * rows, the default mark and the server's stored state after each step. Rows are read by building
 * fresh views from the adapter.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovex.znfl.Server.AddAddressActivity;
import com.talnovex.znfl.Server.AddressActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.storeUser(Robolectric.buildActivity(StartActivity.class).get(), "10000000001", "13800138000");
        // Put straight into the server's addresses array as the default for user 10000000001, so
        // the book opens with one marked row.
        StandInServer.state.getJSONArray("addresses").put(new JSONObject().put("num", "900").put("unique_id", "10000000001")
                .put("name", "李四").put("phone", "13900139000").put("zone", "北京市 北京市 海淀区").put("address", "中关村大街1号")
                .put("is_default_address", "YES"));
    }

    /**
     * Builds a new row view for the position and reads one text view from it, so the result
     * reflects the adapter's current data rather than what is on screen.
     */
    private static String cell(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static boolean marked(ListView list, int position) {
        // The default mark is the img_default view being visible in that row.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.img_default).getVisibility() == View.VISIBLE;
    }

    /** Picks province, city and district in the city picker's dialogs. */
    private static void pick(int... indexes) {
        // Each index clicks an item in the newest alert dialog, so this relies on the picker
        // opening the next level's dialog after each click; in the test, 1, 1, 0 gives 广东省 深圳市
        // 南山区.
        for (int index : indexes) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(index);
        }
    }

    @Test
    public void addEditAndDeleteAddresses() throws Exception {
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity book = controller.get();
        ListView list = book.findViewById(R.id.list);
        Host.until(() -> list.getCount() == 1);
        assertTrue(marked(list, 0));

        // add: a bad phone sends nothing, then a new default address from the city picker
        book.findViewById(R.id.btn_add_address).performClick();
        AddAddressActivity add = Host.next(book, AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) add.findViewById(R.id.edit_pone)).setText("1380013");
        ((EditText) add.findViewById(R.id.edit_address)).setText("科技园路2号");
        add.findViewById(R.id.txt_zone).performClick();
        pick(1, 1, 0);
        assertEquals("广东省 深圳市 南山区", ((TextView) add.findViewById(R.id.txt_zone)).getText().toString());
        // With the seven-digit phone 1380013, the save is rejected on the device: the screen stays
        // open and no ADDRESS_ADD request reaches the server.
        add.findViewById(R.id.btn_save_address).performClick();
        Thread.sleep(200);
        Host.until(() -> true);
        assertFalse(add.isFinishing());
        assertFalse(StandInServer.state.getJSONArray("requests").toString().contains("ADDRESS_ADD"));
        ((EditText) add.findViewById(R.id.edit_pone)).setText("13800138000");
        // Marks the new address as default; after the reload the mark has moved from row 0 to row
        // 1.
        add.findViewById(R.id.toggle_default).performClick();
        add.findViewById(R.id.btn_save_address).performClick();
        Host.until(add::isFinishing);

        // Runs the book back through pause, stop, restart and resume; the test then waits for the
        // list to hold both addresses.
        controller.pause().stop().restart().resume();
        Host.until(() -> list.getCount() == 2);
        assertEquals("王五", cell(list, 1, R.id.txt_name));
        assertTrue(marked(list, 1));
        assertFalse(marked(list, 0));

        // edit the first row
        list.performItemClick(null, 0, 0);
        AddAddressActivity edit = Host.next(book, AddAddressActivity.class);
        assertEquals("李四", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("北京市 北京市 海淀区", ((TextView) edit.findViewById(R.id.txt_zone)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_address)).setText("中关村大街27号");
        edit.findViewById(R.id.btn_save_address).performClick();
        Host.until(edit::isFinishing);
        controller.pause().stop().restart().resume();
        // The address row shows the zone and the street joined by a space.
        Host.until(() -> cell(list, 0, R.id.txt_address).equals("北京市 北京市 海淀区 中关村大街27号"));

        // long press, confirm: deleted
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> list.getCount() == 1);
        assertEquals("王五", cell(list, 0, R.id.txt_name));
        // The server's own store must also be down to one entry, which shows the delete reached
        // it.
        assertEquals(1, StandInServer.state.getJSONArray("addresses").length());
    }
}
