/*
 * Sends a RenRequest as HTTP GET or POST and returns the response entity, or null on any failure.
 * get and post each build a fresh client through createClient, put the request params into the URL
 * with UrlBuilder, copy the headers, and log the URL and the status code. createClient sets
 * HTTP/1.1, UTF-8, 15-second timeouts and a thread-safe connection manager. When Wi-Fi is off it
 * also sets a proxy taken from the preferred APN. The entity is returned unread, leaving its
 * content to the caller.
 */
package com.open.share.renren;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.open.share.AppContextHolder;
import com.open.share.renren.request.RenRequest;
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
import org.apache.http.params.HttpProtocolParams;

public final class RenHttpUtil {

    public static HttpEntity get(RenRequest paramRenRequest) {
        HttpEntity localHttpEntity = null;
        try {
            HttpClient localHttpClient = createClient();
            // Params always go into the query string. UrlBuilder.build runs twice: once for the
            // request and once for the log line.
            HttpGet localHttpGet = new HttpGet(UrlBuilder.build(paramRenRequest.baseUrl,
                    paramRenRequest.params));
            Logger.logVerbose("handleGet", UrlBuilder.build(paramRenRequest.baseUrl,
                    paramRenRequest.params));
            if (paramRenRequest.headers.size() > 0) {
                // setHeader replaces an earlier header with the same name, so for duplicate names
                // the last pair in headers wins.
                for (BasicNameValuePair localBasicNameValuePair : (ArrayList<BasicNameValuePair>) paramRenRequest.headers) {
                    localHttpGet.setHeader(localBasicNameValuePair.getName(),
                            localBasicNameValuePair.getValue());
                }
            }
            // A non-2xx status is not treated as an error: the entity is returned whatever the
            // code, and only the log shows the code.
            HttpResponse localHttpResponse = localHttpClient.execute(localHttpGet);
            StatusLine localStatusLine = localHttpResponse.getStatusLine();
            if (localStatusLine != null)
                Logger.logVerbose("RenHttpUtil handleGet()", "code"
                        + localStatusLine.getStatusCode());
            localHttpEntity = localHttpResponse.getEntity();
        } catch (Exception localException) {
            localException.printStackTrace();
            localHttpEntity = null;
        }
        return localHttpEntity;
    }

    private static HttpClient createClient() {
        HttpClient localHttpClient;
        try {
            // Sockets for http come from the plain factory on port 80. Sockets for https come from
            // the library's stock SSLSocketFactory on port 443.
            SSLSocketFactory localSSLSocketFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry localSchemeRegistry = new SchemeRegistry();
            Scheme localScheme1 = new Scheme("http", PlainSocketFactory.getSocketFactory(),
                    80);
            localSchemeRegistry.register(localScheme1);
            Scheme localScheme2 = new Scheme("https", localSSLSocketFactory, 443);
            localSchemeRegistry.register(localScheme2);
            BasicHttpParams localBasicHttpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(localBasicHttpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(localBasicHttpParams, "UTF-8");
            // Both values are in milliseconds. A connection must open within 15 seconds, and a
            // read fails after 15 seconds without data.
            HttpConnectionParams.setConnectionTimeout(localBasicHttpParams, 15000);
            HttpConnectionParams.setSoTimeout(localBasicHttpParams, 15000);
            // Expect: 100-continue is turned off, so a POST body goes out at once without waiting
            // for a 100 response.
            HttpProtocolParams.setUseExpectContinue(localBasicHttpParams, false);
            HttpClientParams.setCookiePolicy(localBasicHttpParams, CookiePolicy.BROWSER_COMPATIBILITY);
            // The manager and the client share the same params object, so these settings apply to
            // both.
            ThreadSafeClientConnManager localThreadSafeClientConnManager = new ThreadSafeClientConnManager(
                    localBasicHttpParams, localSchemeRegistry);
            localHttpClient = new DefaultHttpClient(localThreadSafeClientConnManager,
                    localBasicHttpParams);
        } catch (Exception localException) {
            // If setup fails, a DefaultHttpClient with library defaults is used instead, without
            // the timeouts and charset set above.
            localHttpClient = new DefaultHttpClient();
        }
        // Without Wi-Fi, route through the proxy of the preferred carrier APN if one is set.
        WifiManager localWifiManager = (WifiManager) AppContextHolder.getContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (!localWifiManager.isWifiEnabled()) {
            Uri localUri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor localCursor = null;
            try {
                localCursor = AppContextHolder.getContext().getContentResolver()
                        .query(localUri, null, null, null, null);
                // A null cursor or an empty result leaves the client without a proxy.
                if ((localCursor != null) && (localCursor.moveToFirst())) {
                    String str = localCursor.getString(localCursor.getColumnIndex("proxy"));
                    int i = localCursor.getInt(localCursor.getColumnIndex("port"));
                    // The proxy is applied only when the host is non-blank and the port is
                    // positive. A blank host or port 0 leaves the route direct.
                    if ((str != null) && (str.trim().length() > 0) && (i > 0))
                        localHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                                new HttpHost(str, i));
                }
            } catch (SecurityException localSecurityException) {
                // The APN table may not be readable; the route stays direct.
            } finally {
                // The cursor is closed on every path, including after a SecurityException.
                if (localCursor != null)
                    localCursor.close();
            }
        }
        return localHttpClient;
    }

    /**
     * Works like get, and also attaches the request body when there is one.
     */
    public static HttpEntity post(RenRequest paramRenRequest) {
        HttpEntity localHttpEntity = null;
        try {
            HttpClient localHttpClient = createClient();
            HttpPost localHttpPost = new HttpPost(UrlBuilder.build(paramRenRequest.baseUrl,
                    paramRenRequest.params));
            Logger.logVerbose("handlePost", UrlBuilder.build(paramRenRequest.baseUrl,
                    paramRenRequest.params));
            if (paramRenRequest.headers.size() > 0) {
                for (BasicNameValuePair localBasicNameValuePair : (ArrayList<BasicNameValuePair>) paramRenRequest.headers) {
                    localHttpPost.setHeader(localBasicNameValuePair.getName(),
                            localBasicNameValuePair.getValue());
                }
            }
            // The body is sent as raw bytes and no Content-Type is set here, so any content type
            // must come from the request headers.
            if (paramRenRequest.body != null) {
                ByteArrayEntity localByteArrayEntity = new ByteArrayEntity(paramRenRequest.body);
                localHttpPost.setEntity(localByteArrayEntity);
            }
            HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);
            StatusLine localStatusLine = localHttpResponse.getStatusLine();
            if (localStatusLine != null)
                Logger.logVerbose("RenHttpUtil handlePost()", "code"
                        + localStatusLine.getStatusCode());
            localHttpEntity = localHttpResponse.getEntity();
        } catch (Exception localException) {
            localException.printStackTrace();
            localHttpEntity = null;
        }
        return localHttpEntity;
    }
}
