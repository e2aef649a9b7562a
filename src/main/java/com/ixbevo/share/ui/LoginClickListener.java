/*
 * Routes clicks on the login screen by view id to closing it, opening password recovery or account
 * creation, starting third-party authorization through ShareFactory, or LoginActivity.doLogin();
 * clicks on any other view hide the soft keyboard.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.open.share.ShareFactory;
import com.um.papa.R;

class LoginClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginClickListener(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
			switch (v.getId()) {
			case R.id.topBackBtn:
				activity.finish();
				break;
			case R.id.tv_forgetpsd:
				// 忘记密码			
				activity.startActivity(new Intent(activity, FindPsdChoiceActivity.class));
				break;
			case R.id.act_login_sina:
				// 登录新浪微博
				ShareFactory.getInstance().authorize(1, activity);
				break;
			case R.id.act_login_tengxun:
				// 登录腾讯微博
				ShareFactory.getInstance().authorize(2, activity);
				break;
			case R.id.loginBtn:
				// 登录
				activity.doLogin();
				break;
			case R.id.btn_createaccount:
				// 创建新帐号
				Intent intent = new Intent(activity,RegisterChoiceActivity.class);
				activity.startActivity(intent);
				break;
			default:
					// Tapping outside the handled views closes the keyboard via the focused view's
					// window token; it is skipped when the service or focused view is null.
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						View v2 = activity.getCurrentFocus();
						if (v2 != null) {
							imm.hideSoftInputFromWindow(v2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}

					}

					break;
			}

	}

}
