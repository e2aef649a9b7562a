/*
 * Authorises a Sina or Tencent account against the user API and turns it into the app's current
 * account. The constructor reads the platform's saved token to form "uid@platform" and the access
 * token. The body sends these with protocol version 6 and a registration password. On success the
 * code saves the token server-side, logs in and, if the user has no head portrait, refetches the
 * nickname and avatar through the platform login. It then starts an avatar upload, saves the
 * merged user to the database and records the id as the current one. All of this runs on the
 * calling thread, apart from the upload thread.
 */
package com.um.papa.share.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.ShareFactory;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.SharedPrefsUtil;
import com.um.net.BaseHttpRequest;
import com.um.net.ByteParser;
import com.um.account.UMUserInfo;
import com.um.papa.PaPaApp;
import com.um.papa.database.DatabaseManager;
import com.um.papa.database.UserDao;
import com.um.papa.diary.ApiServer;
import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.net.weibo.GetWeiboInfoTask;
import com.um.papa.net.weibo.LoginRequest;
import com.um.papa.net.weibo.SaveWeiboInfoTask;
import com.um.util.Config;
import com.um.util.PreferenceUtil;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class AuthAccountTask extends BufferedHttpTask
{
	/**
	 * These are request field tags; the reply is read with literal tags 1 to 4 instead.
	 */
	private final int protocolVersionTag = 1;
	private final int accountIdTag = 2;
	private final int accessTokenTag = 3;
	private final int regPwdTag = 4;
	private final int reservedThree = 3;
	private final int reservedFour = 4;

	/**
	 * Version 6 is sent as field 1 and also stored in the saved user info.
	 */
	private final int protocolVersion = 6;
	private String accountId;
	private String accessToken;
	private int platform;
	private String account;// 用户输入的登陆名
	
	/**
	 * 账号授权
	 */
	public AuthAccountTask(int weiboType, String account, int tag, ResultListener resultListener)
	{
		super(tag, resultListener);
		this.platform = weiboType;

		// Only types 1 and 2 fill these; any other type sends empty id and token. For example,
		// Sina uid 123 gives "123@sina".
		String accountId = "";
		String accessToken = "";
		switch (weiboType) {
			case 1: {
				// 微博类型为新浪微博
				SinaTokenBean token = new SinaTokenBean();
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance()
						.getPrefsKey(1), token);
				accountId = String.format("%s@%s", token.uid, "sina");
				accessToken = token.access_token;
				break;
			}

			case 2: {
				// 微博类型为腾讯
				TenTokenBean token = new TenTokenBean();
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance()
						.getPrefsKey(2), token);
				accountId = String.format("%s@%s", token.openid, "tencent");
				accessToken = token.access_token;
				break;
			}
		}

		this.accountId = accountId;
		this.accessToken = accessToken;
		this.account = account;
	}

	@Override
	public String buildUrl() throws MalformedURLException
	{
		URL url = new URL("http", ApiServer.HOST, ApiServer.PORT, StringUtils.concat(Config.testMode ? "/UserApi3" : "",
				"/acc/authAcc.aspx", "?", ApiUrlBuilder.buildQueryString()));
		return url.toString();
	}

	@Override
	protected void onPreExecute()
	{
		BaseHttpRequest request = new BaseHttpRequest();
		request.put(protocolVersionTag, protocolVersion);
		request.put(accountIdTag, accountId);
		request.put(accessTokenTag, accessToken);
		UMUserInfo userInfo = new UMUserInfo("", account, true, true);
		// The registration password comes from a `UMUserInfo` built with an empty id and the typed
		// login name.
		request.put(regPwdTag, userInfo.getRegPsd());
		body = request.build();
	}

	@Override
	protected void onPostExecute()
	{
        int hasHeadPortrait = 0;
		
		if (tag != null && tag instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) tag;
			ByteParser parser = new ByteParser();
			parser.parse(buffer, charset);

			// Reply tags: 1 is the result code and 2 the message; on success 3 holds the account
			// id and 4 is read and discarded.
			resultCode = parser.getInt(1);
			resultMsg = parser.getString(2);

			// 成功
			if (resultCode == 0) {
				String account_weibouid = parser.getString(3);
				parser.getString(4);

				// The save and the login below are called with `run()`, so both finish on this
				// thread before the head-portrait check reads the current account.
				UMUserInfo certainUser = new UMUserInfo(account_weibouid, account, true, true);

				// 保存第三方sina或tencent用户登陆的信息
				new SaveWeiboInfoTask(account_weibouid, platform, TokenGenerator.next(), null).run();
				// 登录
				new LoginRequest(certainUser, 0, null).run();

				// 【第1步】判断用户头像是否存在
				if (PaPaApp.getInstance().getCurrentAccount() != null) {
					// hasHeadPortrait becomes 1 only when a current account exists and has a
					// non-empty portrait. Step 3 relies on this when it calls
					// `getCurrentAccount()` without a null check.
					if (!TextUtils.isEmpty(PaPaApp.getInstance().getCurrentAccount().getHeadPortrait())) {
                        hasHeadPortrait = 1;// 说明存在用户头像
					}
					else {
						hasHeadPortrait = 0;
					}
				}
				else {
					hasHeadPortrait = 0;
				}

                // 对于没有获取头像和昵称的作处理
                String weiboMicroblogNickName = "";
                String weiboHeadPortrait = "";

                // 【第2步】当用户没有头像的时候，尝试着重新获取昵称和头像
                if (hasHeadPortrait == 0) {
					// The login's GetWeiboInfoTask rewrites the token prefs on another thread: not while
					// the platform's user is fetched and read back from them.
					synchronized (GetWeiboInfoTask.class) {
						// The platform login runs synchronously. Its `ShareLoginCallback` writes
						// name and head into the platform prefs, which are read back right after
						// under the same lock.
						ShareFactory.getInstance().createLoginTask(platform, new Bundle(), new ShareLoginCallback(this)).run();

						if (platform == 1) {
							SinaTokenBean token = new SinaTokenBean();
							SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(1), token);

							weiboMicroblogNickName = token.name;
							weiboHeadPortrait = token.head;
						}
						else if (platform == 2) {
							TenTokenBean token = new TenTokenBean();
							SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(2), token);

							weiboMicroblogNickName = token.name;
							weiboHeadPortrait = token.head;
						}
						else if (platform == 5) {
							RenrenTokenBean token = new RenrenTokenBean();
							SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(5), token);

							weiboMicroblogNickName = token.name;
							weiboHeadPortrait = token.head;
						}
						else if (platform == 3) {
							QQZoneTokenBean token = new QQZoneTokenBean();
							SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(3), token);

							weiboMicroblogNickName = token.name;
							weiboHeadPortrait = token.head;
						}
					}
					// 上传头像
					new Thread(new AvatarUploadTask(this, weiboHeadPortrait, account_weibouid, weiboMicroblogNickName)).start();
				}

				// 【第3步】初始化数据
				String uin = account_weibouid;
				// With a portrait, the current account's nickname and head are kept. Otherwise the
				// platform values are used, which stay "" for platforms other than 1, 2, 5 and 3.
				UMUserInfo userInfo = UMUserInfo.create(certainUser.getLoginName(), "", "",
                        (hasHeadPortrait != 0) ? PaPaApp.getInstance().getCurrentAccount().getNickName() : weiboMicroblogNickName, 
                        (hasHeadPortrait != 0) ? PaPaApp.getInstance().getCurrentAccount().getHeadPortrait() : weiboHeadPortrait,
                        certainUser.getLoginPsd(), certainUser.getUserType(), protocolVersion,
                        certainUser.getFlags());

				PaPaApp.getInstance().setCurrentAccount(userInfo);

				UserDao userDao = new UserDao();
				userDao.saveUser(userInfo);
				DatabaseManager.getInstance().closeDatabase("Account");
				DatabaseManager.getInstance().closeCurrentDatabase();

				// The account id from reply field 3 is stored as the current id under "moka".
				PreferenceUtil.putString("moka", "currentID", uin);
			}

			// Code and message are published even on failure, as long as a response buffer
			// arrived.
			result.putInt("result_code", resultCode);
			result.putString("result_msg", resultMsg);
		}
	}
}
