/*
 * Sends GET and POST requests described by a TenRequest and returns the response entity, or null
 * when anything fails. Both methods build a fresh client through createClient, encode the request
 * params into the URL, copy the request headers, log the URL and status code, and hand back the
 * entity unread. createClient fixes timeouts, charset and cookie policy, and adds the preferred
 * APN proxy when Wi-Fi is switched off.
 */
package com.open.share.tencent;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.open.share.AppContextHolder;
import com.open.share.tencent.api.TenRequest;
import com.open.share.util.Logger;
import com.open.share.util.UrlBuilder;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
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

/**
 * 腾讯平台请求网络工具类。
 */
public final class TenHttpUtil {
	
	/** 
	 * 用HttpClient发送Get请求
	 */
	public static HttpEntity executeGet(TenRequest tenRequest) {
		// Stays null unless execute returns, so a caller must treat null as a failed request.
		HttpEntity entity = null;
		try {
			// 1、创建HttpGet对象，构造请求的URL。
			HttpClient httpClient = createClient();
			// For GET the params exist only in the query string built here; there is no body.
			HttpGet get = new HttpGet(UrlBuilder.build(tenRequest.url, tenRequest.params));
			Logger.logVerbose("handleGet",UrlBuilder.build(tenRequest.url, tenRequest.params));
			// Headers go on in list order; setHeader replaces an earlier header of the same name,
			// so a later duplicate wins.
			if(tenRequest.headers.size()>0)
			for (BasicNameValuePair header : (ArrayList<BasicNameValuePair>) tenRequest.headers) {
				get.setHeader(header.getName(), header.getValue());
			}
			// 3、用DefaultHttpClient对象来发送请求。
			HttpResponse response= httpClient.execute(get);
			// 4、调用response相应数据。
			StatusLine status =  response.getStatusLine();
			// The status is only logged; a 4xx or 5xx response still returns its entity, so
			// callers must judge the payload themselves.
			if (status != null) {
				Logger.logVerbose("TenHttpUtil handleGet()", "code" + status.getStatusCode());
			}
			// The entity is returned unconsumed, so the caller owns reading and releasing its
			// stream.
			entity = response.getEntity();
			return entity;
		} catch (Exception e) {
			// Any exception, including timeouts and unknown hosts, is printed and swallowed, which
			// leaves entity null.
			e.printStackTrace();
		}
		return entity;
	}
	
	/** 
	 * 用HttpClient发送Post请求
	 */
	public static HttpEntity executePost(TenRequest tenRequest) {
		HttpEntity entity = null;
		try {
			HttpClient httpClient = createClient();
			// 1、创建HttpPost对象，构造请求的URL。
			HttpPost post = new HttpPost(UrlBuilder.build(tenRequest.url, tenRequest.params));
			Logger.logVerbose("handlePost",UrlBuilder.build(tenRequest.url, tenRequest.params));
			// Same header rule as the GET path: applied in order, with the last value for a
			// repeated name kept.
			if(tenRequest.headers.size()>0)
			for (BasicNameValuePair header : (ArrayList<BasicNameValuePair>) tenRequest.headers) {
				post.setHeader(header.getName(), header.getValue());
			}
			// 3、设置要Post数据。
			HttpEntity mRequestBody = tenRequest.buildEntity();
			// Body precedence: the entity built by the request wins; only when it is null is the
			// raw data byte array sent; with neither, the POST has no body.
			if(mRequestBody!=null)
				post.setEntity(mRequestBody);
			else
				if(null!=tenRequest.data)
					post.setEntity(new ByteArrayEntity(tenRequest.data));
			// 4、用DefaultHttpClient对象来发送请求。
			HttpResponse response = httpClient.execute(post);
			// 5、调用response相应数据。
			StatusLine status =  response.getStatusLine();
			if (status != null) {
				Logger.logVerbose("TenHttpUtil handlePost()", "code" + status.getStatusCode());
			}
			// As with GET, a non-null entity says nothing about success, since the status code is
			// only logged.
			entity = response.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Builds a new client and connection manager on every call, so requests share no connections
	 * or cookies.
	 */
	private static HttpClient createClient(){
		HttpClient httpClient = null;
		try {
			// HttpClient客户端都需要设置的选项
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			SchemeRegistry registry = new SchemeRegistry();  
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
	        registry.register(new Scheme("https", sf, 443));  
	        HttpParams params = new BasicHttpParams();   
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);  
	        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);  
	        // 15*1000 gives 15000 ms for both connecting and waiting on socket reads; exceeding
	        // either throws, which the callers turn into a null entity.
	        HttpConnectionParams.setConnectionTimeout(params, 15*1000);  
	        HttpConnectionParams.setSoTimeout(params, 15*1000);  
	        // With Expect: 100-continue off, the POST body is sent straight after the headers
	        // instead of waiting for an interim reply.
	        HttpProtocolParams.setUseExpectContinue(params, false);  
	        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);  
	        ClientConnectionManager pccm = new ThreadSafeClientConnManager(params, registry);  
	        httpClient = new DefaultHttpClient(pccm, params);
		} catch (Exception e) {
			// The fallback client has none of the settings above: no set timeouts, charset or
			// cookie policy.
			httpClient = new DefaultHttpClient();
		}
		
		// 手机要访问wap要使用代理服务器
        // 未开启wifi时，使用APN设置的代理信息。
		WifiManager  wm = (WifiManager) AppContextHolder.getContext().getSystemService(Context.WIFI_SERVICE);
        // Only whether the Wi-Fi radio is switched on is checked; when it is, the proxy lookup is
        // skipped.
        boolean isWifi = wm.isWifiEnabled();
        if(!isWifi){
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			ContentResolver resolver =AppContextHolder.getContext().getContentResolver();
			Cursor cursor = null;
			try {
				// When reading the APN table throws SecurityException, cursor stays null and the
				// route stays direct.
				cursor = resolver.query(uri, null, null, null, null);
			} catch (SecurityException e) {
				// The APN table may not be readable; the route stays direct.
			}
			// moveToFirst is false on an empty result, so no proxy is set when there is no
			// preferred APN.
			if(cursor != null && cursor.moveToFirst()){
				String proxyStr = cursor.getString(cursor.getColumnIndex("proxy"));
				int proxyPort = cursor.getInt(cursor.getColumnIndex("port"));
				// A proxy is used only when its host is non-blank and its port positive; a blank
				// host or a port of 0 keeps the direct route.
				if(proxyStr != null && proxyStr.trim().length() > 0 && proxyPort > 0){
					HttpHost host = new HttpHost(proxyStr, proxyPort);  
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host); 
				}
				}
			// Closed on every path where the query returned a cursor, whether or not a proxy was
			// found.
			if(cursor != null)
				cursor.close();
		}
        return httpClient;
	}

}
