/*
 * Classifies the device's active connection through ConnectivityManager as -1 (none, or an
 * unrecognised type), 0 (mobile data) or 1 (Wi-Fi).
 */
package com.talnovex.znfl.Tools.StateInternet;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StateInternet
{
	public static int getStateInternet(Activity activity)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null)
		{
			return -1;    // 无网络状态
		}else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
		{    // 移动数据
			return 0;
		}else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{    // WIFI
			return 1;
		}else
		{
			// Any other connection type, such as Ethernet, ends up here and is reported the same
			// as having no network.
			return -1;
		}
	}
}
