package com.open.share.util;

import com.open.share.task.Request;

import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Sends a Request with Apache HttpClient. Params go into the URL for both methods, the body is
 * sent raw, and the response entity is returned whatever the status; null on failure.
 */
public final class HttpHelper {

	public static HttpEntity get(Request request) {
		return execute(new HttpGet(), UrlBuilder.build(request.url, request.params), request.headers);
	}

	public static HttpEntity post(Request request) {
		HttpPost post = new HttpPost();
		if (request.body != null) {
			post.setEntity(new ByteArrayEntity(request.body));
		}
		return execute(post, UrlBuilder.build(request.url, request.params), request.headers);
	}

	/**
	 * Sends the method to url, through the WAP gateway when NetworkHelper says so.
	 */
	public static HttpEntity execute(HttpRequestBase method, String url, ArrayList headers) {
		try {
			if (NetworkHelper.useProxy && NetworkHelper.splitUrl(url) != null) {
				// The gateway is addressed with the path only; it reads the host from this header.
				method.setHeader("X-Online-Host", NetworkHelper.splitUrl(url)[0]);
			}
			method.setURI(new java.net.URI(NetworkHelper.proxyUrl(url)));
			for (int i = 0; i < headers.size(); i++) {
				NameValuePair header = (NameValuePair) headers.get(i);
				method.setHeader(header.getName(), header.getValue());
			}
			HttpResponse response = createClient().execute(method);
			Logger.logVerbose("HttpHelper", url + " code " + response.getStatusLine().getStatusCode());
			return response.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Plain http on 80 and https on 443 checked against the system trust store; 15 s timeouts.
	 */
	private static HttpClient createClient() throws Exception {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new TlsSocketFactory((KeyStore) null), 443));
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}
}
