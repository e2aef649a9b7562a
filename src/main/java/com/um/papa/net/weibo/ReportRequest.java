/*
 * Sends a usage report. onPreExecute builds a tagged body with fixed "0" user and session ids, the
 * device id, a timestamp, a signature and the client version, passes that request to
 * UsageReporter.sendReport, and then builds it. onPostExecute reads the reply code and clears the
 * stored report data only on code 0.
 */
package com.um.papa.net.weibo;

import android.util.Log;

import com.um.papa.PaPaApp;
import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.ResultListener;
import com.um.net.BaseHttpRequest;
import com.um.net.ByteParser;
import com.um.net.DeviceInfo;
import com.um.util.Config;
import com.um.util.StringUtils;
import com.um.util.UsageReporter;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 统计汇报
 */
public class ReportRequest extends BaseRequest {

	/** 用户id */
	private final int userIdTag = 1;

	private final int sessionTag = 2;

	/** 设备信息 */
	private final int deviceTag = 3;

	/** 时间戳 */
	private final int timestampTag = 4;

	/** 签名 */
	private final int signTag = 5;

	/** 客户端版本号 */
	private final int versionTag = 6;

	/** 统计时间戳 */
	private final int extraTimestampTag = 256;

	/**
	 * 
	 * @param contentTag
	 *            发送内容
	 * @param resultListener
	 *            接收回调
	 */
	public ReportRequest(int contentTag, ResultListener resultListener) {
		super(contentTag, resultListener);

	}

	@Override
	public String buildUrl()
			throws MalformedURLException {
		// Unlike the other requests here, the path comes from ReportServer.reportPath and has no
		// test-mode prefix.
		URL url = new URL("http", ReportServer.host, ReportServer.port,
				StringUtils.concat(new CharSequence[] { ReportServer.reportPath, "?",
						ApiUrlBuilder.buildQueryString() }));

		return url.toString();
	}

	@Override
	protected void onPreExecute() {
		// 基本信息
		BaseHttpRequest baseRequest = new BaseHttpRequest();
		baseRequest.putBytes(userIdTag, "0".getBytes());
		baseRequest.putBytes(sessionTag, "0".getBytes());
		baseRequest
				.putBytes(deviceTag,
						DeviceInfo.getInstance(PaPaApp.getInstance())
								.getDeviceId().getBytes());

		String dateString = StringUtils.formatNow("yyyy-MM-dd HH:mm:ss");
		baseRequest.putBytes(timestampTag, dateString.getBytes());

		// The signature hashes versionCode followed by dateString and upper-cases the result, then
		// hashes and upper-cases that again. dateString is reused so that the signed time matches
		// the one sent under timestampTag.
		String signTempString = String.format("%s%s", Config.versionCode,
				dateString);
		signTempString = StringUtils.hash(new String[] { signTempString })
				.toUpperCase();
		String signString = StringUtils.hash(new String[] { signTempString })
				.toUpperCase();
		baseRequest.putBytes(signTag, signString.getBytes());
		baseRequest.putBytes(versionTag, Config.versionCode.getBytes());
		// This time comes from a second formatNow call, so it can differ from timestampTag when
		// the clock crosses a second between the two calls.
		baseRequest.putBytes(extraTimestampTag,
				StringUtils.formatNow("yyyy-MM-dd HH:mm:ss").getBytes());

		// 发送统计数据
		UsageReporter.sendReport(PaPaApp.getInstance(), "0", baseRequest);

		// build() comes after sendReport, so the body reflects the request as it stands after that
		// call.
		body = baseRequest.build();
	}

	@Override
	protected void onPostExecute() {
		if (tag != null && tag instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) this.tag;

			ByteParser parser = new ByteParser();
			parser.parse(buffer, charset);

			// This reply puts the code at field 1 and the message at field 2, with no version
			// field, unlike the other requests here.
			resultCode = parser.getInt(1);
			resultMsg = parser.getString(2);
		}

		// resultCode is only read from a reply: with none the counters are kept.
		if (tag instanceof ByteBuffer && resultCode == 0) {
			Log.v("UMReport", "Successful:" + resultCode);
			UsageReporter.clearReportData(PaPaApp.getInstance(),
					null);
		} else if (resultCode == 9) {
			Log.v("UMReport", "failed_resp_code:" + resultCode);
		} else {
			Log.v("UMReport", "failed_resp_code:" + resultCode);
		}
	}
}
