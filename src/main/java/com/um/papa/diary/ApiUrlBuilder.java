package com.um.papa.diary;

import com.um.net.DeviceInfo;
import com.um.papa.PaPaApp;
import com.um.util.Config;
import com.um.util.StringUtils;

public final class ApiUrlBuilder {

	public static final boolean DEBUG = Config.testMode;

	/**
	 * Builds the shared query: common params, rnd timestamp and a cert hashed over device id,
	 * version name, channel id and rnd.
	 */
	public static String buildQueryString() {
		StringBuilder sb = new StringBuilder();

		sb.append(DeviceInfo.getInstance(PaPaApp.getInstance()).getQueryString()).append("&");

		// The same rnd is sent and signed, so both must use this one value.
		String rnd = StringUtils.formatNow("yyyyMMddHHmmss");
		sb.append("rnd").append("=").append(rnd).append("&");

		String[] params = new String[4];
		params[0] = DeviceInfo.getDeviceId(PaPaApp.getInstance());
		params[1] = DeviceInfo.getVersionName();
		params[2] = DeviceInfo.getChannelId();
		params[3] = rnd;

		String cert = StringUtils.hash(params);
		sb.append("cert").append("=").append(cert);

		// Only spaces are escaped here; any other character passes through unchanged.
		String result = sb.toString().replace(" ", "%20");

		return result;
	}

}
