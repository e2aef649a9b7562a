package com.open.share.renren;

import android.os.Bundle;

import com.open.share.AuthorizeActivity;
import com.open.share.OAuthWebClient;
import com.open.share.renren.request.RenrenTokenRequest;
import com.open.share.task.SingleThreadQueue;

/**
 * Renren's web authorization: the code of the redirect is exchanged for the token, which
 * AuthResultListener stores.
 */
public class RenrenWebClient extends OAuthWebClient {

	public RenrenWebClient(AuthorizeActivity activity) {
		super(activity, RenrenShareProvider.REDIRECT_URI);
	}

	@Override
	protected void onRedirect(Bundle values) {
		String code = values.getString("code");
		if (code != null) {
			SingleThreadQueue.getInstance().enqueue(
					new RenrenTokenRequest(code, new AuthResultListener(this)));
		} else {
			activity.finish();
		}
	}
}
