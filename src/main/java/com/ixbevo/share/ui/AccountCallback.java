/*
 * Takes a task result and posts its bundle to the account activity's handler inside an
 * AvatarUploadResultTask, so the result is handled on that handler's thread.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;

/** 账号管理回调 */
class AccountCallback implements ResultListener {
	final AccountMgrActivity activity;

	AccountCallback(AccountMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int taskId, final Bundle data) {
		activity.handler.post(new AvatarUploadResultTask(this, data));
		return false;
	}
}
