/*
 * Deletes a timeline entry on the report server with a tagged-field request carrying the user id,
 * the timeline id and a signature. The signature is computed once in the constructor. `ByteParser`
 * then reads the tagged reply fields.
 */
package com.um.papa.net.weibo;

import com.um.net.BaseHttpRequest;
import com.um.net.ByteParser;
import com.um.net.DeviceInfo;
import com.um.papa.PaPaApp;
import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.ResultListener;
import com.um.util.Config;
import com.um.util.Md5Utils;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class DeleteTimelineTask extends BaseRequest {

    /**
     * These numbers are field tags, not values; the same three tags number the request fields and
     * the reply fields.
     */
    private final int fixedOne = 1;
    private final int fixedTwo = 2;
    private final int fixedThree = 3;

    // 签名用的盐
    private String salt = "YOUR_SIGN_SALT";

    private String sign = null;

    private String timelineId;

    private String userId;

    /**
     * 删除时间轴
     */
    public DeleteTimelineTask(String timelineId, String userId, int tag, ResultListener resultListener) {
        super(tag, resultListener);
        this.timelineId = timelineId;
        this.userId = userId;
        // The signature is the upper-case MD5 of device id, user id, timeline id and salt joined
        // in that order. Because it is fixed at construction, changing either id afterwards would
        // leave a signature that no longer matches.
        this.sign = Md5Utils
                .md5(new StringBuilder(String.valueOf(DeviceInfo.getDeviceId(PaPaApp.getInstance()))).append(this.userId)
                        .append(this.timelineId).append(salt).toString()).toUpperCase();
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ReportServer.host, ReportServer.port, StringUtils
                .concat(Config.testMode ? "/renvania" : "", "/TimeAxis/t_delete.aspx", "?", ApiUrlBuilder.buildQueryString()));
        return url.toString();
    }

    @Override
    protected void onPreExecute() {
        BaseHttpRequest request = new BaseHttpRequest();
        request.put(fixedOne, this.userId);
        request.put(fixedTwo, this.timelineId);
        request.put(fixedThree, this.sign);
        body = request.build();
    }

    @Override
    protected void onPostExecute() {
        if (tag != null && tag instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) tag;

            ByteParser parser = new ByteParser();
            parser.parse(buffer, charset);
            // Reply tags: 1 is the protocol version, 2 the result code, 3 the message.
            protocolVersion = parser.getInt(fixedOne);
            resultCode = parser.getInt(fixedTwo);
            resultMsg = parser.getString(fixedThree);

            // Only the code is placed in `result`; the message stays in `resultMsg`.
            result.putInt("result_code", resultCode);
        }
    }
}
