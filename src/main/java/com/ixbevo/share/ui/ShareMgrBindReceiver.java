/*
 * Reacts to the "com.open.share" broadcast on the share-manager screen and ignores other actions.
 * It refreshes the platform whose code is in "bundle_key_open". If the code is one of the five
 * known platforms, it records one bind count.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.um.papa.R;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

class ShareMgrBindReceiver extends BroadcastReceiver {
	final ShareMgrActivity activity;

	ShareMgrBindReceiver(ShareMgrActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context mContext, Intent mIt) {
		String action = mIt.getAction();
		if ("com.open.share".equals(action)) {
			Bundle bundle = mIt.getExtras();
			int opentype = bundle.getInt("bundle_key_open", 0);
			// A missing type reads as 0. It is still passed to refreshPlatform but reports no
			// usage.
			activity.refreshPlatform(opentype);

			// Each known code reports under the same bind-count type with its own name resource.
			// Each case breaks, so exactly one report at most is sent.
			switch (opentype) {
			case 1: // sina
				UsageReporter.reportUsage(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_Sina, null);
				break;
			case 2: // qq weibo
				UsageReporter.reportUsage(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_Tencent, null);
				break;
			case 5: // renren
				UsageReporter.reportUsage(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_RenRen, null);
				break;
			case 3: // qqzone
				UsageReporter.reportUsage(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_QQZone, null);
				break;
			case 6: // weixin
				UsageReporter.reportUsage(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_WeiXin, null);
				break;
			default:
				break;
			}
		}
	}
}
