/*
 * Detects the current connection and keeps the result in static apnType and useProxy, which
 * proxyUrl reads to reroute plain http URLs through a fixed gateway host. updateNetworkType must
 * run before proxyUrl for the settings to match the current network; Request.reset calls it before
 * each request. The managers are taken from AppContextHolder's context when the class loads, so
 * that context must exist before first use. The is*wap checks combine the mobile network's
 * extra-info text with getApnCode's family codes 10, 11 and 12.
 */
package com.open.share.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.open.share.AppContextHolder;

public final class NetworkHelper {
	private static ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder
			.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

	private static TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder
			.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	/**
	 * Values set by updateNetworkType: 1 Wi-Fi, 2 other, 3 isCmwap, 4 isCtwap, 5 isUniwap, 6
	 * is3gwap; only 3 to 6 turn useProxy on.
	 */
	public static int apnType = 1;
    public static int timeout = 10;
    public static boolean useProxy = false;

    /**
     * 构建可用的url地址
     */
	public static String proxyUrl(String url) {
	    String finalUrl = null;
	    // 使用代理时改写为WAP网关地址
	    if (useProxy) {
	        String[] hostAndPath = NetworkHelper.splitUrl(url);
	        if (hostAndPath == null) {
	            finalUrl = url.replace(" ", "%20");
	        } else if (apnType == 3) { // 移动
	            finalUrl = ("http://" + "10.0.0.172" + ":80" + hostAndPath[1]).replace(
	                    " ", "%20");
	        } else if (apnType == 6
	                || apnType == 5) { // 联通3g
	            finalUrl = ("http://" + "10.0.0.172" + ":80" + hostAndPath[1]).replace(
	                    " ", "%20");
	        } else if (apnType == 4) { // 电信wap
	            finalUrl = ("http://" + "10.0.0.200" + ":80" + hostAndPath[1]).replace(
	                    " ", "%20");
	        }
	    } else
	        finalUrl = url.replace(" ", "%20");
	    return finalUrl;
	}

	/**
	 * 支持Wifi的自动识别
	 */
	public static void updateNetworkType() {
	    // Wi-Fi is tested first, so it wins even when the mobile APN is a WAP one; the WAP tests
	    // then run in cmwap, ctwap, uniwap, 3gwap order, and the fallback is apnType 2 without
	    // proxy.
	    if(isWifi()) {
	        apnType = 1;
	        useProxy = false;
	    } else if(isCmwap()) {
	        apnType = 3;
	        useProxy = true;
	    } else if(isCtwap()) {
	        apnType = 4;
	        useProxy = true;
	    } else if(isUniwap()) {
	        apnType = 5;
	        useProxy = true;
	    } else if(is3gwap()) {
	        apnType = 6;
	        useProxy = true;
	    } else {
	        apnType = 2;
	        useProxy = false;
	    }
	}

	/**
	 * 判断当前是否有已连接的网络
	 */
	public static boolean isNetworkConnected() {
		// False when there is no ConnectivityManager or no active network.
		if (connectivityManager != null) {
			NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
			if (netWorkInfo != null) {
				return netWorkInfo.isConnected();
			}
		}
		return false;
	}

	// 将url拆分为主机和路径
	public static String[] splitUrl(String urlString) {
		String[] result = new String[2];
		String urlPrefixlowerCase = "http://";
		int startIndex = urlString.toLowerCase().indexOf(urlPrefixlowerCase);
		if (startIndex == -1) {
			return null;
		}
		int endIndex = urlString.indexOf("/",
				startIndex + urlPrefixlowerCase.length());
		if (endIndex == -1) {
			result[0] = urlString.substring(urlPrefixlowerCase.length());
			result[1] = "/";
		} else {
			result[0] = urlString.substring(urlPrefixlowerCase.length(),
					endIndex);
			result[1] = urlString.substring(endIndex);
		}
		return result;
	}

	public static boolean isWifi() {
		if (connectivityManager != null) {
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				return (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) ? true
						: false;
			}
		}
		return false;
	}

	/**
	 * Reads the mobile network's info even when it is not the active network; the APN text must
	 * contain "cmwap", matched case-sensitively, and getApnCode must report 10. Empty or missing
	 * extra info gives false.
	 */
	public static boolean isCmwap() {
		boolean result = false;
		if (connectivityManager != null) {
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetInfo != null) {
				String intrname = mobNetInfo.getExtraInfo();
				if (StringUtils.isNotEmpty(intrname)) {
					result = (getApnCode() == 10)
							&& (intrname.indexOf("cmwap") != -1);
				}
			}
		}
		return result;
	}

	public static boolean isUniwap() {
		boolean result = false;
		if (connectivityManager != null) {
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetInfo != null) {
				String intrname = mobNetInfo.getExtraInfo();
				if (StringUtils.isNotEmpty(intrname)) {
					result = (getApnCode() == 11)
							&& (intrname.indexOf("uniwap") != -1);
				}
			}
		}
		return result;
	}

	/**
	 * Like isUniwap, this needs code 11; the two differ only in the substring they look for.
	 */
	public static boolean is3gwap() {
		boolean result = false;
		if (connectivityManager != null) {
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetInfo != null) {
				String intrname = mobNetInfo.getExtraInfo();
				if (StringUtils.isNotEmpty(intrname)) {
					result = (getApnCode() == 11)
							&& (intrname.indexOf("3gwap") != -1);
				}
			}
		}
		return result;
	}

	/**
	 * Needs code 12, so text containing both "cmnet" and "ctwap" still fails, because getApnCode
	 * tests its code-10 branch first.
	 */
	public static boolean isCtwap() {
		boolean result = false;
		if (connectivityManager != null) {
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetInfo != null) {
				String intrname = mobNetInfo.getExtraInfo();
				if (StringUtils.isNotEmpty(intrname)) {
					result = (getApnCode() == 12)
							&& (intrname.indexOf("ctwap") != -1);
				}
			}
		}
		return result;
	}

	/**
	 * Extra-info substrings decide first: cmnet or cmwap give 10; 3gnet, uninet, uniwap or 3gwap
	 * give 11; ctnet, #777 or ctwap give 12. Otherwise the subtype name decides unless it contains
	 * EDGE: UMTS or HSDPA give 11 and CDMA gives 12. Anything else, or a missing manager or mobile
	 * info, gives -10.
	 */
	private static int getApnCode() {
		if (connectivityManager != null) {
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetInfo != null) {
				String intrname = mobNetInfo.getExtraInfo();
				if (StringUtils.isNotEmpty(intrname)) {
					// 10移动网络 11联通网络 12电信网络
					if (intrname.indexOf("cmnet") != -1
							|| intrname.indexOf("cmwap") != -1) {
						return 10;
					} else if (intrname.indexOf("3gnet") != -1
							|| intrname.indexOf("uninet") != -1
							|| intrname.indexOf("uniwap") != -1
							|| intrname.indexOf("3gwap") != -1) {
						return 11;
					} else if (intrname.indexOf("ctnet") != -1
							|| intrname.indexOf("#777") != -1
							|| intrname.indexOf("ctwap") != -1) {
						return 12;
					}
				}
				intrname = mobNetInfo.getSubtypeName();
				if (StringUtils.isNotEmpty(intrname)) {
					if (intrname.indexOf("EDGE") == -1) {
						if (intrname.indexOf("UMTS") != -1
								|| intrname.indexOf("HSDPA") != -1) {
							return 11; // 3G
						} else if (intrname.indexOf("CDMA") != -1) {
							return 12;
						}
					}
				}
			}
		}
		return -10;
	}

}
