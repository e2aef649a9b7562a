/*
 * Base for share-server POST requests with a 30-second timeout and an empty body unless a subclass
 * writes one. The URL is http to ReportServer's host and port. It has an optional /renvania prefix
 * in test mode, then getPath, then the query from buildQuery. Subclasses override getPath and
 * writeBody.
 */
package com.um.papa.share.request;

import android.content.Context;
import android.text.TextUtils;

import com.um.net.DeviceInfo;
import com.um.net.ErrorInfo;
import com.um.papa.diary.HttpMethod;
import com.um.papa.diary.ReportServer;
import com.um.papa.download.ByteWriter;
import com.um.util.Config;
import com.um.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BaseHttpRequest extends ByteWriter implements ErrorInfo {
	/** 服务器地址 */
	protected static final String host = ReportServer.host;

	protected static final int port = ReportServer.port;

	/**
	 * Device query string shared by all instances; the GC may clear it, and buildQuery then
	 * rebuilds it.
	 */
	private static SoftReference cachedBase = null;

	protected String getPath(Context context) {
		return "";
	}

	/**
	 * Produces deviceQuery&rnd=<yyyyMMddHHmmss time>&cert=<hash>. rnd feeds the hash together with
	 * device id, version name and channel id, so cert changes from one second to the next.
	 */
	protected static String buildQuery(Context context) {
		StringBuilder query = new StringBuilder();
		String requestData = null;

		SoftReference ref = cachedBase;
		if (ref != null)
			requestData = (String) ref.get();

		// Also rebuilds when the cached string is empty, not only when it was collected.
		if (TextUtils.isEmpty(requestData)) {
			requestData = DeviceInfo.getInstance(context).getQueryString();

			if (ref != null)
				ref.clear();

			cachedBase = new SoftReference(requestData);
		}

		query.append(requestData).append("&");
		String rnd = StringUtils.formatNow("yyyyMMddHHmmss");
		query.append("rnd").append("=").append(rnd).append("&");
		String cert = StringUtils.hash(new String[] { DeviceInfo.getDeviceId(context),
				DeviceInfo.getVersionName(), DeviceInfo.getChannelId(), rnd });
		query.append("cert").append("=").append(cert);
		return query.toString();
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public URL getUrl(Context context) throws MalformedURLException {

		String httpQuery = buildQuery(context);
		// Only spaces are escaped; other characters pass into the URL as they are.
		httpQuery = httpQuery.replaceAll(" ", "%20");

		URL url = new URL("http", host, port, StringUtils.concat(new CharSequence[] {
				Config.testMode ? "/renvania" : "", getPath(context), "?",
				httpQuery }));

		return url;
	}

	@Override
	public boolean writeBody(OutputStream outputStream, Context context) throws IOException {
		return true;
	}

	@Override
	public int getTimeout() {
		return 30 * 1000;
	}

	/**
	 * Any instance being finalized drops the cache for every instance, so the next buildQuery
	 * reloads device info.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (cachedBase != null) {
			cachedBase.clear();
			cachedBase = null;
		}
		super.finalize();
	}

	@Override
	public void prepareConnection(HttpURLConnection conn) {
		
	}

	
}
