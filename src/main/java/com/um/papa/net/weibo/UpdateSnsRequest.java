/*
 * Sends an sns number and its content text as a two-field tagged body, then reads back the
 * version, code and message header and copies the code and message into result for any parsed
 * reply.
 */
package com.um.papa.net.weibo;

import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.ResultListener;
import com.um.net.BaseHttpRequest;
import com.um.net.ByteParser;
import com.um.util.Config;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class UpdateSnsRequest extends BaseRequest {

	private final int snsTag = 1;

	private final int snsContentTag = 2;

	private int sns;

	private String snsContent;

	public UpdateSnsRequest(int sns, String snsContent, int contentTag,
			ResultListener resultListener) {
		super(contentTag, resultListener);
		this.sns = sns;
		this.snsContent = snsContent;
	}

	@Override
	public String buildUrl()
			throws MalformedURLException {
		// In test mode the path gets a "/renvania" prefix.
		URL url = new URL("http", ReportServer.host, ReportServer.port,
				StringUtils.concat(new CharSequence[] {
						Config.testMode ? "/renvania" : "",
						"/TimeAxis/t_updateSns.aspx", "?",
						ApiUrlBuilder.buildQueryString() }));

		return url.toString();
	}

	@Override
	protected void onPreExecute() {
		BaseHttpRequest request = new BaseHttpRequest();
		request.putInt(snsTag, sns);
		request.putString(snsContentTag, snsContent);

		body = request.build();
	}

	@Override
	protected void onPostExecute() {
		if (tag != null && tag instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) tag;

			// 解析Head部分
			ByteParser parser = new ByteParser();
			parser.parse(buffer, charset);

			// Head部分的信息
			protocolVersion = parser.getInt(1);
			resultCode = parser.getInt(2);
			resultMsg = parser.getString(3);

			// Unlike the list and upload requests, the code and message are returned whether or
			// not the code is 0.
			result.putInt("result_code", resultCode);
			result.putString("result_msg", resultMsg);
		}
	}
}
