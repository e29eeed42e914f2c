/*
 * Checks the account screen against StandInServer. A stored user opens it from the Mine tab and
 * sees the phone and region rows. Logging out then finishes both screens, empties the stored user
 * list and opens log-in. A second run with a different stored list checks the region row again.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.talnovex.znfl.Setup.AccountActivity;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.DataDeal.SaveData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Test
    public void accountShowsPhoneAndRegionAndLogsOut() {
        // Saved before MainActivity is built, so the stored user exists when the main screen
        // starts.
        Host.storeUser(Robolectric.buildActivity(StartActivity.class).get(), "10000000001", "13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigation.setSelectedItemId(R.id.navigation_mine);
        // The user panel exists only once the Mine tab's content has been built, so the test waits
        // for it before clicking.
        Host.until(() -> main.findViewById(R.id.constraint_user) != null);
        main.findViewById(R.id.constraint_user).performClick();
        AccountActivity account = Host.next(main, AccountActivity.class);

        ListView list = account.findViewById(R.id.list_account);
        assertEquals(2, list.getCount());
        // Rows are built fresh with getView, so the texts read here are what the adapter produces
        // for positions 0 and 1.
        TextView phone = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_content);
        TextView region = list.getAdapter().getView(1, null, list).findViewById(R.id.txt_content);
        assertEquals("13800138000", phone.getText().toString());
        assertEquals("中国", region.getText().toString());

        account.findViewById(R.id.btn_exit).performClick();
        assertTrue(account.isFinishing());
        assertTrue(main.isFinishing());
        // Logging out must leave the stored USER_INFO_ARRAY list empty.
        assertEquals(0, new PopData().popStringList(account, "USER_INFO_ARRAY").size());
        Host.next(account, LogInActivity.class);

        // an area code other than 86 is shown as it is
        new SaveData().saveStingList(account, "USER_INFO_ARRAY", new ArrayList<>(Arrays.asList("10000000009", "852", "51234567")));
        ListView other = Robolectric.buildActivity(AccountActivity.class).setup().get().findViewById(R.id.list_account);
        assertEquals("852", ((TextView) other.getAdapter().getView(1, null, other).findViewById(R.id.txt_content)).getText().toString());
    }
}
