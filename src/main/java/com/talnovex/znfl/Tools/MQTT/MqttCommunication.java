/*
 * Connects one shared MQTT client to a broker, subscribes to a topic and publishes one message on
 * each call of mqttCommunicationFunc, and forwards the text of every arriving message to a
 * Handler. The client, connect options and handler are static, so all instances share one
 * connection, and messages go to the handler from the latest call. On first use the client is
 * built and configured in init; later calls reuse it. A connected client publishes at once, and a
 * disconnected one reconnects, with each successful connect running subscribe and then publish.
 * disconnect tears the client down and clears it, so the next call builds a fresh one.
 */
package com.talnovex.znfl.Tools.MQTT;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttCommunication {
    private Activity activity;
    private static Handler handler;
    private static MqttConnectOptions mqttConnectOptions;
    public static MqttAndroidClient client=null;
    private String username;
    private String pwd;
    private String pubTopic;
    private String pubMessage;
    private String subTopic;
    public void mqttCommunicationFunc(Activity act, Handler handle,String url,String port,String userName,String password,String topic,String message,String topics) {
        activity = act;
        handler = handle;
        username = userName;
        pwd = password;
        pubTopic = topic;
        pubMessage = message;
        subTopic = topics;
        // When reconnecting, the success listener is created by this instance, so it subscribes
        // and publishes with the topics and message just stored.
        if (client != null) {
            if (client.isConnected()) {
                mqttSubscribe();
                mqttPublish();
            } else {
                connect();
            }
        } else {
            client = new MqttAndroidClient(act, "tcp://" + url + ":" + port, "");
            init();
        }
    }
    /**
     * The options are built only when a new client is made and are kept in the static field for
     * every later connect, so credentials passed to later calls take effect only after disconnect
     * clears the client; pwd must be non-null or toCharArray throws.
     */
    private void init() {
        mqttConnectOptions = new MqttConnectOptions();
        //参数为true，清除会话，断开后订阅的主题不会保存
        mqttConnectOptions.setCleanSession(true);
        //是否自动重连
        mqttConnectOptions.setAutomaticReconnect(true);
        //设置连接的心跳时间，当超过心跳时间无消息发送，则客户端发送ping消息。
        mqttConnectOptions.setKeepAliveInterval(120);
        mqttConnectOptions.setUserName(username);
        mqttConnectOptions.setPassword(pwd.toCharArray());
        //设置超时。当客户端发起connet()请求后，如果连接服务端不成功，会在超时后返回错误。
        mqttConnectOptions.setConnectionTimeout(30);
        //连接
        connect();
        //消息监听方法
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {

            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // The payload text is sent as msg.obj with no what or arg values, so the handler
                // cannot tell which topic a message came from.
                Message msg=handler.obtainMessage();
                msg.obj=message.toString();
                handler.sendMessage(msg);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });
    }
    private void connect() {
        try {
            // On success it subscribes and then publishes; a failed attempt or MqttException is
            // only ignored or printed, so the caller gets no signal that connecting failed.
            client.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    mqttSubscribe();
                    mqttPublish();
                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    private void mqttSubscribe() {
        //第一个参数：接收的主题
        //第二个参数：消息等级（0,1,2）
        try {
            // Level 0 means each message is delivered at most once; both outcome listeners are
            // empty.
            client.subscribe(subTopic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    private void mqttPublish() {
        MqttMessage mqttMessage = new MqttMessage();
        // The string is encoded with the platform default charset, which is UTF-8 on Android; the
        // message keeps the default QoS and retain settings of MqttMessage.
        mqttMessage.setPayload(pubMessage.getBytes());
        //第一个参数:发送的主题
        //第二个参数:消息实体
        try {
            client.publish(pubTopic, mqttMessage, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    /**
     * Static, so it works without an instance; it disconnects only a connected client, but always
     * unregisters resources and nulls the field, so the next mqttCommunicationFunc call creates
     * and configures a new client.
     */
    public static void disconnect() {
        if(client != null){
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            //注销资源
            client.unregisterResources();
            client = null;
        }
    }

}
