/*
 * Uploads a user's head picture and nickname as a four-field tagged body. On result code 0,
 * onPostExecute writes the picture bytes to a local file named from the server's picture name. It
 * then merges the new nickname and picture name with the current account's other fields, saves the
 * merged UMUserInfo, makes it the current account, and returns the server's picture name in
 * result_obj.
 */
package com.um.papa.net.weibo;

import android.text.TextUtils;

import com.um.account.UMUserInfo;
import com.um.papa.PaPaApp;
import com.um.papa.database.UserDao;
import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.ResultListener;
import com.um.net.BaseHttpRequest;
import com.um.net.ByteParser;
import com.um.util.Config;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class UploadHeadPicRequest extends BaseRequest {

	private final int userNameTag = 1;

	private final int nickNameTag = 2;

	/** 头像图片 */
	private final int headPicDataTag = 3;

	/**
	 * The request and the reply both use field 4 for the picture name; headPicNameAltTag below is
	 * the copy used on the reply side.
	 */
	private final int headPicNameTag = 4;

	/** 头像图片 */
	private final int headPicNameAltTag = 4;

	private String userName;

	private String nickName;

	/** 头像图片路径 */
	private String headPicName;

	/** 图片数据 */
	private byte[] headPicData;

	public UploadHeadPicRequest(String userName, String nickName,
			String headPicName, byte[] headPicValue, int contentTag,
			ResultListener resultListener) {
		super(contentTag, resultListener);

		this.userName = userName;
		this.nickName = nickName;
		this.headPicName = headPicName;
		this.headPicData = headPicValue;
	}

	@Override
	public String buildUrl()
			throws MalformedURLException {
		URL url = new URL("http", ReportServer.host, ReportServer.port,
				StringUtils.concat(new CharSequence[] {
						Config.testMode ? "/renvania" : "",
						"/User/uploadHeadpic.aspx", "?",
						ApiUrlBuilder.buildQueryString() }));

		return url.toString();
	}

	@Override
	protected void onPreExecute() {
		BaseHttpRequest request = new BaseHttpRequest();
		request.putString(userNameTag, userName);
		request.putString(nickNameTag, nickName);
		request.putBytes(headPicDataTag, headPicData);
		request.putString(headPicNameTag, headPicName);

		body = request.build();
	}

	@Override
	protected void onPostExecute() {
		String responseHeadPic = null;

		if (tag != null && tag instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) tag;

			// 解析Head部分
			ByteParser parser = new ByteParser();
			parser.parse(buffer, charset);

			// Head部分的信息
			protocolVersion = parser.getInt(1);
			resultCode = parser.getInt(2);
			resultMsg = parser.getString(3);

			// Only a success fills result; any other code leaves it empty.
			if (resultCode == 0) {
				responseHeadPic = parser.getString(headPicNameAltTag);

				String tempNickName = null;
				if (!TextUtils.isEmpty(nickName)) {
					tempNickName = nickName;
				}

				String headPortrait = null;
				// With picture data, the local copy lives at headPortraitDetailDir plus the MD5 of
				// the server's name. Any old file there is deleted first, then the bytes are
				// written.
				if (headPicData != null) {
					headPortrait = responseHeadPic;
					String headPortraitPath = FileUtils.headPortraitDetailDir
							+ Md5Utils.md5(headPortrait);
					FileUtils.deleteFile(headPortraitPath);
					FileUtils.writeBytes(headPortraitPath, headPicData, 0,
							headPicData.length);
				}

				// An empty nickname falls back to the current account's login name, not to its
				// nickname.
				if (TextUtils.isEmpty(tempNickName)) {
					tempNickName = PaPaApp.getInstance().getCurrentAccount()
							.getLoginName();
				}

				// Without picture data, or with an empty reply name, the current head portrait is
				// kept.
				if (TextUtils.isEmpty(headPortrait)) {
					headPortrait = PaPaApp.getInstance()
							.getCurrentAccount().getHeadPortrait();
				}

				// Every other field is copied from the current account, which must not be null
				// here.
				UMUserInfo info = UMUserInfo.create(PaPaApp.getInstance()
						.getCurrentAccount().getUmId(), PaPaApp.getInstance().getCurrentAccount()
						.getPhone(), PaPaApp.getInstance().getCurrentAccount().getEmail(),
						tempNickName, headPortrait, PaPaApp.getInstance().getCurrentAccount()
								.getLoginPsd(), PaPaApp.getInstance().getCurrentAccount().getUserType(),
						PaPaApp.getInstance().getCurrentAccount().getLastLoginType(), PaPaApp
								.getInstance().getCurrentAccount().getFlags());

				// 存储到数据库
				UserDao userDao = new UserDao();
				userDao.saveUser(info);
				PaPaApp.getInstance().setCurrentAccount(info);

				result.putInt("result_code", resultCode);
				result.putString("result_msg", resultMsg);
				result.putSerializable("result_obj", responseHeadPic);
			}
		}
	}
}
