/*
 * Asks the share server to delete a stored weibo binding by posting the weibo id followed by the
 * platform number. Once the response buffer is in `tag`, `onPostExecute` reads the protocol
 * version, result code and message and places the code and message in `result` for the listener.
 */
package com.um.papa.net.weibo;

import com.um.papa.download.ByteWriter;
import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.ResultListener;
import com.um.util.Config;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class DelWeiboInfoTask extends BaseRequest
{
    private String weiboId;
    private int platform;
    
    public DelWeiboInfoTask(String weiboId, int weiboType, int tag, ResultListener resultListener) {
        super(tag, resultListener);
        
        this.weiboId = weiboId;
        this.platform = weiboType;
    }

    @Override
    public String buildUrl() throws MalformedURLException
    {
        URL url = new URL("http", ReportServer.host, ReportServer.port, StringUtils.concat(
                Config.testMode ? "/renvania" : "", "/Share/DelWeiboInfo.aspx", "?", ApiUrlBuilder.buildQueryString()));
        return url.toString();
    }

    @Override
    protected void onPreExecute()
    {
        ByteWriter writer = new ByteWriter();
        writer.putString(weiboId);
        writer.putInt(platform);
        body = writer.toByteArray();
    }

    @Override
    protected void onPostExecute()
    {
        // The flip rewinds the buffer to read from its start up to the last byte written, so the
        // reads must follow the server's order: int version, int code, string.
        if (tag != null && tag instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) tag;
            buffer.flip();
            protocolVersion = buffer.getInt();
            resultCode = buffer.getInt();
            resultMsg = readString(buffer, charset);
            result.putInt("result_code", resultCode);
            result.putString("result_msg", resultMsg);
        }
    }
}
