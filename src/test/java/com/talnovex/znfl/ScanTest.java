/*
 * Feeds codes to MainActivity's station scanner by answering its CaptureActivity request with a
 * "codedContent" extra. It then checks the dialogs, the requests StandInServer logs and the
 * messages Station.received collects. A valid code is the 41-character PREFIX, a 12-character
 * device code and an expiry in milliseconds. A valid scan sends USER_SCAN and, once the success
 * dialog is confirmed, USER_LOGIN; bad codes are turned away before any GET_DEVICE_ID request or
 * station message. setUp grants only fine location, so camera access exists only after scan()
 * grants it.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.Station;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /** 41 characters before the station's code in the printed QR code. */
    private static final String PREFIX = "http://www.recycle-app.example/scan?code=";

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.startStations();
        Application app = RuntimeEnvironment.getApplication();
        Host.storeUser(Robolectric.buildActivity(StartActivity.class).get(), "10000000001", "13800138000");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Taps linear_scan and returns the scanned text to Home as the scanner would. */
    private MainActivity scan(String content) {
        // The grant stays for the rest of the test, which is why the third test checks the
        // permission prompt before its first scan call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_scan).performClick();
        // The scanner must be started for a result; receiveResult then delivers RESULT_OK and the
        // scanned text back to MainActivity.
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
        return main;
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives "" while there is no dialog or the latest one is closed, so polling conditions
        // built on it neither fail on null nor match a dialog already dismissed.
        return dialog != null && dialog.isShowing() ? Host.dialogText() : "";
    }

    @Test
    public void scanOpensTheStationAndLogsIn() throws Exception {
        assertEquals(41, PREFIX.length());
        // Ten minutes (600000 ms) after now, written as decimal milliseconds at the end of the
        // code.
        String expiry = String.valueOf(System.currentTimeMillis() + 600000);
        scan(PREFIX + "A1350000001B" + expiry);
        Host.until(() -> dialogTitle().startsWith("扫码成功"));
        // The first message goes out on topic MNK_S/MNK0001, followed by a space and a JSON
        // payload carrying flag USER_SCAN.
        assertTrue(Station.received.get(0).startsWith("MNK_S/MNK0001 "));
        assertTrue(Station.received.get(0).contains("\"flag\":\"USER_SCAN\""));

        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != success);
        // Confirming the success dialog replaces it with a wait dialog, which becomes the latest
        // dialog.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("请稍等", ((android.widget.TextView) wait.findViewById(R.id.txt_dialog_wait)).getText().toString());
        // USER_LOGIN_SUCCESS closes the wait dialog, the only way it closes besides the back key
        Host.until(() -> !wait.isShowing());
        assertTrue(Station.received.get(1).contains("\"flag\":\"USER_LOGIN\""));
        // The login topic is MNK_P/ plus the device code in lower case and the same expiry,
        // "a1350000001b" then the digits; the payload's JSON writes the slash as \/.
        assertTrue(Station.received.get(1).contains("\"topic\":\"MNK_P\\/a1350000001b" + expiry + "\""));
    }

    @Test
    public void aSecondScanWhileTheFirstStillConnectsOpensTheStation() throws Exception {
        String code = PREFIX + "A1350000001B" + (System.currentTimeMillis() + 600000);
        // The same code is scanned twice from one MainActivity without waiting for the first
        // attempt to finish.
        MainActivity main = scan(code);
        main.findViewById(R.id.linear_scan).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", code));
        // both replies are in before the main looper runs, so the second send finds the first client still connecting
        Thread.sleep(300);
        // The test asks only that the success dialog still appears.
        Host.until(() -> dialogTitle().startsWith("扫码成功"));
    }

    @Test
    public void withoutCameraThePromptShowsAndABadCodeIsRejected() throws Exception {
        // setUp granted no camera, so clicking linear_scan only prompts and starts nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_scan).performClick();
        assertEquals("温馨提示 请在设置中开启相机和存储权限", Host.dialogText());
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());

        // the digit sum of the code's third to eighth characters is not 8
        scan(PREFIX + "A1370000001B" + (System.currentTimeMillis() + 600000));
        // In "A1350000001B" the third to eighth characters "350000" sum to 3+5 = 8, while
        // "A1370000001B" gives 3+7 = 10; the dialog is already there when scan returns, with no
        // wait.
        assertEquals("识别错误 未获取设备信息", Host.dialogText());
        // letters where the six digits should be
        scan(PREFIX + "A1X50000001B" + (System.currentTimeMillis() + 600000));
        assertEquals("识别错误 未获取设备信息", Host.dialogText());
        // The pause lets any request already sent arrive before the GET_DEVICE_ID and station
        // checks.
        Thread.sleep(300);
        Host.until(() -> true);
        assertFalse(StandInServer.state.getJSONArray("requests").toString().contains("GET_DEVICE_ID"));
        assertTrue(Station.received.isEmpty());
    }
}
