package com.open.share.renren.request;

import com.open.share.AppContextHolder;
import com.open.share.ShareFactory;
import com.open.share.renren.BasicNameValuePairComparator;
import com.open.share.renren.Md5Util;
import com.open.share.renren.RenHttpUtil;
import com.open.share.renren.RenrenShareProvider;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.task.HttpMethod;
import com.open.share.task.Request;
import com.open.share.util.Logger;
import com.open.share.util.ResponseReader;
import com.open.share.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;

/**
 * A Renren call sent by RenHttpUtil to baseUrl, params in the query.
 */
public abstract class RenRequest extends Request {

	public String baseUrl;

	@Override
	public void execute() {
		// At most two attempts, as in SinaBaseRequest.
		while (retryCount < 2) {
			retryCount++;
			if (method == HttpMethod.GET) {
				entity = RenHttpUtil.get(this);
			} else if (method == HttpMethod.POST) {
				entity = RenHttpUtil.post(this);
			}
			if (entity != null) {
				break;
			}
		}
	}

	/**
	 * Makes this a REST API call of apiMethod with the stored token, signed over all params:
	 * sig = md5 of the sorted "name=value" pairs followed by the app secret.
	 */
	void signApiCall(String apiMethod) {
		RenrenTokenBean token = new RenrenTokenBean();
		SharedPrefsUtil.loadPrefs(AppContextHolder.getContext(), ShareFactory.getInstance()
				.getPrefsKey(5), token);
		method = HttpMethod.POST;
		baseUrl = "https://api.renren.com/restserver.do";
		params.add(new BasicNameValuePair("method", apiMethod));
		params.add(new BasicNameValuePair("v", "1.0"));
		params.add(new BasicNameValuePair("format", "JSON"));
		params.add(new BasicNameValuePair("access_token", token.access_token));
		params.add(new BasicNameValuePair("call_id", String.valueOf(System.currentTimeMillis())));
		ArrayList sorted = new ArrayList(params);
		Collections.sort(sorted, new BasicNameValuePairComparator());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sorted.size(); i++) {
			BasicNameValuePair pair = (BasicNameValuePair) sorted.get(i);
			sb.append(pair.getName()).append('=').append(pair.getValue());
		}
		sb.append(RenrenShareProvider.APP_SECRET);
		params.add(new BasicNameValuePair("sig", Md5Util.md5(sb.toString())));
	}

	/**
	 * The reply text, null when there is none.
	 */
	String readText() {
		String text = ResponseReader.readString(entity);
		Logger.logVerbose(getClass().getSimpleName(), "---" + text);
		return text;
	}
}
