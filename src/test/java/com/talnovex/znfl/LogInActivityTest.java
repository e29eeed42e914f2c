/*
 * Tests SMS-code login against StandInServer, which records every sent code in its sms array. Each
 * login requests a code and reads it back from the server. It then shows that a wrong code is
 * refused at once and that the right code finishes the screen and opens MainActivity. The user
 * saved in USER_INFO_ARRAY holds the id, the country code 86 and the phone, and the id stays
 * stable across logins.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.talnovex.znfl.Tools.DataDeal.PopData;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    /**
     * Runs one full login for the phone and returns the user id the app stored.
     */
    private String logIn(String phone) throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone_num)).setText(phone);
        Button btnCode = login.findViewById(R.id.btn_code);
        btnCode.performClick();
        Host.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After a code is sent, the button shows a countdown ending in the resend wording.
        assertTrue(btnCode.getText().toString().endsWith("s后重发"));
        JSONArray sms = StandInServer.state.getJSONArray("sms");
        // The latest sms entry holds the code just sent to this phone.
        String code = sms.getJSONObject(sms.length() - 1).getString("code");
        // Resetting the toasts keeps this one from satisfying a later toast check.
        ShadowToast.reset();

        // a wrong code is refused on the spot
        ((EditText) login.findViewById(R.id.edit_code)).setText(code.equals("123456") ? "654321" : "123456");
        login.findViewById(R.id.btn_login).performClick();
        // No waiting is needed: the check happens locally and the dialog is showing right after
        // the click.
        assertTrue(Host.dialogText(), Host.dialogText().startsWith("验证码错误"));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) login.findViewById(R.id.edit_code)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        Host.until(login::isFinishing);
        Host.next(login, MainActivity.class);
        // The stored list is ordered as id, country code, phone.
        ArrayList<String> user = new PopData().popStringList(login, "USER_INFO_ARRAY");
        assertEquals("86", user.get(1));
        assertEquals(phone, user.get(2));
        return user.get(0);
    }

    @Test
    public void registersBySmsCodeAndKeepsTheSameId() throws Exception {
        String first = logIn("13712345678");
        // Logging in again with the same phone must return the first id, not register a new user.
        assertEquals(first, logIn("13712345678"));
        // This phone already exists in the server state with id 10000000001.
        assertEquals("10000000001", logIn("13800138000"));
    }

    @Test
    public void badPhoneShowsErrorAndSendsNothing() throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone_num)).setText("1234");
        login.findViewById(R.id.btn_code).performClick();
        assertTrue(Host.dialogText().startsWith("手机号错误"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // log-in with a phone that got no code is refused too
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.dialogText().startsWith("手机号错误"));
        // The sleep lets any stray request land before the test asserts that no SMS was sent.
        Thread.sleep(200);
        assertEquals(0, StandInServer.state.getJSONArray("sms").length());
    }
}
