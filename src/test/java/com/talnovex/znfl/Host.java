package com.talnovex.znfl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talnovex.znfl.Tools.DataDeal.SaveData;
import com.talnovex.znfl.Tools.Values.ConstantValue;

import org.eclipse.paho.android.service.MqttService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.Broker;
import standin.StandInServer;
import standin.Station;

/** The host's part in the tests: the stand-in server, the main looper, started activities. */
class Host {

    static void startServer() throws Exception {
        StandInServer.start();
    }

    /** The MQTT broker and the stand-in stations at this machine, and the host's part: MqttAndroidClient binds paho's MqttService. */
    static void startStations() throws Exception {
        ConstantValue.MQTT_URL = "127.0.0.1";
        Broker.start(ConstantValue.MQTT_USERNAME, ConstantValue.MQTT_PASSWORD);
        Station.start(ConstantValue.MQTT_URL, ConstantValue.MQTT_USERNAME, ConstantValue.MQTT_PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    /** Runs the main looper and its clock until the condition holds (replies arrive from other threads). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void storeUser(Activity activity, String uniqueId, String phone) {
        new SaveData().saveStingList(activity, "USER_INFO_ARRAY", new ArrayList<>(Arrays.asList(uniqueId, "86", phone)));
    }

    /** Starts the activity the given one asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Every text shown under the view, one after another. */
    static String texts(android.view.View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Title and text of the newest dialog shown. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.txt_dialog_title, R.id.txt_dialog_description, R.id.txt_title, R.id.title, R.id.content}) {
            TextView view = dialog.findViewById(id);
            if (view != null) text.append(view.getText()).append(' ');
        }
        return text.toString().trim();
    }
}
