/*
 * Returns the text form of the first non-loopback IPv4 address found across the device's
 * interfaces, or an empty string when there is none or enumeration throws.
 */
package com.open.share.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {
	public static String getLocalIpAddress() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			for (; en.hasMoreElements();) {
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				for (; inet.hasMoreElements();) {
					InetAddress ip = inet.nextElement();
					// IPv6 and loopback addresses are skipped; which interface wins follows the
					// enumeration order.
					if (!ip.isLoopbackAddress()
							&& ip instanceof Inet4Address) {
						ipaddress = ip.getHostAddress().toString();
						return ipaddress;
					}
				}
			}
		} catch (Exception ex) {
			ipaddress = "";
		}
		return ipaddress;
	}


}
