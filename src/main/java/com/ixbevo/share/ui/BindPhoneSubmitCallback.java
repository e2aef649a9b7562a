/*
 * Handles the reply to submitting a verification code, which binds the phone when
 * activity.bindMode is true and unbinds it otherwise. The mode picks the toast strings and whether
 * the new user record carries a number. On success it builds a replacement user record and saves
 * it, then closes the current database. It then makes the record the app's current account and
 * posts verifyTimeout after 3 seconds. On failure submittingCode is cleared so the user can
 * resubmit.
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

class BindPhoneSubmitCallback extends EmptyCallback {

	final BindPhoneActivity activity;

	BindPhoneSubmitCallback(BindPhoneActivity a) {
		super();
		activity = a;
	}

	@Override
	public void onRequestError(int taskId, String message, ErrorInfo errInfo,
			int state) {
		activity.submittingCode = false;
		// Errors use the same rule as results: the server message if present, else a fallback
		// string picked by mode.
		if (activity.bindMode) {
			String toast = TextUtils.isEmpty(message) ? activity
					.getString(R.string.bindPhone_bindFailed) : message;
			activity.showToast(toast, false);
		} else {
			String toast = TextUtils.isEmpty(message) ? activity
					.getString(R.string.bindPhone_unbindFailed) : message;
			activity.showToast(toast, false);
		}
	}

	@Override
	public void onResult(ResultHandler handler, int state) {
		String toast = handler.getMessage();
		if (activity.bindMode && TextUtils.isEmpty(toast)) {
			toast = handler.getCode() == 0 ? activity
					.getString(R.string.bindPhone_bindSuccess) : activity
					.getString(R.string.bindPhone_bindFailed);
		} else if (!activity.bindMode && TextUtils.isEmpty(toast)) {
			toast = handler.getCode() == 0 ? activity
					.getString(R.string.bindPhone_unbindSuccess) : activity
					.getString(R.string.bindPhone_unbindFailed);
		}
		activity.showToast(toast, true);
		if (handler.getCode() == 0){
			// the stored user gets the new phone number, or an empty one after unbinding
			String phoneStr = "";
			if(activity.bindMode){
				// The number held by the activity is preferred; when it is empty the phone field's
				// text is used, and that text is not trimmed.
				phoneStr = activity.phoneNumber;
				if(TextUtils.isEmpty(phoneStr)){
					phoneStr = activity.phoneEdit.getText().toString();
				}	
			}
            // Copies every field of the current user except the phone. getCurrentAccount() must be
            // non-null here or this throws.
            UMUserInfo user = UMUserInfo.create(PaPaApp.getInstance().getCurrentAccount().getUmId(),
            		phoneStr, PaPaApp.getInstance().getCurrentAccount().getEmail(), PaPaApp.getInstance().getCurrentAccount().getNickName(),
            		PaPaApp.getInstance().getCurrentAccount().getHeadPortrait(), PaPaApp.getInstance().getCurrentAccount().getLoginPsd(), PaPaApp.getInstance().getCurrentAccount().getUserType(),
            		PaPaApp.getInstance().getCurrentAccount().getLastLoginType(), PaPaApp.getInstance().getCurrentAccount().getFlags());
            new UserDao().saveUser(user);
            DatabaseManager.getInstance().closeCurrentDatabase();
    		PaPaApp.getInstance().setCurrentAccount(user);
			// submittingCode is left set on this path, unlike the failure branch below.
			activity.handler.postDelayed(activity.verifyTimeout, 3000);
		}
		else{
			activity.submittingCode = false;
		}
	}

}
