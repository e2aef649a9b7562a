/*
 * Logs the current account out when the left button of a confirmation dialog is pressed, and
 * ignores dialog creation. A logout clears flag 1 on the account and saves it. It then closes the
 * account and current databases, clears the app's current account, broadcasts the logout action
 * and finishes the owning activity.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.database.DatabaseManager;
import com.um.papa.database.UserDao;
import com.um.ui.DialogListener;

class AccountLogoutListener implements DialogListener {

	final AccountMgrActivity activity;
	
	AccountLogoutListener(AccountMgrActivity a){
		activity = a;
	}
	
	@Override
	public void onDialogCreated(Bundle bundle) {
		
	}

	@Override
	public void onDialogClick(View v) {
		switch(v.getId()){
		   case R.id.common_dialog_button_left:			
			   // With no current account the click does nothing and the activity stays open.
			   if(PaPaApp.getInstance().getCurrentAccount()!=null){
					   		PaPaApp.getInstance().getCurrentAccount().setFlag(1, false);
					   		new UserDao().saveUser(PaPaApp.getInstance().getCurrentAccount());
					   		DatabaseManager.getInstance().closeDatabase("Account");
					   		DatabaseManager.getInstance().closeCurrentDatabase();
					   		// Cleared only after the save above, because the flag change and the
					   		// save both read the account through getCurrentAccount().
					   		PaPaApp.getInstance().setCurrentAccount(null);
					   		Intent intent = new Intent();
							intent.setAction(TVoiceActivity.ACTION_LOG_OUT);
							PaPaApp.getInstance().sendBroadcast(intent);	
							activity.finish();
			   }
				break;
		
		}
	}

}
