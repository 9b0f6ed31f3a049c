package com.zenvevel.sm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public class HttpTools {

	/**
	 * @return ProtocolUtil.NETWORK_STATUS_NOT_AVAILABLE (0) with no connection,
	 *         NETWORK_STATUS_IS_WIFI (1) on Wi-Fi (or Ethernet), NETWORK_STATUS_IS_GPRS (2) on
	 *         mobile data or any other connected network
	 */
	public static int getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return ProtocolUtil.NETWORK_STATUS_NOT_AVAILABLE;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return ProtocolUtil.NETWORK_STATUS_NOT_AVAILABLE;
		}
		int type = info.getType();
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return ProtocolUtil.NETWORK_STATUS_IS_WIFI;
		}
		return ProtocolUtil.NETWORK_STATUS_IS_GPRS;
	}
}
