/*
 * Handles taps on the share screen's platform toggles. It flips a per-platform "<code>_isSelected"
 * flag in the "openshare_setting" preferences and refreshes that platform's icon.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.view.View;

import com.open.share.ShareFactory;
import com.um.papa.LoginCallback;
import com.um.papa.PaPaApp;
import com.um.util.PreferenceUtil;

class ShareOptionClickListener implements View.OnClickListener {
	final ShareActivity activity;

	ShareOptionClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String prefs = "openshare_setting";
		int opentype = ((Integer) v.getTag()).intValue();
		// Code 6 is ignored entirely.
		if (opentype == 6) {
			return;
		} else if (opentype == 7) {
			if (PaPaApp.getInstance().getCurrentAccount() == null) {
				String selectedKey = opentype + "_isSelected";
				PreferenceUtil.putBoolean(prefs, selectedKey, true);
				PaPaApp.getInstance().setPendingTarget(new LoginCallback(ShareActivity.class.getName(), null));
				Intent intent = new Intent(this.activity, LoginActivity.class);
				activity.startActivity(intent);
				return;
			}
		} else {
			// Any other code must be authorized first. Until then, a tap only starts authorization
			// and leaves the flag untouched.
			if (!ShareFactory.getInstance().isPlatformAvailable(opentype,
					this.activity)) {
				ShareFactory.getInstance().authorize(opentype, this.activity);
				return;
			}
		}
		// Flips the flag. For example, an absent "2_isSelected" reads as false and is stored as
		// true.
		String selectedKey = opentype + "_isSelected";
		boolean isSelected = PreferenceUtil.getBoolean(prefs, selectedKey, false);
		PreferenceUtil.putBoolean(prefs, selectedKey, !isSelected);
		this.activity.refreshPlatformIcon(opentype);
	}
}
