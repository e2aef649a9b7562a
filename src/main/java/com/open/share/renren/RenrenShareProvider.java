/*
 * Connects Renren to the shared platform interface through the authorization-code flow. authorize
 * opens the code page in AuthorizeActivity with platform id 5, and RenrenWebClient trades the
 * returned code for a token. isAvailable then checks the expiry stored under id 5. The user and
 * photo requests read the same stored token when they sign their calls.
 */
package com.open.share.renren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.open.share.AuthorizeActivity;
import com.open.share.ShareFactory;
import com.open.share.base.ResultCallback;
import com.open.share.base.SharePlatform;
import com.open.share.renren.request.RenrenPhotoRequest;
import com.open.share.renren.request.RenrenUserRequest;
import com.open.share.task.Task;
import com.open.share.util.SharedPrefsUtil;

/**
 * Renren: web authorization with a code that RenrenWebClient exchanges for the token.
 */
public class RenrenShareProvider implements SharePlatform {

	public static final String APP_KEY = "YOUR_RENREN_APP_KEY";
	public static final String APP_SECRET = "YOUR_RENREN_APP_SECRET";
	public static final String REDIRECT_URI = "http://www.app.example/product/detail/id/28/renren";

	@Override
	public boolean isAvailable(Context context) {
		RenrenTokenBean bean = new RenrenTokenBean();
		SharedPrefsUtil.loadPrefs(context, ShareFactory.getInstance().getPrefsKey(5), bean);
		// The stored expiry is in absolute epoch milliseconds. The default -1 of an empty
		// preferences file never exceeds the clock, so an unauthorized platform reads as
		// unavailable and is cleared.
		boolean available = bean.expires_in > System.currentTimeMillis();
		if (!available) {
			SharedPrefsUtil.clearPrefs(context, ShareFactory.getInstance().getPrefsKey(5));
		}
		return available;
	}

	@Override
	public void authorize(int requestCode, Activity activity) {
		// response_type=code returns only a code in the redirect, and the scope asks for photo
		// upload rights.
		String oauthUrl = String.format(
				"https://graph.renren.com/oauth/authorize?client_id=%s&response_type=code&redirect_uri=%s&display=touch&scope=photo_upload",
				APP_KEY, REDIRECT_URI);
		Intent intent = new Intent(activity, AuthorizeActivity.class);
		intent.putExtra("extra_open_oauthUrl", oauthUrl);
		intent.putExtra("extra_open_dest", 5);
		activity.startActivity(intent);
	}

	@Override
	public Task createLoginTask(Bundle data, ResultCallback callback) {
		return new RenrenUserRequest(callback);
	}

	@Override
	public Task createShareTask(Bundle data, ResultCallback callback) {
		return new RenrenPhotoRequest(data, callback);
	}

	/**
	 * Renren has no account to follow; the user info is read instead.
	 */
	@Override
	public Task createFollowTask(Bundle data, ResultCallback callback) {
		return new RenrenUserRequest(callback);
	}
}
