/*
 * Runs the splash StartActivity by advancing the main looper by hand and checks where it goes:
 * LogInActivity with no stored user, MainActivity once a USER_INFO_ARRAY list is saved. In both
 * cases the skip button counts down, the activity finishes within about three seconds, and
 * IMG_START holds "start.png". The second test also opens MainActivity with the splash's intent
 * and checks its home views.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.DataDeal.SaveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    private Intent runSplash(StartActivity activity) {
        // 1.1 s in, the skip button shows "跳过 " and a count; 3.1 s in, the splash has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Button jump = activity.findViewById(R.id.btn_jump);
        // The button text is passed as the failure message, so a wrong label shows up in the
        // report.
        assertTrue(jump.getText().toString(), jump.getText().toString().startsWith("跳过 "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
        // the start image the server names is kept for the next start
        assertEquals("start.png", new PopData().popStringValue(activity, "IMG_START"));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutUserSplashCountsDownToLogIn() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = runSplash(activity);
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withStoredUserSplashOpensHome() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // The user is saved after setup(), so the splash chooses between log-in and home only when
        // its timer ends, not at create.
        new SaveData().saveStingList(controller.get(), "USER_INFO_ARRAY",
                new ArrayList<>(Arrays.asList("20000000001", "86", "13800138000")));
        Intent next = runSplash(controller.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built with the splash's intent so MainActivity receives whatever the splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // idle() runs the tasks MainActivity queued before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.banner));
        assertNotNull(main.findViewById(R.id.list_device_near));
        assertTrue(main.findViewById(R.id.sr_refresh) instanceof com.scwang.smartrefresh.layout.api.RefreshLayout);
    }
}
