/*
 * Wires up the version-update dialog once created: stores its progress bar, progress text and
 * cancel button on MoreActivity, starts them at 0 and attaches a MoreUpdateCancelListener;
 * onDialogClick ignores clicks.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.papa.R;
import com.um.ui.DialogListener;

class MoreUpdateDialogCallback implements DialogListener{

	final MoreActivity activity;
	
	MoreUpdateDialogCallback(MoreActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void onDialogCreated(Bundle data) {
		// The views are looked up in updateDialog, so that dialog must already exist with the
		// update layout.
		activity.updateProgressBar = (ProgressBar) activity.updateDialog.findViewById(R.id.versionUpdate_progressBar);
		activity.updateProgressText = (TextView) activity.updateDialog.findViewById(R.id.versionUpdate_showProgress);
		// The button found under versionUpdate_cancel is kept as actionButton; its click cancels
		// the download.
		activity.actionButton = (Button) activity.updateDialog.findViewById(R.id.versionUpdate_cancel);
		activity.updateProgressBar.setProgress(0);
		// Formats more_updateprogress with 0 so the text matches the reset bar.
		activity.updateProgressText.setText(String.format(activity.getString(R.string.more_updateprogress), 0));
		activity.actionButton.setOnClickListener(new MoreUpdateCancelListener(this));
		
	}

	@Override
	public void onDialogClick(View v) {

	}

}
