/*
 * Performs one HTTP GET or POST for an ApiRequest and returns the response entity only for status
 * 200. Any other status, and any exception, yields null, which ApiRequest counts as a failed
 * attempt. Each call builds a new client through createHttpClient, which sets HTTP/1.1, UTF-8 and
 * 25 s timeouts and routes https through TrustAllSocketFactory. When Wi-Fi is off, it also uses
 * the proxy of the preferred APN. GET appends the encoded queryParams to buildUrl(); POST sends
 * body, or the encoded formParams when body is null.
 */
package com.um.papa.diary;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.util.LogUtils;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class HttpExecutor {

	public static HttpEntity executeGet(ApiRequest request) {
		try {
			HttpClient httpclient = createHttpClient();

			String requestUrl = request.buildUrl();

			// encode returns "" for an empty list, so no "?" is added. Pairs a=1 and b="x y" give
			// "?a=1&b=x+y".
			String queryString = ParamEncoder.encode(request.queryParams, "UTF-8");

			if (!TextUtils.isEmpty(queryString)) {
				requestUrl += "?" + queryString;
			}

			LogUtils.logVerbose("UHttpHandler get", "requestUrl:" + requestUrl);
			HttpGet get = new HttpGet(requestUrl);

			// setHeader replaces earlier values, so when two pairs share a name, the later one
			// wins.
			if (request.headers.size() > 0) {
				for (BasicNameValuePair kv : request.headers) {
					get.setHeader(kv.getName(), kv.getValue());
				}
			}

			HttpResponse response = httpclient.execute(get);

			StatusLine statusLine = response.getStatusLine();

			if (statusLine != null) {
				int code = statusLine.getStatusCode();

				LogUtils.logVerbose("UHttpHandler get", "code:" + code);

				// Any status other than 200, such as 204 or 404, falls through to return null.
				if (code == HttpStatus.SC_OK) {
					return response.getEntity();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static HttpClient createHttpClient() {
		HttpClient ret = null;
		try {
			// Initialize an empty key store
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

			keyStore.load(null, null);

			// Verify the host names against the server certificate
			SSLSocketFactory sslSf = new TrustAllSocketFactory(keyStore);
			sslSf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// The same 25000 ms limit applies to opening the connection and to each socket read.
			int HTTP_TIMEOUT = 25000;
			HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);

			SchemeRegistry schemeRegistry = new SchemeRegistry();

			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslSf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

			ret = new DefaultHttpClient(ccm, params);
		} catch (Exception ex) {
			LogUtils.logVerbose("UHttpHandler getHttpClient()", "------");
			ret = new DefaultHttpClient();
		}

		WifiManager wifiManager = (WifiManager) PaPaApp.getInstance().getSystemService(Context.WIFI_SERVICE);
		// Only whether Wi-Fi is enabled is checked, not which network actually carries the
		// traffic.
		boolean wifiEnabled = wifiManager.isWifiEnabled();

		// On mobile data, route through the proxy of the preferred APN if one is set
		if (!wifiEnabled) {

			Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
			Cursor preferApnCursor = null;
			try {
				// The query can also return null; the null check below then leaves the route
				// direct.
				preferApnCursor = PaPaApp.getInstance().getContentResolver()
						.query(preferApnUri, null, null, null, null);
			} catch (SecurityException e) {
				// The APN table may not be readable; the route stays direct.
			}

			if (preferApnCursor != null) {
				if (preferApnCursor.moveToFirst()) {
					String proxy = preferApnCursor.getString(preferApnCursor
							.getColumnIndex("proxy"));
					int port = preferApnCursor.getInt(preferApnCursor
							.getColumnIndex("port"));

					// A row with an empty proxy or a port of 0 leaves the connection direct.
					if (!TextUtils.isEmpty(proxy) && port > 0) {
						HttpHost proxyhost = new HttpHost(proxy, port);
						ret.getParams().setParameter(
								ConnRouteParams.DEFAULT_PROXY, proxyhost);
					}
				}
				// The cursor is closed whether or not it had a row.
				preferApnCursor.close();

			}
		}
		return ret;
	}

	public static HttpEntity executePost(ApiRequest request) {
		try {
			HttpClient httpclient = createHttpClient();

			String requestUrl = request.buildUrl();

			HttpPost post = new HttpPost(requestUrl);
			LogUtils.logVerbose("UHttpHandler post", "requestUrl:" + request.buildUrl());

			if (request.headers.size() > 0) {
				for (BasicNameValuePair kv : request.headers) {
					post.setHeader(kv.getName(), kv.getValue());
				}
			}

			// The encoded form is stored in request.body, so the second attempt in
			// performWithRetry resends the same bytes without encoding again.
			if (request.body == null && request.formParams.size() > 0) {
				String formParamStr;
				formParamStr = ParamEncoder.encode(request.formParams, "UTF-8");
				request.body = formParamStr.getBytes();
			}

			if (request.body != null) {
				// Unless headers supplies one, no Content-Type header is sent with this body.
				post.setEntity(new ByteArrayEntity(request.body));
			}

			HttpResponse response = httpclient.execute(post);

			StatusLine statusLine = response.getStatusLine();

			if (statusLine != null) {
				int code = statusLine.getStatusCode();

				LogUtils.logVerbose("UHttpHandler post", "code:" + code);

				if (code == HttpStatus.SC_OK) {
					return response.getEntity();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


}
