/*
 * Handles clicks on the email recovery screen by view id: back closes it, confirm calls submit(),
 * and any other clicked view hides the soft keyboard.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.papa.R;

class FindPsdEmailClickListener implements View.OnClickListener {
	
	final FindPsdEmailActivity activity;
	
	FindPsdEmailClickListener(FindPsdEmailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.topConfrimBtn:
			activity.submit();
			break;
		default:
			// Nothing is hidden when the input service or the focused view is null.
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
