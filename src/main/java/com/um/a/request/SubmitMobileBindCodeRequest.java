/*
 * Account request that posts a mobile-binding verification code, carried as AccountRequest's
 * target in field 3.
 */
package com.um.a.request;

import com.um.account.UMUserInfo;

/**
 * 提交手机绑定验证码
 *
 */
public class SubmitMobileBindCodeRequest extends AccountRequest {
	
	public SubmitMobileBindCodeRequest(UMUserInfo userInfo, String target) {
		super(userInfo, target);
	}
	
	@Override
	protected String getPath() {
		return "/ibind/submitMobileBindCode.aspx";
	}
}
