/*
 * Wires the two buttons of the account photo dialog once the dialog is created. Both buttons share
 * one PhotoOptionClickListener, which starts the camera or gallery flow on the owning
 * AccountMgrActivity and dismisses the dialog. Clicks that reach onDialogClick are ignored.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.um.papa.R;
import com.um.ui.CommonDialog;
import com.um.ui.DialogListener;

class AccountPhotoDialogListener implements DialogListener{
	
	final AccountMgrActivity activity;
	private final CommonDialog dialog;
	
	AccountPhotoDialogListener(AccountMgrActivity _activity,CommonDialog _dialog){
		activity = _activity;
		dialog = _dialog;
	}

	@Override
	public void onDialogCreated(Bundle bundle) {
		Button takePhotoBtn = (Button) dialog.findViewById(R.id.luck_takephoto);
		Button selectPhotoBtn = (Button) dialog.findViewById(R.id.luck_choicePic_fromSystem);
		// One listener serves both buttons and tells them apart by view id.
		PhotoOptionClickListener clickListener = new PhotoOptionClickListener(this,dialog);
		takePhotoBtn.setOnClickListener(clickListener);
		selectPhotoBtn.setOnClickListener(clickListener);
		
	}

	@Override
	public void onDialogClick(View v) {
		
	}

}
