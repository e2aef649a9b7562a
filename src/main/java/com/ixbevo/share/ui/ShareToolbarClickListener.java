/*
 * Dispatches clicks on the share screen by view id: photo preview, topic insert, location toggle,
 * submit and back. Any other view hides the soft keyboard.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.papa.R;
import com.um.util.FileUtils;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

class ShareToolbarClickListener implements View.OnClickListener {
	final ShareActivity activity;

	ShareToolbarClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_img_photo:
			// The preview opens only when imagePath is set. It is passed to DialogActivity along
			// with the temp directory.
			if (!TextUtils.isEmpty(this.activity.imagePath)) {
				Intent intent = new Intent(activity.getApplicationContext(),
						DialogActivity.class);
				intent.putExtra("ExtraKey_ImgUri", activity.imagePath);
				intent.putExtra("ExtraKey_SavaDir", FileUtils.tmpDir);
				activity.startActivity(intent);
			}
			break;
		case R.id.share_btn_topic:
			this.activity.insertTopic();
			break;
		case R.id.share_btn_location:
			this.activity.toggleLocation();
			// Usage is reported on every tap of the location button.
			UsageReporter.reportUsage(activity.getApplicationContext(),
					ReportType.ReportType_Share_UseCnt, R.string.Share_location, null);
			break;
		case R.id.topConfrimBtn:
			this.activity.submitShare();
			break;
		case R.id.topBackBtn:
			this.activity.finish();
			break;
		default:
			// Taps on any other view hide the keyboard from the focused view's window. If no view
			// has focus, nothing is hidden.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				View curView = this.activity.getCurrentFocus();
				if (curView != null) {
					IBinder binder = curView.getWindowToken();
					// HIDE_NOT_ALWAYS does not hide a keyboard that was forced open.
					imm.hideSoftInputFromWindow(binder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			break;
		}
	}
}
