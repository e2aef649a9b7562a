/*
 * Drives the phone recovery screen's steps from clicks: back steps backward or closes, confirm
 * advances the view flipper or submits, the verify-code button requests a code, and other views
 * hide the keyboard.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.papa.R;

class FindPsdPhoneClickListener implements View.OnClickListener {

	final FindPsdPhoneActivity activity;
	
	FindPsdPhoneClickListener(FindPsdPhoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.topBackBtn:
			// The screen closes only when backToPreviousStep() returns false.
			if (!activity.backToPreviousStep()) {
				activity.finish();
			}
			break;
		case R.id.topConfrimBtn:
			// The last flipper child is the final step; with 3 children, confirm on child 2
			// submits and on child 0 or 1 shows the next step.
			if (activity.flipper.getDisplayedChild() == activity.flipper.getChildCount() - 1) {
				activity.submitNewPassword();
			} else {
				activity.showNextStep();
			}
			break;
		case R.id.getVerifycodeBtn:
			activity.requestVerifyCode();
			break;
		default:
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				View v2 = activity.getCurrentFocus();
				if (v2 != null) {
					imm.hideSoftInputFromWindow(v2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
			break;
		}
	}

}
