/*
 * Fetches the recommendation list of a given type. It sends a POST to /Source/RecommendList.aspx
 * whose body is that type as a single int, and builds the URL like the base class but from host2
 * and port2.
 */
package com.um.papa.share.request;

import android.content.Context;

import com.um.papa.diary.ReportServer;
import com.um.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class RecommendListRequest extends BaseHttpRequest {

	protected static final String host2 = ReportServer.host;
	protected static final int port2 = ReportServer.port;
	private int type = 0;

	
	public RecommendListRequest(int type) {
		this.type = type;
	}

	@Override
	public URL getUrl(Context context) throws MalformedURLException {
		String httpQuery = buildQuery(context);
		httpQuery = httpQuery.replaceAll(" ", "%20");

		URL url = new URL("http", host2, port2, StringUtils
				.concat(new CharSequence[] {
						com.um.util.Config.testMode ? "/renvania" : "",
						getPath(context), "?", httpQuery }));
		return url;
	}

	@Override
	public boolean writeBody(OutputStream outputStream, Context context) throws IOException {
		// The int type is the entire body, written out by writeTo before returning true.
		putInt(type);
		writeTo(outputStream);
		return true;
	}

	@Override
	public String getPath(Context context) {
		return "/Source/RecommendList.aspx";
	}

}
