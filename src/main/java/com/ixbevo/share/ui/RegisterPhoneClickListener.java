/*
 * Click handler for the paged phone registration screen. Back steps to the previous page or closes
 * the screen, and confirm goes to verification or submits on the last page. The other buttons
 * request a code, open the agreement, or hide the keyboard.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.papa.R;
import com.um.util.Config;

class RegisterPhoneClickListener implements View.OnClickListener {
	RegisterPhoneClickListener(RegisterPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.topBackBtn: {
			// The screen closes only when showPreviousStep returns false.
			if ( !activity.showPreviousStep() )
				activity.finish();
			break;			
		}
		case R.id.topConfrimBtn: {
			// The last flipper child is the submit step. With three children, index 2 submits, and
			// indices 0 and 1 go to verification.
			if ( 
				activity.flipper.getDisplayedChild() == 
				activity.flipper.getChildCount() - 1 ) {
				activity.submitRegister();
			}
			else {
				activity.goToVerifyStep();
			}
			
			break;
		}
		case R.id.getVerifycodeBtn: {
			activity.requestVerifyCode();
			break;
		}
		case R.id.agree_prompt: {
			String[] uris = activity.getResources()
				.getStringArray( R.array.useragreement_url );
			Intent intent = new Intent(
				activity, UserAgreementActivity.class);
			intent.putExtra(
				"extra_uri",
				uris[ Config.testMode ? 0 : 1 ]);
			activity.startActivity(intent);
			break;
		}
		default: {
			// 隐藏输入法
			InputMethodManager manager = (InputMethodManager)
				activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if ( null != manager ) {
				View focused = activity.getCurrentFocus();
				if ( null != focused ) {
					manager.hideSoftInputFromWindow(
						focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
				}
			}
			
			break;
		}
		}
	}

	final RegisterPhoneActivity activity;	
}
