/*
 * Handles keys on the More screen's dialog: Back cancels the update check, resets the progress
 * dialog and dismisses; Search is swallowed; other keys go to the dialog.
 */
package com.ixbevo.share.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MoreDialogKeyListener implements DialogInterface.OnKeyListener {

	final MoreActivity activity;
	
	MoreDialogKeyListener(MoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean stop = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activity.updateChecker.cancelCheck();
			if (activity.progressDialog != null)
				activity.progressDialog.setProgress(0);
			dialog.dismiss();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			stop = false;
		}
		// Returning true consumes the key, so Search does nothing while the dialog is up.
		return stop;
	}

}
