/*
 * Fills the share text box with its starting text, puts the cursor at the start and shows the same
 * length counter as CharCountWatcher.
 */
package com.ixbevo.share.ui;

import android.text.Selection;

import com.um.papa.R;
import com.um.util.PreferenceUtil;

class ContentInitTask implements Runnable {
	final ShareActivity activity;

	ContentInitTask(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A diary share (shareBean set) gets the fixed resource text; otherwise the text saved
		// under "opentheme" is used, or an empty string if none was saved.
		if (activity.shareBean != null) {
			activity.contentInput
					.setText(R.string.Sounddiary_share_content);
		} else {
			String KEY_STRING_SHARA = "opentheme";
			String defaultValue = "";
			String value = PreferenceUtil.getString("openshare_setting_dynamic",
					KEY_STRING_SHARA, defaultValue);
			activity.contentInput.setText(value);
		}
		// The cursor goes to position 0, so typing begins before the preset text.
		Selection.setSelection(activity.contentInput.getText(), 0);

		int currentLength = activity.contentInput.getText().length();
		String text = currentLength + "/" + 140;
		activity.alertInfo.setText(text);
	}
}
