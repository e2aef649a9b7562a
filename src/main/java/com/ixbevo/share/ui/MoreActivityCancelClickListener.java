/*
 * Dialog listener that cancels the dialog it was built with on any click, whichever view was
 * pressed. Dialog creation needs no setup here.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.view.View;

import com.um.ui.CommonDialog;
import com.um.ui.DialogListener;

class MoreActivityCancelClickListener implements DialogListener {
	MoreActivityCancelClickListener(
		MoreActivity activity, CommonDialog dialog ) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onDialogCreated(Bundle bundle) {
	}

	@Override
	public void onDialogClick(View v) {
		dialog.cancel();
	}

	final MoreActivity activity;
	private final CommonDialog dialog;
}
