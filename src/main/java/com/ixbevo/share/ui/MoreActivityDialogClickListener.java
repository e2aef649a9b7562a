/*
 * Dialog listener in which only the left button acts. It first shows the activity's version-update
 * dialog and then starts the update through the activity's update checker; other clicks do
 * nothing.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.view.View;

import com.um.papa.R;
import com.um.ui.DialogListener;

class MoreActivityDialogClickListener implements DialogListener {
	MoreActivityDialogClickListener(MoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDialogCreated(Bundle bundle) {
	}

	@Override
	public void onDialogClick(View v) {
		switch ( v.getId() ) {
		case R.id.common_dialog_button_left :
			activity.showVersionUpdateDialog();
			activity.updateChecker.startUpdate();
			break;
			
		default :
			break;
		}
	}

	final MoreActivity activity;
}
