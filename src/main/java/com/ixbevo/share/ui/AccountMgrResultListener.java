/*
 * Hands the upload result bundle to the account activity's handler inside a UserNameFillRunnable,
 * so it is processed on that handler's thread.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;

class AccountMgrResultListener implements ResultListener{

	final AccountMgrLayoutListener parent;
	
	AccountMgrResultListener(
			AccountMgrLayoutListener accountMgrLayoutListener) {
		parent = accountMgrLayoutListener;
	}

	@Override
	public boolean onResult(int resultCode, Bundle result) {
		parent.activity.handler.post(new UserNameFillRunnable(this,result));
		return false;
	}

}
