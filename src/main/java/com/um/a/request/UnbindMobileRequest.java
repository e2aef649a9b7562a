/*
 * Mobile-unbinding request; when the given target is null or empty, it falls back to the phone
 * stored in userInfo.
 */
package com.um.a.request;

import android.text.TextUtils;

import com.um.account.UMUserInfo;

/**
 * 解绑手机
 *
 */
public class UnbindMobileRequest extends AccountRequest {
	
	public UnbindMobileRequest(UMUserInfo userInfo, String target) {
		super(userInfo, target);
		if (TextUtils.isEmpty(target)) {
			this.target = userInfo.getPhone();
		}
	}
	
	@Override
	protected String getPath() {
		return "/ibind/unbindMobile.aspx";
	}
}
