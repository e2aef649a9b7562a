/*
 * Runs a password reset by phone on a ViewFlipper whose first page takes the phone number and
 * verification code and whose last page takes the new password. requestVerifyCode starts the code
 * request with phoneCheckCallback. showNextStep saves phone and verifyCode and flips forward.
 * submitNewPassword sends those saved values with the new password through resetCallback.
 * resetPassword then logs in with the saved phone and newPassword. The phoneRequesting and
 * passwordRequesting flags block repeat requests, and finish removes the two handler runnables so
 * neither runs after the activity closes.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.um.a.callback.EmptyCallback;
import com.um.a.callback.RequestStarter;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.diary.RequestQueue;
import com.um.papa.net.weibo.LoginRequest;
import com.um.util.NetworkUtils;
import com.um.account.AccountUtil;

/**
 * Password reset by phone: the flipper's first page takes the phone number and verification code,
 * and its last page takes the new password from passwordEdit.
 */
public class FindPsdPhoneActivity extends BaseActivity {

	ViewFlipper flipper;
	EditText phoneEdit;
	Button verifyCodeButton;
	private Button confirmButton;
	private EditText verifyCodeEdit;
	private EditText passwordEdit;
	/**
	 * Set only from the trimmed field text in requestVerifyCode or showNextStep, and read by the
	 * submit and login requests.
	 */
	private String phone;// 电话号码
	/**
	 * Captured in showNextStep. submitNewPassword depends on showNextStep having run first.
	 */
	private String verifyCode; // 验证码
	/**
	 * Handler the countdown and retry runnables are queued on. finish removes both from it.
	 */
	Handler handler = new Handler();
	/**
	 * Set true when a code request starts. While it stays true, requestVerifyCode sends nothing
	 * more.
	 */
	boolean phoneRequesting = false;
	/**
	 * Same guard for submitNewPassword: while true, further submits send nothing.
	 */
	boolean passwordRequesting = false;
	/**
	 * Kept after a successful submit so resetPassword can log in with it.
	 */
	private String newPassword;
	
	private void initViews() {
		LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.act_findpwd_phone, null);
		setContentView(contentView);
		// Clicks on the empty background go to the same listener as the buttons.
		contentView.setOnClickListener(clickListener);
		((TextView) findViewById(R.id.topText))
				.setText(getString(R.string.findpwd_phone_title));
		((Button) findViewById(R.id.topBackBtn)).setOnClickListener(clickListener);
		confirmButton = ((Button) findViewById(R.id.topConfrimBtn));
		confirmButton.setOnClickListener(clickListener);
		// The confirm button's label switches between "next" and "completed" as the flipper moves
		// between pages.
		confirmButton
				.setText(getString(R.string.register_phone_next));

		flipper = (ViewFlipper) findViewById(R.id.findpwdVF);
		verifyCodeButton = (Button) flipper
				.findViewById(R.id.getVerifycodeBtn);
		verifyCodeButton.setOnClickListener(clickListener);

		phoneEdit = (EditText) flipper.findViewById(R.id.phoneET);
		verifyCodeEdit = (EditText) flipper.findViewById(R.id.verifyCodeET);
		// The new password is read from this field on the last page.
		passwordEdit = (EditText) flipper.findViewById(R.id.mailET);
	}

	/**
	 * Field initializers run at construction, so this listener already exists when onCreate calls
	 * initViews.
	 */
	private View.OnClickListener clickListener = new FindPsdPhoneClickListener(this);

	// 获取验证码 进行手机格式验证
	final void requestVerifyCode() {
		String phoneNumber = phoneEdit.getText().toString().trim();
		// The checks run in order: connectivity, then phone format, then the in-flight guard. Only
		// the last branch sends a request.
		if (!NetworkUtils.isConnected()) {
			showToast(
					getString(R.string.more_detect_internet),
					true);
		} else if (!AccountUtil.isPhone(phoneNumber)) {
			showToast(
					getString(R.string.register_phone_phoneNum_invaild),
					false);
		} else if (!phoneRequesting) {
			phoneRequesting = true;
			phone = phoneNumber;
			// 找回密码手机1
			int requstid = RequestStarter.startFindPwdStep2(phone, this,
					phoneCheckCallback, 0);
			// The request id is recorded in requestIds.
			requestIds.add(requstid);
		}
	}

	// 点击下一步时候 进行邮箱的更换展示
	final void showNextStep() {
		if (!AccountUtil.isPhone(phoneEdit.getText().toString())) {
			showToast(
					getString(R.string.register_phone_phoneNum_invaild),
					false);
		} else if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
			showToast(
					getString(R.string.register_phone_verifycode_invaild),
					true);
		} else {
			phone = phoneEdit.getText().toString().trim();
			verifyCode = verifyCodeEdit.getText().toString().trim();
			// The inputs above are saved on any page, but the flipper only moves forward from the
			// first page.
			if (flipper.getDisplayedChild() == 0) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_left_out));
				flipper.showNext();
				confirmButton
						.setText(getString(R.string.findpwd_phone_completed));
			}
		}
	}

	/**
	 * 把最终邮箱输入完成的时候
	 */
	final void submitNewPassword() {
		if (!NetworkUtils.isConnected()) {
			showToast(
					getString(R.string.more_detect_internet),
					true);
			return;
		}
		String password = passwordEdit.getText().toString().trim();
		// After trimming, passwords of 6 to 32 characters inclusive pass. For example, a length of
		// 5 or 33 shows the tip and returns.
		if (TextUtils.isEmpty(password) || password.length() < 6
				|| password.length() > 32) {
			showToast(getString(R.string.login_pwdTips),
					true);
			return;
		}
		if (!passwordRequesting) {
			passwordRequesting = true;
			newPassword = password;
			// 步骤2得到newPassword
			int requststid = RequestStarter.startSubmitFindPwdCode(phone,
					newPassword, verifyCode, this, resetCallback, 0);
			requestIds.add(requststid);
			// The loading dialog is keyed by the same id as the request it waits on.
			showLoadingDialog(
					requststid,
					getString(R.string.waitting));
		}
	}

	/**
	 * 点击返回上一步
	 */
	final boolean backToPreviousStep() {
		// Only the last page steps back. Returning false lets onKeyDown fall through to the
		// default back handling.
		if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.animation_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.animation_right_out));
			flipper.showPrevious();
			confirmButton
					.setText(getString(R.string.register_phone_next));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 登录请求
	 */
	final void resetPassword() {
		// The dialog and the LoginRequest share PaPaApp.loginRequestId, so one id ties the spinner
		// to the login.
		showLoadingDialog(PaPaApp.loginRequestId,
				getString(R.string.waitting));
		LoginRequest loginRequst = new LoginRequest(phone, newPassword, true,
				true, PaPaApp.loginRequestId, new FindPsdPhoneResultListener(this));
		RequestQueue.getInstance().enqueue(loginRequst);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeated back presses. The press is consumed only when
		// a page was actually flipped back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& backToPreviousStep()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private EmptyCallback phoneCheckCallback = new FindPsdPhoneCodeCallback(this);

	@Override
	public void finish() {
		// Pending runnables are removed before finishing so none of them touches the views
		// afterwards.
		handler.removeCallbacks(countdownTask);
		handler.removeCallbacks(retryTask);
		super.finish();
	}

	Runnable countdownTask = new FindPsdPhoneResendRunnable(this);

	private Runnable retryTask = new FindPsdPhoneCloseRunnable(this);

	private EmptyCallback resetCallback = new FindPsdPhoneResetCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which initViews calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}

}
