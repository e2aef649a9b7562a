/*
 * Runs with an account result bundle. When result_code is -1, it fills the nickname field with the
 * current account's nickname, or with an empty string if that nickname is empty.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.papa.PaPaApp;

class UserNameFillRunnable implements Runnable {
	UserNameFillRunnable(AccountMgrResultListener parent, Bundle b) {
        this.parent = parent;
        this.bundle = b;		
	}
	
	@Override
	public void run() {
		int result = bundle.getInt("result_code");
		if ( result == -1 ){
			// 填充昵称
			String nickName = PaPaApp.getInstance().getCurrentAccount().getNickName();
			
		    parent.parent.activity.nickNameEdit.setText(
		    	TextUtils.isEmpty(nickName) ? "" : nickName);
		}
	}

	final AccountMgrResultListener parent;
	private final Bundle bundle;
}
