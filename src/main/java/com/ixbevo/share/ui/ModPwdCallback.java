/*
 * Handles the reply to a password change for ModPwdActivity. On success it builds a copy of the
 * current account with the new password, stores it through UserDao, closes the current database,
 * makes it the app's current account and schedules timeoutTask; on failure it clears submitting
 * and may toast.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.account.UMUserInfo;
import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.database.DatabaseManager;
import com.um.papa.database.UserDao;

class ModPwdCallback extends EmptyCallback{
	final ModPwdActivity activity;
	
	/**
	 * The new password given with the request; read only when the server reports code 0.
	 */
	private final String password;
	
	ModPwdCallback(ModPwdActivity activity,String password){
		this.activity = activity;
		this.password = password;
	}
	
	@Override
	public void onRequestError(int errorCode, String errorMessage,
			ErrorInfo info, int taskId) {
		activity.submitting = false;
		
		// An error without a message shows no toast at all.
		if(!TextUtils.isEmpty(errorMessage))
			activity.showToast(errorMessage, false);
	}

	@Override
	public void onResult(ResultHandler result, int taskId) {
		String msg = result.getMessage();
		if (TextUtils.isEmpty(msg))
			msg = activity.getString((result.getCode() == 0) ? R.string.modifyPwd_success
					: R.string.modifyPwd_failed);
		
		activity.showToast(msg,true);
		
		if (result.getCode() == 0) {
			// userInfo supplies the password through getLoginPsd(); every other field of
			// accountInfo is copied from the current account.
			UMUserInfo userInfo = new UMUserInfo(PaPaApp.getInstance().getCurrentAccount().getLoginName(), password, false, false);
			UMUserInfo accountInfo = UMUserInfo.create(PaPaApp.getInstance().getCurrentAccount().getUmId(), PaPaApp.getInstance().getCurrentAccount().getPhone(), PaPaApp.getInstance().getCurrentAccount().getEmail(),
					PaPaApp.getInstance().getCurrentAccount().getNickName(), PaPaApp.getInstance().getCurrentAccount().getHeadPortrait(), userInfo.getLoginPsd(), PaPaApp.getInstance().getCurrentAccount().getUserType(), PaPaApp.getInstance().getCurrentAccount().getLastLoginType(), PaPaApp.getInstance().getCurrentAccount().getFlags());
			// The record is saved and the database closed before the app's user is replaced, so
			// both hold the new password.
			new UserDao().saveUser(accountInfo);
			DatabaseManager.getInstance().closeCurrentDatabase();
			PaPaApp.getInstance().setCurrentAccount(accountInfo);
			
			// submitting stays true after success; activity.timeoutTask runs 3500 ms later.
			activity.handler.postDelayed(activity.timeoutTask, 3500);
		} else {
			activity.submitting = false;
		}
	}

}
