/*
 * Works out whether the device is on wifi or on a mobile access type for one of three operator
 * codes, and for wap-type access rewrites HTTP URLs to go through a fixed proxy address. The
 * static block fetches the connectivity and telephony services from PaPaApp once.
 * refreshNetworkState resets the cached fields, resolves operatorCode through getOperatorCode,
 * then tries the wifi and wap predicates in turn to set networkType and useProxy. proxyUrl and
 * getNetworkState read those fields afterwards. The wap predicates compare against the cached
 * operatorCode, so they depend on an earlier operator lookup.
 */
package com.um.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.open.share.util.StringUtils;
import com.um.papa.PaPaApp;

/**
 *@ClassName: NetworkUtils
 *@Description: 网络工具类
 */
public final class NetworkUtils {
	private static ConnectivityManager connectivityManager;
	private static TelephonyManager telephonyManager;
	/**
	 * Holds one of the *_NETWORK constants below, or -1 when nothing matched.
	 */
	private static int networkType;
	/**
	 * -10 means the operator is unknown, and getOperatorCode uses that value to fall through to
	 * the next detector.
	 */
	private static int operatorCode;
	private static int networkGeneration;
	
	/**
	 * 根据需要是否使用代理。
	 */
	public static boolean useProxy;
	
	/*运营商识别码*/
	private static final int MOBILE_OPERATOR_CODE_CMCC = 10;
	private static final int MOBILE_OPERATOR_CODE_CNDAILY = 11;
	private static final int MOBILE_OPERATOR_CODE_CTELCOM = 12;
	
	/*wifi network*/
	private static final int WIFI_NETWORK = 1;
	/*移动非wap network*/
	private static final int CMCC_NET_NETWORK = 2;
	/*cmcc wap network*/
	private static final int CMCC_WAP_NETWORK = 4;
	/*联通非wap network*/
	private static final int CNDAILY_NET_NETWORK = 24;
	/*3gwap network*/
	private static final int _3G_WAP_NETWORK = 32;
	/*uniwap network*/
	private static final int CNDAILY_WAP_NETWORK = 64;
	/*电信非wap network*/
	private static final int CTNET_NETWORK = 128;
	/*ctwap network*/
	private static final int CTWAP_NETWORK = 256;
	
	/**
	 * 根据是否使用代理返回对应的URL
	 * @param url 原URL
	 * @return 可用的URL
	 * @see #useProxy
	 */
	public static String proxyUrl(String url){
		if(useProxy == false){
			return url;
		}
		String hostAndPath[] = splitHostAndPath(url);
		if(hostAndPath == null){
			return url;
		}
		if(networkType == CMCC_WAP_NETWORK){
			url = "http://10.0.0.172:80" + hostAndPath[1];
		}else if(networkType == _3G_WAP_NETWORK 
				|| networkType == CNDAILY_WAP_NETWORK){
			url = "http://10.0.0.172:80" + hostAndPath[1];
		}else if(networkType == CTWAP_NETWORK){
			url = "http://10.0.0.200:80" + hostAndPath[1];
		}else{
			url = null;
		}
		return url;
	}
	
	/**
	 * 分解出主机名和路径
	 * @param url 原URL
	 * @return 主机名与路径数组
	 */
	public static String[] splitHostAndPath(String url){
		String result[] = new String[2];
		String protocolHead = "http://";
		int hostIndex = url.toLowerCase().indexOf(protocolHead);
		if(hostIndex == -1){
			return null;
		}
		int pathIndex = url.indexOf("/",hostIndex + protocolHead.length());
		if(pathIndex == -1){
			result[0] = url.substring(protocolHead.length());
			result[1] = "/";
		}else{
			result[0] = url.substring(protocolHead.length(),pathIndex);
			result[1] = url.substring(pathIndex);
		}
		return result;
	}
	
	/**
	 * 刷新网络状态
	 */
	public static void refreshNetworkState(){
		// Resetting operatorCode to -10 before getOperatorCode matters: the detectors return the
		// field itself when they find nothing, so a stale code would otherwise survive.
		networkType = -1;
		operatorCode = -10;
		networkGeneration = -21;
		useProxy = false;
		operatorCode = getOperatorCode();
		// Wifi is tested first, so a wifi connection never uses the proxy even when the mobile
		// network reports a wap APN; the wap tests then run in order and the first match wins.
		if(isWifi()){
			networkType = WIFI_NETWORK;
			useProxy = false;
		}else if(isCmwap()){
			networkType = CMCC_WAP_NETWORK;
			useProxy = true;
		}else if(is3gwap()){
			networkType = _3G_WAP_NETWORK ;
			useProxy = true;
		}else if(isUniwap()){
			networkType = CNDAILY_WAP_NETWORK;
			useProxy = true;
		}else if(isCtwap()){
			networkType = CTWAP_NETWORK;
			useProxy = true;
		}else{
			// When no wap APN matched, a known operator gets its direct network type and the proxy
			// stays off.
			if(operatorCode == MOBILE_OPERATOR_CODE_CMCC){
				networkType = CMCC_NET_NETWORK;
			}else if(operatorCode == MOBILE_OPERATOR_CODE_CNDAILY){
				networkType = CNDAILY_NET_NETWORK;
			}else if(operatorCode == MOBILE_OPERATOR_CODE_CTELCOM){
				networkType = CTNET_NETWORK;
			}else{
				networkType = - 1;
			}
			useProxy = false;
		}
		LogUtils.logVerbose("运营商:"+operatorCode+",网络类型:"+networkType,",2G还是3G"+networkGeneration);
	}
	
	/**
	 * 是否已连接网络
	 * @return 连接返回true,否则返回false
	 */
	public static boolean isConnected(){
		if(connectivityManager != null){
			NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
			if(netinfo != null){
				return netinfo.isConnected();
			}
		}
		return false;
	}
	
	/**
	 * 网络状态: 0 无网络, 1 WIFI, 2 移动网络, 3 经wap代理的移动网络
	 */
	public static int getNetworkState(Context context) {
		// A mobile APN containing cmwap with operator code 10 gives 3, while a non-wap mobile APN
		// gives 2. Only the non-wifi path refreshes the cached state.
		if (!isConnected()) {
			return 0;
		}
		if (isWifi()) {
			return 1;
		}
		refreshNetworkState();
		return useProxy ? 3 : 2;
	}
	
	/**
	 * 判断当前的网络是否为WIFI网络。
	 */
	public static boolean isWifi() {
		// Looks only at the active network, whereas the wap checks read the mobile network whether
		// or not it is active.
		if (connectivityManager != null) {
			NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
			if (netinfo != null) {
				if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断当前的网络是否为移动CMWAP网络
	 */
	public static boolean isCmwap() {
		// The APN text from getExtraInfo must contain the lowercase marker and the cached
		// operatorCode must match. This is therefore false until getOperatorCode or
		// refreshNetworkState has set the operator.
		if (connectivityManager != null) {
			NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni != null) {
				String netType = ni.getExtraInfo();
				if (StringUtils.isNotEmpty(netType)) {
					if (operatorCode == MOBILE_OPERATOR_CODE_CMCC && netType.indexOf("cmwap") != -1) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断当前的网络是否为联通3GWAP网络
	 */
	public static boolean is3gwap() {
		// Same test as isCmwap, with the 3gwap marker and the CNDAILY code.
		if (connectivityManager != null) {
			NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni != null) {
				String netType = ni.getExtraInfo();
				if(StringUtils.isNotEmpty(netType)){
					if (operatorCode == MOBILE_OPERATOR_CODE_CNDAILY && netType.indexOf("3gwap") != -1) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断当前的网络是否为联通UNIWAP网络
	 */
	public static boolean isUniwap() {
		// Same test as isCmwap, with the uniwap marker and the CNDAILY code.
		if (connectivityManager != null) {
			NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni != null) {
				String netType = ni.getExtraInfo();
				if(StringUtils.isNotEmpty(netType)){
					if (operatorCode == MOBILE_OPERATOR_CODE_CNDAILY && netType.indexOf("uniwap") != -1) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断当前的网络是否为电信CTWAP网络
	 */
	public static boolean isCtwap() {
		// Same test as isCmwap, with the ctwap marker and the CTELCOM code.
		if (connectivityManager != null) {
			NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni != null){
				String netType = ni.getExtraInfo();
				if(StringUtils.isNotEmpty(netType)){
					if (operatorCode == MOBILE_OPERATOR_CODE_CTELCOM && netType.indexOf("ctwap") != -1) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取移动运营商代码.
	 * @return 运营商识别码
	 */
	public static int getOperatorCode(){
		// Tries the SIM first, then the APN and subtype, then the radio type; -10 from one step
		// passes control to the next.
		int code = detectOperatorFromSim();
		if(code == -10){
			code = detectOperatorFromApn();
		}
		return code == -10 ? detectOperatorFromNetworkType() : code;
	}
	
	/**
	 * 从SIM中探测移动运营商代码.
	 * @return 运营商识别码
	 */
	private static int detectOperatorFromSim(){
		// Writes operatorCode and returns it. The subscriber-ID prefix check runs after the SIM
		// operator check, so when both match, the subscriber ID decides.
		if(telephonyManager != null){
			String carrierName = telephonyManager.getSimOperator();
			if(StringUtils.isNotEmpty(carrierName)){
				if(carrierName.equals("46000") || carrierName.equals("46002")) {
					operatorCode = MOBILE_OPERATOR_CODE_CMCC;
				} else if(carrierName.equals("46001")) {
					operatorCode = MOBILE_OPERATOR_CODE_CNDAILY;
				} else if(carrierName.equals("46003")) {
					operatorCode = MOBILE_OPERATOR_CODE_CTELCOM;
				}
			}
			carrierName = telephonyManager.getSubscriberId();
			if(StringUtils.isNotEmpty(carrierName)){
				if(carrierName.startsWith("46000") || carrierName.startsWith("46002")) {
					operatorCode = MOBILE_OPERATOR_CODE_CMCC;
				} else if(carrierName.startsWith("46001")) {
					operatorCode = MOBILE_OPERATOR_CODE_CNDAILY;
				} else if(carrierName.startsWith("46003")) {
					operatorCode = MOBILE_OPERATOR_CODE_CTELCOM;
				}
			}
		}
		return operatorCode;
	}
	
	/**
	 * 从接入点中探测移动运营商代码.
	 * @return 运营商识别码
	 */
	private static int detectOperatorFromApn(){
		// The subtype name is checked after the APN text, so it wins: an APN containing cmnet on a
		// UMTS subtype ends as MOBILE_OPERATOR_CODE_CNDAILY, while an EDGE subtype keeps what the
		// APN gave.
		if(connectivityManager != null){
			NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(netInfo != null){
				String apn = netInfo.getExtraInfo();
				if(StringUtils.isNotEmpty(apn)){
					if(apn.indexOf("cmnet") != -1 || apn.indexOf("cmwap") != -1){
						operatorCode = MOBILE_OPERATOR_CODE_CMCC;
					}else if(apn.indexOf("3gnet") != -1 || apn.indexOf("uninet") != -1 || apn.indexOf("3gwap") != -1 || apn.indexOf("uniwap") != -1){
						operatorCode = MOBILE_OPERATOR_CODE_CNDAILY;
					}else if(apn.indexOf("ctnet") != -1 || apn.indexOf("#777") != -1|| apn.indexOf("ctwap") != -1){
						operatorCode = MOBILE_OPERATOR_CODE_CTELCOM;
					}
				}
				apn = netInfo.getSubtypeName();
				if(StringUtils.isNotEmpty(apn)){
					if(apn.indexOf("EDGE") != -1){
						// EDGE无法区分运营商,保持不变
					}else if(apn.indexOf("UMTS") != -1 || apn.indexOf("HSDPA") != -1){
						operatorCode = MOBILE_OPERATOR_CODE_CNDAILY;
					}else if (apn.indexOf("CDMA") != -1) {
						operatorCode = MOBILE_OPERATOR_CODE_CTELCOM;
					}
				}
			}
		}		
		return operatorCode;
	}
	
	/**
	 * 根据网络类型判断移动运营商.
	 * @return 运营商识别码
	 */	
	private static int detectOperatorFromNetworkType(){
		// Keeps no state and returns -10 for any radio type other than UMTS, HSDPA and CDMA.
		int code = -10;
		if(telephonyManager != null){
			switch (telephonyManager.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					code = MOBILE_OPERATOR_CODE_CNDAILY;
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					code = MOBILE_OPERATOR_CODE_CTELCOM;
					break;
				default:
					break;
			}
		}
		return code;
	}
	
	static{
		// Service handles are fetched once when the class loads; every check above treats a null
		// manager as no network.
		connectivityManager = (ConnectivityManager)PaPaApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyManager = (TelephonyManager)PaPaApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		networkType = -1;
		operatorCode = -10;
		networkGeneration = -21;
		useProxy = false;
	}

}
