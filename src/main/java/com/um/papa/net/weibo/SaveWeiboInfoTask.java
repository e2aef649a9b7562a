/*
 * Uploads one social-platform token for an account to the share server. The constructor snapshots
 * the token from local prefs through `getTokenJson`. `onPreExecute` posts the account id, platform
 * number and that text, and `onPostExecute` reads the version, code and message from the reply.
 * `getTokenJson` is public and static, so it can read a platform's stored token text without
 * creating a request.
 */
package com.um.papa.net.weibo;

import com.open.share.ShareFactory;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.SharedPrefsUtil;
import com.um.papa.PaPaApp;
import com.um.papa.download.ByteWriter;
import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.ResultListener;
import com.um.util.Config;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class SaveWeiboInfoTask extends BaseRequest
{
    private String accountId;
    private int platform;
    private String tokenJson;

    public SaveWeiboInfoTask(String accountId, int weiboType, int tag, ResultListener resultListener) {
        super(tag, resultListener);
        this.accountId = accountId;
        this.platform = weiboType;

        // The token is read from prefs now, not when the request runs, so a token saved after
        // construction is not sent.
        tokenJson = getTokenJson(weiboType);
    }

    /**
     * 根据微博类型，获取本地保存的微博token
     */
    public static String getTokenJson(int weiboType) {
        // Only types 1, 2, 5 and 3 are looked up; any other type returns this empty string and an
        // empty token is posted.
        String tokenJson = "";

        if (weiboType == 1) {
            // 新浪
            SinaTokenBean token = new SinaTokenBean();
            SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(weiboType),
                    token);

            // Whatever the bean's `toString()` produces is the exact text sent to the server.
            tokenJson = token.toString();
        }
        else if (weiboType == 2) {
            // 腾讯
            TenTokenBean token = new TenTokenBean();
            SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(weiboType),
            		token);

            tokenJson = token.toString();
        } 
        else if (weiboType == 5) {
        	// 人人
        	RenrenTokenBean token = new RenrenTokenBean();
            SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(weiboType),
            		token);

            tokenJson = token.toString();
        }
        else if (weiboType == 3) {//QQ空间
        	QQZoneTokenBean token = new QQZoneTokenBean();
        	SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(weiboType),token);

            tokenJson = token.toString();
        }

        return tokenJson;
    }

    @Override
    public String buildUrl() throws MalformedURLException
    {
        URL url = new URL("http", ReportServer.host, ReportServer.port, StringUtils.concat(
                Config.testMode ? "/renvania" : "", "/Share/SaveWeiboInfo.aspx", "?", ApiUrlBuilder.buildQueryString()));
        return url.toString();
    }

    @Override
    protected void onPreExecute()
    {
        // Body order must match the server: account id string, platform int, token string.
        ByteWriter writer = new ByteWriter();
        writer.putString(accountId);
        writer.putInt(platform);
        writer.putString(tokenJson);
        body = writer.toByteArray();
    }

    @Override
    protected void onPostExecute()
    {
        if (tag != null && tag instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) tag;
            // Reply layout: int version, int code, then the message string.
            buffer.flip();
            protocolVersion = buffer.getInt();
            resultCode = buffer.getInt();
            resultMsg = readString(buffer, charset);
            result.putInt("result_code", resultCode);
            result.putString("result_msg", resultMsg);
        }
    }
}
