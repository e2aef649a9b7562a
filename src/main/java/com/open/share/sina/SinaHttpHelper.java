package com.open.share.sina;

import com.open.share.sina.request.SinaBaseRequest;
import com.open.share.util.HttpHelper;
import com.open.share.util.PlatformHosts;
import com.open.share.util.UrlBuilder;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Sends Sina requests; the entity comes back for every status (error replies carry error_code),
 * null when sending fails.
 */
public final class SinaHttpHelper {

	/**
	 * GET with apiParams in the query.
	 */
	public static HttpEntity doGet(SinaBaseRequest request) {
		return HttpHelper.execute(new HttpGet(), UrlBuilder.build(request.url, request.apiParams),
				request.headers);
	}

	/**
	 * POST of the body prepare built from apiParams.
	 */
	public static HttpEntity doPost(SinaBaseRequest request) {
		HttpPost post = new HttpPost();
		if (request.body != null) {
			post.setEntity(new ByteArrayEntity(request.body));
		}
		return HttpHelper.execute(post, PlatformHosts.map(request.url), request.headers);
	}
}
