/*
 * Routes clicks in BindPhoneActivity. Confirm submits the trimmed verification code, back finishes
 * the activity, and the get-code button asks for a code for the trimmed phone number. Any other
 * view hides the soft keyboard.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.papa.R;

class BindPhoneClickListener implements View.OnClickListener {

	final BindPhoneActivity activity;
	
	BindPhoneClickListener(BindPhoneActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topConfrimBtn:
			//submit
			activity.submitVerifyCode(activity.verifyCodeEdit.getText().toString().trim());
			break;
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.getVerifycodeBtn:
			activity.requestVerifyCode(activity.phoneEdit.getText().toString().trim());
			break;
		default:
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				View view = activity.getCurrentFocus();
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		
	}

}
