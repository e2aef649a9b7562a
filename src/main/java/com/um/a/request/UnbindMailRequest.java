/*
 * Mail-unbinding request; when the given target is null or empty, it falls back to the email
 * stored in userInfo.
 */
package com.um.a.request;

import android.text.TextUtils;

import com.um.account.UMUserInfo;

/**
 * 解绑邮箱
 *
 */
public class UnbindMailRequest extends AccountRequest {
	
	public UnbindMailRequest(UMUserInfo userInfo, String target) {
		super(userInfo, target);
		if (TextUtils.isEmpty(target)) {
			this.target = userInfo.getEmail();
		}
	}
	
	@Override
	protected String getPath() {
		return "/ibind/unbindMail.aspx";
	}
}
