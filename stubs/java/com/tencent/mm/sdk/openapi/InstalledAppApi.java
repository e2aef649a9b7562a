/*
 * Stand-in for the WeChat SDK's IWXAPI implementation (outside vendor code). It answers from the
 * package manager: WeChat counts as installed and supported when package com.tencent.mm is present.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

class InstalledAppApi implements IWXAPI {
	private final Context context;

	InstalledAppApi(Context context) {
		this.context = context;
	}

	@Override
	public boolean a() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean b() {
		return a();
	}
}
