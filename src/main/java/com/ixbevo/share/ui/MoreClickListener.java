/*
 * Routes clicks on the More screen by view id to back, account management, share management,
 * version check and recommendations. Account management needs a current account, else it sets
 * pendingAction and logs out to the login screen; the version check shows a waiting dialog and
 * starts an UpdateChecker kept on the activity.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.view.View;

import com.um.download.UpdateChecker;
import com.um.util.NetworkUtils;
import com.um.papa.PaPaApp;
import com.um.papa.R;

class MoreClickListener implements View.OnClickListener {
	
	final MoreActivity activity;
	
	MoreClickListener(MoreActivity activity){
		this.activity =activity;
	}

	@Override
	public void onClick(View v) {
			
			Intent intent = null;
			switch(v.getId())
			{
			case R.id.topBackBtn:
				activity.finish();
				break;
			case R.id.more_include_0:
				if (PaPaApp.getInstance().getCurrentAccount() == null) {
					activity.pendingAction = 1;
					activity.logoutAndGoToLogin();
				} else {
					intent = new Intent(activity,AccountMgrActivity.class);
					activity.startActivity(intent);
				}
				
				break;
			case R.id.more_include_1:
				intent = new Intent(activity,ShareMgrActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.more_include_2:			
				//增加弹框时，不允许连续点击版本检测
				if(null != activity.updateDialog && activity.updateDialog.isShowing()){
					break;
				}
				// Only states 1 to 3 start a check; 0 shows a toast and any other value does
				// nothing.
				int networkState = NetworkUtils.getNetworkState(activity);
				// Every branch of this inner switch returns, so the outer case never falls through
				// into more_include_3.
				switch(networkState) {
				case 0:
					// 无网络
					activity.showToast(activity.getString(R.string.more_detect_internet), false);
					return;
				case 1:
				case 2:
				case 3:
					activity.showWaitingDialog(activity.getString(R.string.more_detectNewVersion_wait));
					// Stored on the activity so the dialog key listener and the cancel button can
					// stop the same checker.
					activity.updateChecker = UpdateChecker.getInstance(activity, activity);
					activity.updateChecker.startCheck();
					return;
				default:
					return;
				}
			case R.id.more_include_3:
				intent = new Intent(activity,RecommendListActivity.class);
				activity.startActivity(intent);
				break;
			}
		
	}

}
