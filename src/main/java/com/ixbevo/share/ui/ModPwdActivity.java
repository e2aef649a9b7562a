/*
 * Changes the current account's password. submitPasswordChange checks connectivity and both
 * fields, then starts one set-password request for the current account's umId with a
 * ModPwdCallback that carries the new password. The submitting flag blocks repeat taps while a
 * request is out, and finish removes the pending timeoutTask from the handler before closing.
 */
package com.ixbevo.share.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.a.callback.EmptyCallback;
import com.um.a.callback.RequestStarter;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.util.NetworkUtils;
import com.open.share.util.StringUtils;

/**
 * 修改密码
 */
public class ModPwdActivity extends BaseActivity {
	
	/** The old and new password edits. */
	private EditText oldPasswordEdit,newPasswordEdit;
	
	/** The handler. */
	Handler handler = new Handler();
	
	/** The submitting. */
	boolean submitting = false;
	
	
	/**
	 * Inits the views.
	 */
	private void initViews() {
		RelativeLayout contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_modpwd, null);
		setContentView(contentView);
		// Background clicks use the same listener as the back and finish buttons.
		contentView.setOnClickListener(clickListener);
		Button backBtn = (Button) contentView.findViewById(R.id.topBackBtn);
		Button finishBtn = (Button) contentView.findViewById(R.id.topConfrimBtn);
		finishBtn.setText(getString(R.string.register_phone_completed));
		TextView titleView = (TextView) findViewById(R.id.topText);
		titleView.setText(getString(R.string.modifyPwd_title));
		oldPasswordEdit = (EditText) contentView.findViewById(R.id.oldPwdET); // 旧密码
		newPasswordEdit = (EditText) contentView.findViewById(R.id.newPwdET); // 新密码
		oldPasswordEdit.setTypeface(Typeface.MONOSPACE);
		newPasswordEdit.setTypeface(Typeface.MONOSPACE);
		backBtn.setOnClickListener(clickListener);
		finishBtn.setOnClickListener(clickListener);
	}
	
	/**
	 * 提交密码验证
	 */
	final void submitPasswordChange() {
		// Both values are read as typed, without trimming, so spaces count toward the length and
		// the equality check.
		String oldPwd = oldPasswordEdit.getText().toString();
		String newPwd = newPasswordEdit.getText().toString();
		// Checks run in order, and only the first failure is shown. For example, an old password
		// of "abc123" with the same new one passes the length check but stops at the
		// "needDifferent" toast.
		if (!NetworkUtils.isConnected()) {
			showToast(
					getString(R.string.more_detect_internet),
					true);
		} else if (!StringUtils.isNotEmpty(oldPwd)) {
			showToast(getString(R.string.modifyPwd_oldpwd_nullHint), false);
		} else if (!StringUtils.isNotEmpty(newPwd)) {
			showToast(getString(R.string.modifyPwd_newpwd_nullHint), false);
		} else if (newPwd.length() < 6 || newPwd.length() > 32) {
			showToast(getString(R.string.modifyPwd_newpwd_requirement), true);
		} else if (oldPwd.equals(newPwd)) {
			showToast(getString(R.string.modifyPwd_pwd_needDifferent), true);
		}else if (!submitting) {
			submitting = true;
			// The callback receives newPwd so the result handler can use it.
			EmptyCallback emptyCallback = new ModPwdCallback(this, newPwd);
			int requestId = RequestStarter.startSetPwd(
					PaPaApp.getInstance().getCurrentAccount().getUmId(), oldPwd, newPwd, this, emptyCallback, 0);
			requestIds.add(requestId);
		}
	}
	
	@Override
	public void finish() {
		// The pending timeout runnable is removed so it cannot run after the activity finishes.
		handler.removeCallbacks(timeoutTask);
		super.finish();
	}
	
	/** The click listener. */
	private View.OnClickListener clickListener =new ModPwdClickListener(this);
	
	/** The timeout task. */
	Runnable timeoutTask = new ModPwdCloseRunnable(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before initViews calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}
}
