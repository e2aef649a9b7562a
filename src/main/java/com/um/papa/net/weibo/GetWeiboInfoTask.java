/*
 * Pulls an account's saved social-platform tokens from the share server and makes them the local
 * token store. The body posts the account id and a platform-id string. On success the reply is
 * read while holding the `GetWeiboInfoTask` class lock. The platform prefs are cleared first, then
 * each returned token is parsed into its platform's bean and saved, so the local prefs end up
 * holding only what the server returned. `AuthAccountTask` takes the same lock around its own
 * token reads, which keeps it from seeing the store between the clear and the rewrite.
 */
package com.um.papa.net.weibo;

import android.util.Log;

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

public class GetWeiboInfoTask extends BaseRequest
{
    private String accountId;
    private String platformIds;

    public GetWeiboInfoTask(String accountId, String platformIds, int tag, ResultListener resultListener) {
        super(tag, resultListener);
        
        this.accountId = accountId;
        this.platformIds = platformIds;
    }

    @Override
    public String buildUrl() throws MalformedURLException
    {
        //GetWeiboInfo.aspx;post: accountname(string); weibo2(string)
        URL url = new URL("http", ReportServer.host, ReportServer.port, StringUtils.concat(
                Config.testMode ? "/renvania" : "", "/Share/GetWeiboInfo.aspx", "?", ApiUrlBuilder.buildQueryString()));
        return url.toString();
    }

    @Override
    protected void onPreExecute()
    {
        // Body order is fixed: account id string, then platform-id string.
        ByteWriter writer = new ByteWriter();
        writer.putString(accountId);
        writer.putString(platformIds);        
        body = writer.toByteArray();
    }

    /** The token prefs are rewritten under the class lock, which AuthAccountTask takes to read them. */
    @Override
    protected void onPostExecute()
    {
        // The whole parse, including the clear and every save, runs under the lock, so another
        // holder sees the prefs only before or after the full rewrite.
        synchronized (GetWeiboInfoTask.class) {
            readReply();
        }
    }

    private void readReply()
    {
        if (tag != null && tag instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) tag;
            buffer.flip();
            protocolVersion = buffer.getInt();
            resultCode = buffer.getInt();
            resultMsg = readString(buffer, charset);

            if (resultCode == 0) {
            	
                // This count is the number of (platform, token) pairs that follow in the buffer.
                final int sepSize = buffer.getInt();
                
                {// 移除各平台本地保存的微博数据
                    // Nine platform keys are cleared (1, 2, 5, 3, 4, 6, 11, 12, 13), but the loop
                    // below only rewrites 1, 2, 5 and 3, so after a successful reply the other
                    // five stay empty.
                    SharedPrefsUtil.clearPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(1));
                    SharedPrefsUtil.clearPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(2));
                    SharedPrefsUtil.clearPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(5));
                    SharedPrefsUtil.clearPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(3));
                    SharedPrefsUtil.clearPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(4));
                    SharedPrefsUtil.clearPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(6));
                    SharedPrefsUtil.clearPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(11));
                    SharedPrefsUtil.clearPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(12));
                    SharedPrefsUtil.clearPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(13));
                }
                
                // Each entry is an int platform id followed by a token string. Both are read even
                // for ids that no branch handles, which keeps the buffer aligned for the next
                // entry.
                for (int index = 0; index < sepSize; index++) {
                    final int snsSplatform = buffer.getInt();
                    String TokenData = readString(buffer, charset);
                    // A missing token string becomes "" so that the log call and `parse` get a
                    // non-null value.
                    if (TokenData == null) {
                    	TokenData = "";
                    }
                    Log.v("OpenGetToken SNSPlatform:" + snsSplatform, "TokenData length:" + TokenData.length());
                    
                    // Only platforms 1, 2, 5 and 3 are saved. An entry with any other id is
                    // consumed and dropped, leaving that platform's prefs cleared.
                    if (snsSplatform == 1) {
                        // 新浪
                        SinaTokenBean tokenBean = new SinaTokenBean();
                        SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(snsSplatform), tokenBean);
                        
                        SinaTokenBean localSinaTokenBean = new SinaTokenBean();                        
                        localSinaTokenBean.parse(TokenData);
                        
                        SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(snsSplatform), 
                                localSinaTokenBean);
                    } else if (snsSplatform == 2) {
                        // 腾讯
                        TenTokenBean tokenBean = new TenTokenBean();
                        SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(snsSplatform), tokenBean);
                        
                        TenTokenBean localTenTokenBean = new TenTokenBean();
                        localTenTokenBean.parse(TokenData);
                        
                        SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(snsSplatform),
                                localTenTokenBean);
                    }
                    else if (snsSplatform == 5) {
                        // 人人
                        RenrenTokenBean tokenBean = new RenrenTokenBean();
                        SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(snsSplatform), tokenBean);
                        
                        RenrenTokenBean localRenrenTokenBean = new RenrenTokenBean();
                        localRenrenTokenBean.parse(TokenData);
                        
                        SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(snsSplatform),
                                localRenrenTokenBean);
                    }
                    else if (snsSplatform == 3) {
                        // QQZone
                        QQZoneTokenBean tokenBean = new QQZoneTokenBean();
                        SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(snsSplatform), tokenBean);
                        
                        QQZoneTokenBean localQZoneTokenBean = new QQZoneTokenBean();
                        localQZoneTokenBean.parse(TokenData);
                        
                        SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(snsSplatform),
                        		localQZoneTokenBean);
                    }
                }
                
                // `result` is filled only when the code is 0; on a failure code the listener sees
                // no code or message from this task.
                result.putInt("result_code", resultCode);
                result.putString("result_msg", resultMsg);
            }
        }
            
    }
}
