/*
 * Maps a destination code to a share platform, using the same codes as WebClientFactory: 1 gives
 * Sina, 2 Tencent, 3 QZone and 5 Renren; any other code, including 4, returns null.
 */
package com.open.share;

import com.open.share.base.SharePlatform;
import com.open.share.qqzone.QZoneShareProvider;
import com.open.share.renren.RenrenShareProvider;
import com.open.share.sina.SinaPlatform;
import com.open.share.tencent.TenPlatform;

public class ShareProviderFactory {
	public static SharePlatform create(int dest) {
		SharePlatform share = null;
		switch (dest) {
		case 1:
			share = new SinaPlatform();
			break;
		case 2:
			share = new TenPlatform();
			break;
		case 3:
			share = new QZoneShareProvider();
			break;
		case 5:
			share = new RenrenShareProvider();
			break;
		}
		return share;
	}
}
