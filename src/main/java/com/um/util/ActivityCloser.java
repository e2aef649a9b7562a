/*
 * Dialog listener that finishes the given activity when the dialog is clicked; dialog creation
 * does nothing.
 */
package com.um.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.um.ui.DialogListener;

class ActivityCloser implements DialogListener{

	private final Activity activity;
	
	ActivityCloser(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDialogCreated(Bundle arguments) {

	}

	@Override
	public void onDialogClick(View view) {
		activity.finish();
	}

}
