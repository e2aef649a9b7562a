/*
 * Connects QQ Zone to the shared platform interface. isAvailable checks the token that
 * QZoneWebClient stored under platform id 3. authorize opens AuthorizeActivity on the token-grant
 * page, so the token arrives in the redirect itself. The task factories return QZoneUserRequest or
 * QZoneShareRequest, which read that same stored token when prepared.
 */
package com.open.share.qqzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.open.share.AuthorizeActivity;
import com.open.share.ShareFactory;
import com.open.share.base.ResultCallback;
import com.open.share.base.SharePlatform;
import com.open.share.task.Task;
import com.open.share.util.SharedPrefsUtil;

/**
 * QQ Zone: web authorization returning the token and openid in the redirect.
 */
public class QZoneShareProvider implements SharePlatform {

	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String REDIRECT_URI = "http://www.app.example/product/detail/id/28/qzone";

	@Override
	public boolean isAvailable(Context context) {
		QQZoneTokenBean bean = new QQZoneTokenBean();
		SharedPrefsUtil.loadPrefs(context, ShareFactory.getInstance().getPrefsKey(3), bean);
		// expires_in holds an absolute time in epoch milliseconds; a token that was never stored
		// keeps its default of -1, so it reads as expired.
		boolean available = bean.expires_in > System.currentTimeMillis();
		if (!available) {
			// An expired token is wiped from its preferences file, leaving the user to authorize
			// again.
			SharedPrefsUtil.clearPrefs(context, ShareFactory.getInstance().getPrefsKey(3));
		}
		return available;
	}

	@Override
	public void authorize(int requestCode, Activity activity) {
		// response_type=token asks for the token directly in the redirect, where OAuthWebClient
		// reads it from the fragment.
		String oauthUrl = String.format(
				"https://graph.qq.com/oauth2.0/authorize?response_type=token&client_id=%s&redirect_uri=%s&scope=get_user_info,upload_pic&display=mobile",
				APP_ID, REDIRECT_URI);
		Intent intent = new Intent(activity, AuthorizeActivity.class);
		intent.putExtra("extra_open_oauthUrl", oauthUrl);
		intent.putExtra("extra_open_dest", 3);
		activity.startActivity(intent);
	}

	@Override
	public Task createLoginTask(Bundle data, ResultCallback callback) {
		return new QZoneUserRequest(callback);
	}

	@Override
	public Task createShareTask(Bundle data, ResultCallback callback) {
		return new QZoneShareRequest(data, callback);
	}

	/**
	 * QQ Zone has no account to follow; the user info is read instead.
	 */
	@Override
	public Task createFollowTask(Bundle data, ResultCallback callback) {
		return new QZoneUserRequest(callback);
	}
}
