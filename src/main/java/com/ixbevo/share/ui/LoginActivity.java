/*
 * Runs the login screen. A phone and password login queues a LoginRequest on RequestQueue, guarded
 * by the same length rule used elsewhere. A Sina login returns through onActivityResult, which
 * starts an AuthAccountTask and may queue a follow task. onCreate builds the views first, then
 * restoreAccountState fills in a previous login name and registers shareReceiver for the
 * "com.open.share" action. onDestroy unregisters it once.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.share.ShareFactory;
import com.open.share.sina.SinaPlatform;
import com.open.share.task.SingleThreadQueue;
import com.open.share.task.Task;
import com.um.account.UMUserInfo;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.database.UserDao;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.share.login.AuthAccountTask;
import com.um.papa.net.weibo.LoginRequest;
import com.um.util.DateUtils;
import com.um.util.PreferenceUtil;
import com.open.share.util.StringUtils;

import java.util.ArrayList;

/**
 *  登陆
 */
public class LoginActivity extends BaseActivity {
	/** The phone edit. */
	private EditText phoneEdit;
	
	/** The password edit. */
	private EditText passwordEdit;
	
	/** The forget password view. */
	private TextView forgetPasswordView;
	
	/** The create account view. */
	private TextView createAccountView;
	
	/** The login button. */
	TextView loginButton;
	
	/** The choice mode. */
	boolean choiceMode = false;
	
	/** The handler. */
	Handler handler = new Handler();
	

	
	/**
	 * follow.
	 *
	 * @param mediumType the medium type
	 */
	void followShareAccount(int mediumType) {
		// Only medium types 1 and 2 do anything. Each queues a follow task only when its
		// "_isFollow" preference is true, and the default is false.
		if (mediumType == 1) {
			if (PreferenceUtil.getBoolean("openshare_setting_dynamic", "1_isFollow", false)) {
				Bundle dataArgs = new Bundle();
				// The fixed uid is passed to the share task under the key "bundle_key_uid".
				dataArgs.putString("bundle_key_uid", "1234567890");
				Task task = ShareFactory.getInstance().createTask(1, dataArgs, null);
		        SingleThreadQueue.getInstance().enqueue(task);
			}
		} else if (mediumType == 2) {
			if (PreferenceUtil.getBoolean("openshare_setting_dynamic", "2_isFollow", false)) {
				Bundle dataArgs = new Bundle();
				dataArgs.putString("bundle_key_uid", "example_account");
				Task task = ShareFactory.getInstance().createTask(2, dataArgs, null);
		        SingleThreadQueue.getInstance().enqueue(task);
			}
		}
	}
	/**
	 * 请求第三方登录
	 */
	final void requestThirdPartyLogin(int type) {
        showLoading( getString(R.string.waitting));
        // The timestamp is formatted as yyyyMMddHHmmss and passed to the auth task along with a
        // fresh tag from TokenGenerator.
        String currentTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
        int requestTag = TokenGenerator.next();
        AuthAccountTask request = new AuthAccountTask(type, currentTime, requestTag, new LoginSecondResultListener(this));
        RequestQueue.getInstance().enqueue(request);
    }

	// 初始化界面
	/**
	 * Inits the views.
	 */
	private void initViews() {
		LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.act_login, null);
		setContentView(contentView);
		// Background clicks go to the same listener as the buttons.
		contentView.setOnClickListener(clickListener);
		Button backBtn = ((Button) findViewById(R.id.topBackBtn));
		TextView titleView = (TextView) findViewById(R.id.topText);
		titleView.setText(getString(R.string.login_title));
		
		ImageButton sinaWeiboBtn = (ImageButton) findViewById(R.id.act_login_sina);
		sinaWeiboBtn.setOnClickListener(clickListener);
		
		ImageButton tencentWeiboBtn = (ImageButton) findViewById(R.id.act_login_tengxun);
		tencentWeiboBtn.setOnClickListener(clickListener);
		phoneEdit = (EditText) findViewById(R.id.et_login_inputphone);
		passwordEdit = (EditText) findViewById(R.id.et_login_inputpsd);
		// Both fields use a monospace typeface.
		phoneEdit.setTypeface(Typeface.MONOSPACE);
		passwordEdit.setTypeface(Typeface.MONOSPACE);
		loginButton = (TextView) findViewById(R.id.loginBtn);
		createAccountView = (TextView) findViewById(R.id.btn_createaccount);
		forgetPasswordView = (TextView) findViewById(R.id.tv_forgetpsd);
		backBtn.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		createAccountView.setOnClickListener(clickListener);
		forgetPasswordView.setOnClickListener(clickListener);
	}

	// 回显之前登录的账号
	/**
	 * Restore account state.
	 */
	private void restoreAccountState() {
		// An empty "currentID" (the default) skips the prefill entirely.
		String ids = PreferenceUtil.getString("moka", "currentID", "");
		
		if (StringUtils.isNotEmpty(ids)) {
			UserDao dao = new UserDao();
			ArrayList<UMUserInfo> lst = dao.loadAllUsers();
			// Scans from the end of the list and stops at the first user whose last login type is
			// not 6. For example, with types [1, 6], index 1 is skipped and index 0's name is
			// shown.
			for(int i=lst.size()-1;i>-1;i--){
				if (lst.get(i).getLastLoginType()!=6) {
					phoneEdit.setText(lst.get(i).getLastLoginName());
					Editable etext = phoneEdit.getText();
					// Puts the cursor after the prefilled text.
					Selection.setSelection(etext, phoneEdit.getText().length());
					break;
				}
			}
			
		}
		// CHOICE_MODE defaults to false when the launching intent leaves it out.
		choiceMode = getIntent().getBooleanExtra("CHOICE_MODE", false);
		IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.open.share");
        // restoreAccountState runs only from onCreate, so the receiver is registered once, and
        // onDestroy unregisters it.
        registerReceiver(shareReceiver, localFilter);
	}

	/**
	 * 输入完成后点击登录按钮进行登录请求
	 */
	final void doLogin() {
		String phoneNum = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
        // An empty phone is checked first. Then the trimmed password must be 6 to 32 characters
        // before anything is sent.
        if (!StringUtils.isNotEmpty(phoneNum)) {
            showToast(PaPaApp.getInstance().getString(R.string.login_id_NullPrompt),
                    true);
        } else if (!StringUtils.isNotEmpty(password) || password.length() < 6 || password.length() > 32) {
            showToast(PaPaApp.getInstance().getString(R.string.login_pwdTips), true);
        } else {
            // The dialog and the request share PaPaApp.loginRequestId.
            showLoadingDialog(PaPaApp.loginRequestId, this.getString(R.string.waitting));
            LoginRequest lr = new LoginRequest(phoneNum, password, true, true, PaPaApp.loginRequestId, new LoginResultListener(this));
            RequestQueue.getInstance().enqueue(lr);
        }
	}

	
	/** The click listener. */
	private View.OnClickListener clickListener = new LoginClickListener(this);

	/**
	 * Handles the result of the Sina authorization.
	 *
	 * @param requestCode the request code
	 * @param resultCode the result code
	 * @param data the data
	 */
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
                case 1:
                    // Login and follow go ahead only when the Sina helper accepts the result.
                    // Other request codes fall through with no action.
                    if (SinaPlatform.handleAuthorizeResult(requestCode,resultCode,data, this)) {
                        requestThirdPartyLogin(1);
                        followShareAccount(1);
                    }
                    break;
  
        }
    }
	
	/**
	 * Share receiver.
	 */
	private BroadcastReceiver shareReceiver = new LoginShareReceiver(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
		restoreAccountState();
	}
	
	@Override
	protected void onDestroy() {
		
		// Clearing the field after unregistering keeps a second onDestroy pass from unregistering
		// again.
		if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
        super.onDestroy();
	}
	
}
