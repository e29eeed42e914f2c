/*
 * Hands a command and its publish and subscribe topics to MqttCommunication, along with the broker
 * settings from ConstantValue, but only when StateInternet reports a usable network.
 */
package com.talnovex.znfl.Tools.SendToMcu;

import android.app.Activity;
import android.os.Handler;

import com.talnovex.znfl.Tools.MQTT.MqttCommunication;
import com.talnovex.znfl.Tools.StateInternet.StateInternet;
import com.talnovex.znfl.Tools.Values.ConstantValue;

public class SendToMcu
{
	public void sendToMcuFunc(Activity activity, Handler handler, String CMD, String pubTopic, String subTopic)
	{
		// A result of -1 means there is no active network or one that is neither mobile nor Wi-Fi;
		// in that case nothing is sent and the caller is not told.
		if(StateInternet.getStateInternet(activity) != -1)
		{
			MqttCommunication mqttCommunication = new MqttCommunication();
			mqttCommunication.mqttCommunicationFunc(activity, handler, ConstantValue.MQTT_URL, ConstantValue.MQTT_PORT, ConstantValue.MQTT_USERNAME, ConstantValue.MQTT_PASSWORD, pubTopic, CMD, subTopic);
		}
	}
}
