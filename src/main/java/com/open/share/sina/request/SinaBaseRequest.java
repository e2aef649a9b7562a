/*
 * Shared sender for Weibo requests; subclasses fill method, url and apiParams in prepare and read
 * entity in parse.
 */
package com.open.share.sina.request;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import com.open.share.task.HttpMethod;
import com.open.share.task.Request;
import com.open.share.sina.SinaHttpHelper;

public abstract class SinaBaseRequest extends Request {

	public ArrayList<NameValuePair> apiParams = new ArrayList<NameValuePair>(0);

	@Override
	public void execute() {
		// 最多尝试两次请求
		while (retryCount < 2) {
			retryCount++;
			if (method == HttpMethod.GET) {
				entity = SinaHttpHelper.doGet(this);
			} else if (method == HttpMethod.POST) {
				entity = SinaHttpHelper.doPost(this);
			}
			if (entity != null) {
				break;
			}
		}

		// Clearing after sending keeps the next prepare from appending to stale parameters.
		apiParams.clear();
	}

}
