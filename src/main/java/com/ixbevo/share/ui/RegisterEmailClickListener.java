/*
 * Click handler for the email registration screen. Back closes it, confirm calls register, the
 * agreement prompt opens the user agreement page, and any other click hides the soft keyboard.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.papa.R;
import com.um.util.Config;

class RegisterEmailClickListener implements View.OnClickListener {
	RegisterEmailClickListener(RegisterEmailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.topBackBtn: {
			activity.finish();
			break;
		}
		case R.id.topConfrimBtn: {
			activity.register();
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
			// Both the input service and the focused view are checked; if either is null, nothing
			// is hidden.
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

	final RegisterEmailActivity activity;
}
