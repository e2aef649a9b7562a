/*
 * Routes clicks in BindEmailActivity. The top confirm button submits and the top back button
 * finishes the activity. Any other clicked view hides the soft keyboard from whichever view has
 * focus.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.papa.R;

class BindEmailClickListener implements View.OnClickListener {

	final BindEmailActivity activity;
	
	BindEmailClickListener(BindEmailActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topConfrimBtn:
			//submit
			activity.submit();
			break;
		case R.id.topBackBtn:
			activity.finish();
			break;
		default:
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding needs the focused view's window token, so with no input service or no focused
			// view the click does nothing.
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
