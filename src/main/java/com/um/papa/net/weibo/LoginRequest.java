/*
 * Logs a user in. onPreExecute writes the login type, user type, login name and password into the
 * body, and onPostExecute reads the fixed-order reply. On result code 0 it builds a UMUserInfo
 * from the reply plus locally held credentials and saves it. It then closes the open databases,
 * makes that user the current account, records its id in preferences and queues a GetWeiboInfoTask
 * for the ids from wantedPlatformIds.
 */
package com.um.papa.net.weibo;

import android.text.TextUtils;

import com.um.account.UMUserInfo;
import com.um.papa.PaPaApp;
import com.um.papa.database.DatabaseManager;
import com.um.papa.database.UserDao;
import com.um.papa.download.ByteWriter;
import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.TokenGenerator;
import com.um.util.Config;
import com.um.util.PreferenceUtil;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class LoginRequest extends BaseRequest {

	private UMUserInfo account;

	private int loginType = 1;

	private String nickname;

	private String password;

	private boolean remember;

	private boolean autoLogin;

	public LoginRequest(UMUserInfo account, int contentTag,
			ResultListener resultListener) {
		super(contentTag, resultListener);

		this.account = account;
	}

	/**
	 * Besides building the account, this keeps the raw values so that onPostExecute can tell this
	 * form from the account-only one, where nickname and password stay null.
	 */
	public LoginRequest(String nickname, String password, boolean remember,
			boolean autoLogin, int contentTag, ResultListener resultListener) {
		this(new UMUserInfo(nickname, password, remember, autoLogin),
				contentTag, resultListener);

		this.nickname = nickname;
		this.password = password;
		this.remember = remember;
		this.autoLogin = autoLogin;
	}

	/**
	 * Joins the ids with commas in list order, giving "1,2,5,3".
	 */
	public static String wantedPlatformIds() {
		ArrayList<String> keysNeedGet = new ArrayList<String>();
		keysNeedGet.add("1");
		keysNeedGet.add("2");
		keysNeedGet.add("5");
		keysNeedGet.add("3");

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keysNeedGet.size(); i++) {
			if (i == 0)
				sb.append(keysNeedGet.get(i));
			else
				sb.append("," + keysNeedGet.get(i));
		}

		return sb.toString();
	}

	@Override
	public String buildUrl()
			throws MalformedURLException {
		URL url = new URL(
				"http",
				ReportServer.host,
				ReportServer.port,
				StringUtils.concat(new CharSequence[] {
						Config.testMode ? "/renvania2" : "",
						"/User/Login.aspx", "?",
						ApiUrlBuilder.buildQueryString() }));

		return url.toString();
	}

	@Override
	protected void onPreExecute() {
		ByteWriter writer = new ByteWriter();

		// loginType is initialised to 1 and not changed in this class; the four values go out in
		// this fixed order.
		writer.putInt(loginType);
		writer.putInt(account.getUserType());
		writer.putString(account.getLoginName());
		writer.putString(account.getLoginPsd());
		body = writer.toByteArray();
	}

	@Override
	protected void onPostExecute() {
		if (tag != null && tag instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) tag;
			// onResponse leaves the position at the end of the data, so flip rewinds to 0 with the
			// limit at the data length before the reads.
			buffer.flip();

			// 版本号
			protocolVersion = buffer.getInt();
			// 返回码
			resultCode = buffer.getInt();
			// 结果信息
			resultMsg = BaseRequest.readString(buffer, charset);

			// The six strings follow only on success and must be read in this order; the fourth is
			// read just to move past it.
			if (resultCode == 0) {
				// User ID
				String umId = BaseRequest.readString(buffer, charset);
				// email
				String email = BaseRequest.readString(buffer, charset);
				// mobile
				String mobile = BaseRequest.readString(buffer, charset);
				// unused field
				BaseRequest.readString(buffer, charset);
				// nick name
				String nickname = BaseRequest.readString(buffer, charset);
				// head photo
				String headPhoto = BaseRequest.readString(buffer, charset);

				final UMUserInfo userInfo;
				// this.nickname is the constructor field, shadowed in this block by the nickname
				// from the reply. When both it and password are empty, the account-only form was
				// used, and its stored password, user type and flags are reused.
				if (TextUtils.isEmpty(this.nickname)
						&& TextUtils.isEmpty(password)) {

					userInfo = UMUserInfo.create(umId, mobile, email,
							nickname, headPhoto, account.getLoginPsd(),
							account.getUserType(), account.getLastLoginType(),
							account.getFlags());
				} else {
					// Otherwise a new UMUserInfo built from the reply's umId and the given
					// password supplies the password, user type and flags, while the last login
					// type still comes from account.
					UMUserInfo temp = new UMUserInfo(umId, password, remember,
							autoLogin);

					userInfo = UMUserInfo.create(umId, mobile, email,
							nickname, headPhoto, temp.getLoginPsd(),
							temp.getUserType(), account.getLastLoginType(),
							temp.getFlags());
				}

				// 存储到数据库
				UserDao userDao = new UserDao();
				userDao.saveUser(userInfo);
				DatabaseManager.getInstance().closeDatabase("Account");

				DatabaseManager.getInstance().closeCurrentDatabase();

				// 设置用户信息: after the closing, so the main thread's upload pass opens the
				// new user's database only once this thread is done with it
				PaPaApp.getInstance().setCurrentAccount(userInfo);

				// 记录当前登录用户
				PreferenceUtil.putString("moka", "currentID", umId);

				String platformIds = LoginRequest.wantedPlatformIds();
				// 从个人资料取角色、标签等
				GetWeiboInfoTask weiboInfoTask = new GetWeiboInfoTask(umId,
						platformIds, TokenGenerator.next(), null);

				// The follow-up request is queued with a fresh token and no listener.
				RequestQueue.getInstance().enqueue(weiboInfoTask);

				// 存储请求相片列表结果
				PreferenceUtil.putBoolean("moka", "isEventAlbumRequest", false);
			}

			// Code and message are set for any parsed reply, success or not.
			result.putInt("result_code", resultCode);
			result.putString("result_msg", resultMsg);
		}
	}
}
