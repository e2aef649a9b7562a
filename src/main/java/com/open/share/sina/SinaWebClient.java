package com.open.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.open.share.AuthorizeActivity;
import com.open.share.OAuthWebClient;

/**
 * Sina's web authorization: the token in the redirect goes through
 * SinaPlatform.handleAuthorizeResult, as an SSO result would.
 */
public class SinaWebClient extends OAuthWebClient {

	public SinaWebClient(AuthorizeActivity activity) {
		super(activity, "http://www.app.example/product/detail/id/28/sina/confrimauthorize");
	}

	@Override
	protected void onRedirect(Bundle values) {
		// A redirect without a token (denied or cancelled) just closes the page.
		if (values.containsKey("access_token")) {
			Intent data = new Intent();
			data.putExtras(values);
			if (SinaPlatform.handleAuthorizeResult(1, Activity.RESULT_OK, data, activity)) {
				sendAuthorized(1);
			}
		}
		activity.finish();
	}
}
