/*
 * Common HTTP settings for the account requests: POST, a timeout of 30000, and a URL on
 * ApiServer's host and port built from the subclass path plus a query. The query holds device
 * parameters cached through a soft reference, then a rnd timestamp, then a cert hash over device
 * id, version name, channel and that same timestamp. Because of this, every getUrl call yields a
 * fresh rnd and cert.
 */
package com.um.a.request;

import android.content.Context;
import android.text.TextUtils;

import com.um.net.BaseHttpRequest;
import com.um.net.DeviceInfo;
import com.um.net.ErrorInfo;
import com.um.papa.diary.HttpMethod;
import com.um.papa.diary.ApiServer;
import com.um.util.Config;
import com.um.util.StringUtils;

import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseRequest extends BaseHttpRequest implements ErrorInfo {
	
	protected static final String host = ApiServer.HOST;
	protected static final int port = ApiServer.PORT;
	
	/**
	 * Holds the device query string; the garbage collector may clear it, in which case buildQuery
	 * rebuilds it.
	 */
	private static SoftReference cachedDeviceId = null;
	
	protected BaseRequest() {
		super();
	}
	
	protected BaseRequest(int capacity) {
		super(capacity);
	}
	
	@Override
	public void prepareConnection(HttpURLConnection conn) {
	}
	
	protected abstract String getPath();
	
	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	@Override
	public int getTimeout() {
		return 30000;
	}
	
	@Override
	public URL getUrl(final Context ctx) throws MalformedURLException {
		// Spaces are swapped for %20 because the URL constructor does not encode them; other
		// characters pass through unchanged.
		String query = buildQuery(ctx).replaceAll(" ", "%20");
		// In test mode the path gets a /UserApi3 prefix, e.g. /UserApi3/acc/reg.aspx?... instead
		// of /acc/reg.aspx?...
		return new URL("http", host, port, StringUtils.concat(new CharSequence[]{
				Config.testMode ? "/UserApi3" : "",
				getPath(),
				"?",
				query}));
	}
	
	/**
	 * 拼接设备参数（软引用缓存）、时间戳 rnd 与校验值 cert
	 */
	protected static String buildQuery(Context ctx) {
		StringBuilder builder = new StringBuilder();
		String di = null;
		if (cachedDeviceId != null)
			di = (String) cachedDeviceId.get();
		// A missing, collected or empty cache entry forces a new DeviceInfo query string, and the
		// old reference is cleared before being replaced.
		if (TextUtils.isEmpty(di)) {
			di = DeviceInfo.getInstance(ctx).getQueryString();
			if (cachedDeviceId != null)
				cachedDeviceId.clear();
			cachedDeviceId = new SoftReference(di);
		}
		builder.append(di).append("&");
		// A 14-digit year-to-second timestamp, so requests within the same second share a rnd.
		String rnd = StringUtils.formatNow("yyyyMMddHHmmss");
		builder.append("rnd").append("=").append(rnd).append("&");
		// cert is computed from this call's rnd, so the two values in the query always match each
		// other.
		String cert = StringUtils.hash(new String[]{
				DeviceInfo.getDeviceId(ctx),
				DeviceInfo.getVersionName(),
				DeviceInfo.getChannelId(),
				rnd});
		builder.append("cert").append("=").append(cert);
		return builder.toString();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
