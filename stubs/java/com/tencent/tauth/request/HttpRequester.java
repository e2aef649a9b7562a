/*
 * Stand-in for the QQ Connect (com.tencent.tauth) SDK class HttpRequester, outside vendor code.
 * Sends the string values of the Bundle as a form (query for GET, body for POST) with
 * HttpURLConnection and returns the reply text.
 */
package com.tencent.tauth.request;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class HttpRequester {

	/**
	 * A missing page throws FileNotFoundException, other failures IOException.
	 */
	public static String request(String url, String action, Bundle params) throws IOException {
		StringBuffer query = new StringBuffer();
		for (Iterator it = params.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			Object value = params.get(key);
			if (value instanceof String) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode((String) value, "UTF-8"));
			}
		}
		boolean post = "POST".equalsIgnoreCase(action);
		if (!post && query.length() > 0) {
			url = url + (url.indexOf('?') == -1 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
