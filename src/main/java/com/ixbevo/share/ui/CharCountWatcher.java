/*
 * Keeps the share screen's counter label in step with the text box, showing the current length
 * over 140 after each change.
 */
package com.ixbevo.share.ui;

import android.text.Editable;
import android.text.TextWatcher;

class CharCountWatcher implements TextWatcher {
	final ShareActivity activity;

	CharCountWatcher(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than the changed count, so pasting 25 characters into an
		// empty box shows "25/140".
		int currentLength = activity.contentInput.getText().length();
		String text = currentLength + "/" + 140;
		activity.alertInfo.setText(text);
	}
}
