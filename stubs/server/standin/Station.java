/*
 * Plain stand-in for the recycling stations (devices) on MQTT. Each station of the stand-in
 * server's seed listens on MNK_S/<its device id>; USER_SCAN is answered with USER_SCAN_SUCCESS and
 * USER_LOGIN with USER_LOGIN_SUCCESS on the topic the message names, while its expire_date
 * (milliseconds) is still ahead. What each station received is kept in `received`.
 */
package standin;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Station {
    public static final List<String> received = new CopyOnWriteArrayList<>();
    private static MqttClient client;

    public static synchronized void start(String host, String user, String password) throws Exception {
        received.clear();
        if (client != null && client.isConnected()) return;
        client = new MqttClient("tcp://" + host + ":" + Broker.PORT, "station-stand-in", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(user);
        options.setPassword(password.toCharArray());
        options.setCleanSession(true);
        client.connect(options);
        JSONArray stations = StandInServer.state.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            client.subscribe("MNK_S/" + stations.getJSONObject(i).getString("device_id"), 0, Station::answer);
        }
    }

    private static void answer(String topic, MqttMessage message) throws Exception {
        String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        received.add(topic + " " + text);
        JSONObject request = new JSONObject(text);
        String flag = request.getString("flag");
        if (Long.parseLong(request.getString("expire_date")) <= System.currentTimeMillis()) return;
        if (!flag.equals("USER_SCAN") && !flag.equals("USER_LOGIN")) return;
        JSONObject reply = new JSONObject().put("flag", flag + "_SUCCESS").put("unique_id", request.getString("unique_id"))
                .put("expire_date", request.getString("expire_date")).put("topic", request.getString("topic"));
        // answered from another thread: paho does not allow a publish inside its callback to block it
        new Thread(() -> {
            try {
                client.publish(request.getString("topic"), reply.toString().getBytes(StandardCharsets.UTF_8), 0, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
