/*
 * Binds or unbinds a phone number in two steps: first ask for a verification code for the number,
 * then submit the code. The mode follows whether the current account has a phone number. Each step
 * has its own in-flight flag, and bind and unbind each have their own code-request callback. One
 * callback serves code submission in both modes. Two timeout runnables run on handler, and finish
 * removes both.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.a.callback.EmptyCallback;
import com.um.a.callback.RequestStarter;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.util.NetworkUtils;
import com.um.account.AccountUtil;

public class BindPhoneActivity extends BaseActivity {
    EditText phoneEdit;
    Button verifyCodeButton;
    private Button confirmButton;
	EditText verifyCodeEdit;
	/**
	 * The number the last code request was started for.
	 */
	String phoneNumber;
	Handler handler = new Handler();
    boolean submittingPhone = false;
    boolean submittingCode = false;
	boolean bindMode = true;
	{

		// Runs at construction. Any exception leaves bindMode at its default of true.
		try {
			bindMode = TextUtils
					.isEmpty(PaPaApp.getInstance().getCurrentAccount().getPhone());
		} catch (Exception e) {
		}
	}

	private void initViews() {
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout root = (LinearLayout) inflater.inflate(
				R.layout.act_bind_unbind_phone, null);
		setContentView(root);
		root.setOnClickListener(clickListener);

		((TextView) root.findViewById(R.id.topText)).setText(this
				.getString(bindMode ? R.string.bindPhone_bind
						: R.string.bindPhone_nobind));
		((Button) root.findViewById(R.id.topBackBtn)).setOnClickListener(clickListener);
		confirmButton = ((Button) root.findViewById(R.id.topConfrimBtn));
		confirmButton.setOnClickListener(clickListener);
		confirmButton.setText(this.getString(R.string.confirm));

		verifyCodeButton = (Button) root.findViewById(R.id.getVerifycodeBtn);
		verifyCodeButton.setOnClickListener(clickListener);

		phoneEdit = (EditText) root.findViewById(R.id.phoneET);
		// In unbind mode the current number is filled in and the field cannot take focus; unlike
		// the email screen, it is not disabled.
		if (!bindMode) {
			phoneEdit.setText(PaPaApp.getInstance().getCurrentAccount().getPhone());
			phoneEdit.setFocusable(false);
		}
		verifyCodeEdit = (EditText) root.findViewById(R.id.verifyCodeET);
	}

	private EmptyCallback bindCodeCallback = new BindPhoneVerifyCodeCallback(this);
	private EmptyCallback unbindCodeCallback = new BindPhoneGetCodeCallback(this);
	
	final void requestVerifyCode(final String phone) {
		if (!NetworkUtils.isConnected()) {
			showToast(this.getString(R.string.more_detect_internet), true);
			return;
		}
		if (!AccountUtil.isPhone(phone)) {
			showToast(
					getString(R.string.register_phone_phoneNum_invaild), false);
			return;
		}
		// phoneNumber changes only while no code request is pending, so tapping again during a
		// request keeps the number already sent.
		if (!submittingPhone) {
			this.phoneNumber = phone;
		}

		if (!submittingPhone) {
			submittingPhone = true;

			if (bindMode) {
				RequestStarter.startBindMobile(PaPaApp.getInstance().getCurrentAccount(),
						phoneNumber, this, bindCodeCallback, 0);
			} else {
				RequestStarter.startUnbindMobile(PaPaApp.getInstance().getCurrentAccount(),
						phoneNumber, this, unbindCodeCallback, 0);
			}
		}
	}

	private View.OnClickListener clickListener = new BindPhoneClickListener(this);
	private EmptyCallback verifyCallback = new BindPhoneSubmitCallback(this);
	
	final void submitVerifyCode(final String code) {
		if (!NetworkUtils.isConnected()) {
			showToast(this.getString(R.string.more_detect_internet), true);
			return;
		}
		// Checks the number currently in the field, not phoneNumber. The code only has to be
		// non-empty.
		if (!AccountUtil.isPhone(phoneEdit.getText().toString())) {
			showToast(
					getString(R.string.register_phone_phoneNum_invaild), false);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast(this.getString(
					R.string.register_phone_verifycode_invaild), true);
			return;
		}
		if (!submittingCode) {
			submittingCode = true;
			if (bindMode) {
				RequestStarter.startSubmitMobileBindCode(PaPaApp
						.getInstance().getCurrentAccount(), code, this, verifyCallback,
						0);
			} else {
				RequestStarter.startSubmitMobileUnbindCode(PaPaApp
						.getInstance().getCurrentAccount(), code, this, verifyCallback,
						0);
			}
		}
	}

	Runnable sendCodeTimeout = new BindPhoneEnableTask(this);
	
	Runnable verifyTimeout = new BindPhoneFinishTask(this);
	
	
	@Override
	public void finish() {
		handler.removeCallbacks(sendCodeTimeout);
		handler.removeCallbacks(verifyTimeout);
		// Both timeout tasks are removed so neither runs after the screen has closed.
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		initViews();
	}
	
}
