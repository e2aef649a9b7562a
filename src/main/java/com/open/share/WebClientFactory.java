/*
 * Picks the WebViewClient that drives the authorization page for a destination code, using the
 * same codes as ShareProviderFactory: 1 gives Sina, 2 Tencent, 3 QZone and 5 Renren.
 */
package com.open.share;

import android.webkit.WebViewClient;

import com.open.share.qqzone.QZoneWebClient;
import com.open.share.renren.RenrenWebClient;
import com.open.share.sina.SinaWebClient;
import com.open.share.tencent.TencentWebClient;

public class WebClientFactory {
	public static WebViewClient create(int dest, AuthorizeActivity activity) {
		// Unknown codes, such as the -1 default that AuthorizeActivity reads when the extra is
		// missing, leave this null.
		WebViewClient client = null;
		switch (dest) {
		case 1:
			client = new SinaWebClient(activity);
			break;
		case 2:
			client = new TencentWebClient(activity);
			break;
		case 3:
			client = new QZoneWebClient(activity);
			break;
		case 5:
			client = new RenrenWebClient(activity);
			break;
		}
		return client;
	}
}
