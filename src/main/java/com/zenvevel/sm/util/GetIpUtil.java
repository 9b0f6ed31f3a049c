package com.zenvevel.sm.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * The device's own IP address, which the field-sales requests send along.
 */
public class GetIpUtil {

	/**
	 * The Wi-Fi address when on Wi-Fi, otherwise the first IPv4 address of an active, non-loopback
	 * interface (mobile data); "" when there is none.
	 */
	public static String getDeviceIP(Context context) {
		if (HttpTools.getNetworkStatus(context) == ProtocolUtil.NETWORK_STATUS_IS_WIFI) {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				int ip = info == null ? 0 : info.getIpAddress();
				if (ip != 0) {
					// WifiInfo keeps the address in little-endian order.
					return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff,
							(ip >> 16) & 0xff, (ip >> 24) & 0xff);
				}
			}
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
