/*
 * Key listener for a dialog. Back cancels the update through the activity's checker, resets the
 * progress bar to zero and dismisses the dialog, while Search is swallowed.
 */
package com.ixbevo.share.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MoreActivityDialogKeyListener implements DialogInterface.OnKeyListener {
	MoreActivityDialogKeyListener(MoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(
		DialogInterface dialog, int keyCode, KeyEvent event) {
		if ( KeyEvent.KEYCODE_BACK == keyCode ) {
			activity.updateChecker.cancelUpdate();
			activity.updateProgressBar.setProgress(0);
			dialog.dismiss();
			return true;
		}
		else if ( KeyEvent.KEYCODE_SEARCH == keyCode ) {
			return true;
		}
		
		// Returning false lets the dialog handle any other key in its usual way.
		return false;
	}
	
	final MoreActivity activity;
}
