/*
 * Connects the shared share-platform contract to the Tencent service: each create method wraps the
 * given Bundle and callback in a task, authorize opens the OAuth page in AuthorizeActivity, and
 * isAvailable checks the stored token's expiry. Both the authorize destination extra and the prefs
 * key use the value 2.
 */
package com.open.share.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.open.share.AuthorizeActivity;
import com.open.share.ShareFactory;
import com.open.share.base.ResultCallback;
import com.open.share.base.SharePlatform;
import com.open.share.task.Task;
import com.open.share.tencent.api.TenAuthTask;
import com.open.share.tencent.api.TenLoginTask;
import com.open.share.tencent.api.TenShareTask;
import com.open.share.tencent.api.TenUploadTask;
import com.open.share.util.SharedPrefsUtil;

/**
 * 腾讯开放接口
 */
public class TenPlatform implements SharePlatform{
	
	@Override
	public Task createLoginTask(Bundle data,ResultCallback resultCallback) {
		// The Bundle is ignored; only the callback reaches the authorization task.
		return new TenAuthTask(resultCallback);
	}

	@Override
	public void authorize(int requestCode,Activity activity) {
		// response_type=token asks for the token directly in the redirect, so AuthorizeActivity
		// receives it with no code exchange.
		String oauthUrl = String.format("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=%s&response_type=token&redirect_uri=%s",
				"YOUR_TENCENT_APP_KEY","http://www.vendor.example/product/detail/id/28");
		Intent intent = new Intent(activity, AuthorizeActivity.class);
		intent.putExtra("extra_open_oauthUrl", oauthUrl);
		intent.putExtra("extra_open_dest", 2);
        // Plain startActivity is used, so requestCode plays no part in the result.
        activity.startActivity(intent);
	}

	@Override
	public boolean isAvailable(Context context) {
		TenTokenBean bean=new TenTokenBean();
		SharedPrefsUtil.loadPrefs(context, ShareFactory.getInstance().getPrefsKey(2), bean);
		// expires_in is compared with the current epoch milliseconds, so it must hold an absolute
		// expiry time; a value 1000 ms in the past gives false.
		boolean available=bean.expires_in > System.currentTimeMillis()?true:false;
		// An expired token's prefs are wiped, so the next check starts from an empty store.
		if(!available)SharedPrefsUtil.clearPrefs(context, ShareFactory.getInstance().getPrefsKey(2));
		return available;
	}

	@Override
	public Task createShareTask(Bundle data,ResultCallback resultCallback) {
		return new TenShareTask(data,resultCallback);
	}

	@Override
	public Task createFollowTask(Bundle data,ResultCallback resultCallback) {
		// Follow requests are served by TenLoginTask built from the same data and callback.
		return new TenLoginTask(data,resultCallback);
	}
	
	public Task createUploadTask(Bundle data,ResultCallback resultCallback) {
		return new TenUploadTask(data,resultCallback);
	}

}
