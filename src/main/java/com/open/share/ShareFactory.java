package com.open.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.open.share.base.ResultCallback;
import com.open.share.base.SharePlatform;
import com.open.share.task.Task;
import com.open.share.util.SharedPrefsUtil;

/**
 * One entry point over the platforms of ShareProviderFactory (1 Sina, 2 Tencent, 3 QZone,
 * 5 Renren). Ids without a platform give false or null.
 */
public class ShareFactory {

	private static ShareFactory instance = null;

	public static ShareFactory getInstance() {
		if (instance == null) {
			instance = new ShareFactory();
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	/**
	 * Name of the SharedPreferences file holding platform id's token; apart from the
	 * "openshare_setting" files that hold the UI flags.
	 */
	public String getPrefsKey(int id) {
		return "openshare_token_" + id;
	}

	/**
	 * Display name of a platform, null for an unknown id.
	 */
	public String getPlatformName(int id) {
		switch (id) {
		case 1:
			return "Sina Weibo";
		case 2:
			return "Tencent Weibo";
		case 3:
			return "QQ Zone";
		case 5:
			return "Renren";
		case 6:
			return "WeChat";
		case 7:
			return "Timeline";
		}
		return null;
	}

	/**
	 * True when the platform has a stored token that has not expired.
	 */
	public boolean isPlatformAvailable(int id, Context context) {
		SharePlatform platform = ShareProviderFactory.create(id);
		return platform != null && platform.isAvailable(context);
	}

	/**
	 * Starts the platform's authorization; the request code is the platform id (1 for Sina SSO).
	 */
	public void authorize(int id, Activity activity) {
		SharePlatform platform = ShareProviderFactory.create(id);
		if (platform != null) {
			platform.authorize(id, activity);
		}
	}

	/**
	 * Forgets the platform's stored token.
	 */
	public void logout(int id, Context context) {
		SharedPrefsUtil.clearPrefs(context, getPrefsKey(id));
	}

	/**
	 * The task that reads the authorized user's name and avatar.
	 */
	public Task createLoginTask(int id, Bundle data, ResultCallback callback) {
		SharePlatform platform = ShareProviderFactory.create(id);
		return platform != null ? platform.createLoginTask(data, callback) : null;
	}

	/**
	 * The task that shares bundle_key_text with the image bundle_key_imgpath.
	 */
	public Task createShareTask(int id, Bundle data, ResultCallback callback) {
		SharePlatform platform = ShareProviderFactory.create(id);
		return platform != null ? platform.createShareTask(data, callback) : null;
	}

	/**
	 * The task that follows the account bundle_key_uid (user info on platforms without follow).
	 */
	public Task createTask(int id, Bundle data, ResultCallback callback) {
		SharePlatform platform = ShareProviderFactory.create(id);
		return platform != null ? platform.createFollowTask(data, callback) : null;
	}
}
