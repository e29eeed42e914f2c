/*
 * Covers the settings list, the upgrade checks, the about and provisions screens and the bill
 * screens under Robolectric. The upgrade flows follow the code stored in StandInServer.state under
 * version.version. The manual check reports up to date, fails when the version object is missing,
 * or offers a new version whose download goes through the storage permission and ends in the
 * package installer. MainActivity's start-up check instead picks no dialog, a two-button one or a
 * force dialog from the code. setUp resets the server, stores user 10000000001 and empties
 * FileProvider's cache before each test.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talnovex.znfl.Bill.DeliverCountActivity;
import com.talnovex.znfl.Bill.DeliverWeightActivity;
import com.talnovex.znfl.Bill.RemainActivity;
import com.talnovex.znfl.Setup.AboutUsActivity;
import com.talnovex.znfl.Setup.AccountActivity;
import com.talnovex.znfl.Setup.PrivateActivity;
import com.talnovex.znfl.Setup.SetupActivity;
import com.talnovex.znfl.Setup.UpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.storeUser(Robolectric.buildActivity(StartActivity.class).get(), "10000000001", "13800138000");
        // FileProvider keeps each authority's roots in a static cache, here pointing at an earlier
        // test's files directory
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is opened by reflection; get(null) works because the field is
        // static, and clearing it makes FileProvider rebuild its roots from the current test's
        // directories.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void serverVersion(int code) throws Exception {
        // Throws JSONException when the version object is missing, as it is after
        // manualUpgradeCheck removes it.
        StandInServer.state.getJSONObject("version").put("version", code);
    }

    private static String title(Activity activity) {
        // Requires an AppCompatActivity whose support action bar has a custom view containing
        // R.id.title; otherwise the cast or a null lookup throws.
        return ((TextView) ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    /** The download the upgrade dialog starts ends in the installer, handed the downloaded APK. */
    private static void assertInstallsDownloadedApk(Activity activity) {
        // Polling with peek leaves the intent in place for getNextStartedActivity below.
        Host.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the non-zero length of update.apk in the app's external files directory is checked,
        // not the intent's data.
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ListView list = setup.findViewById(R.id.list_setup);
        // Row i opens screens[i]: account, upgrade, about, provisions.
        assertEquals(4, list.getCount());
        Class<?>[] screens = {AccountActivity.class, UpgradeActivity.class, AboutUsActivity.class, PrivateActivity.class};
        for (int i = 0; i < 4; i++) {
            list.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void manualUpgradeCheck() throws Exception {
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertEquals("当前版本：1.2.0", ((TextView) upgrade.findViewById(R.id.txt_version_name)).getText().toString());

        upgrade.findViewById(R.id.btn_check_upgrade).performClick();
        // With the version the server starts with, the check reports that the app is up to date.
        Host.until(() -> Host.dialogText().equals("温馨提示 当前已是最新版本"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        // Without the version object, the check ends in the failure dialog.
        StandInServer.state.remove("version");
        upgrade.findViewById(R.id.btn_check_upgrade).performClick();
        Host.until(() -> Host.dialogText().equals("更新失败 请稍后再试"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        // newer: without storage permission the prompt leads to this app's settings
        Host.startServer();
        // Code 14 is reported as new by the manual check, unlike at start-up in the next test,
        // where an even code shows nothing.
        serverVersion(14);
        upgrade.findViewById(R.id.btn_check_upgrade).performClick();
        Host.until(() -> Host.dialogText().startsWith("发现新版本"));
        // btn_dialog_update is clicked twice: first on the new-version dialog, then on the
        // permission prompt, whose button opens ACTION_APPLICATION_DETAILS_SETTINGS.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_update).performClick();
        Host.until(() -> Host.dialogText().equals("温馨提示 请在设置中开启存储权限"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_update).performClick();
        Host.until(() -> shadowOf(upgrade).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(upgrade).getNextStartedActivity().getAction());

        // with it, the APK the XML names is downloaded and handed to the installer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same server code is checked again, now with storage granted.
        upgrade.findViewById(R.id.btn_check_upgrade).performClick();
        Host.until(() -> Host.dialogText().startsWith("发现新版本"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_update).performClick();
        assertInstallsDownloadedApk(upgrade);
    }

    @Test
    public void upgradePromptWhenMainStarts() throws Exception {
        // Both permissions are granted up front, so a permission prompt can never be the dialog
        // checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // an even code: no prompt
        serverVersion(14);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The pause and the poll give the start-up check time to answer before the absence of a
        // dialog is asserted.
        Thread.sleep(300);
        Host.until(() -> true);
        assertEquals("", Host.dialogText());

        // an odd code: the two-button dialog
        serverVersion(17);
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.until(() -> Host.dialogText().equals("发现新版本 修复已知问题，提升稳定性"));
        // Only the two-button dialog has btn_dialog_cancel.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // a code divisible by 5: the force dialog, which back does not close; its button downloads
        serverVersion(15);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.until(() -> Host.dialogText().equals("发现新版本 修复已知问题，提升稳定性"));
        Dialog force = ShadowDialog.getLatestDialog();
        // Back leaves the dialog showing, so the force dialog cannot be cancelled that way.
        force.onBackPressed();
        assertTrue(force.isShowing());
        force.findViewById(R.id.btn_confirm).performClick();
        // The install intent comes from MainActivity, the activity that owns the force dialog.
        assertInstallsDownloadedApk(main);
    }

    @Test
    public void aboutAndProvisionsOpenWithTitlesAndCloseWithBack() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", title(about));
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The home item finishes the screen.
        assertTrue(about.isFinishing());
        PrivateActivity provisions = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        assertEquals("相关规定", title(provisions));
        provisions.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(provisions.isFinishing());
    }

    @Test
    public void billScreensOpenOnTheirLayouts() {
        // Each bill screen's only text is its title; trim drops the whitespace around what
        // Host.texts gathers.
        assertEquals("投递次数", Host.texts(Robolectric.buildActivity(DeliverCountActivity.class).setup().get().findViewById(android.R.id.content)).trim());
        assertEquals("投递重量", Host.texts(Robolectric.buildActivity(DeliverWeightActivity.class).setup().get().findViewById(android.R.id.content)).trim());
        assertEquals("剩余积分", Host.texts(Robolectric.buildActivity(RemainActivity.class).setup().get().findViewById(android.R.id.content)).trim());
    }
}
