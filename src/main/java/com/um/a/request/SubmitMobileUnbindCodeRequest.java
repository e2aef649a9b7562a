/*
 * Account request that confirms mobile unbinding by posting a verification code as
 * AccountRequest's target in field 3.
 */
package com.um.a.request;

import com.um.account.UMUserInfo;

/**
 * 手机解绑确认
 *
 */
public class SubmitMobileUnbindCodeRequest extends AccountRequest {
	
	public SubmitMobileUnbindCodeRequest(UMUserInfo userInfo, String target) {
		super(userInfo, target);
	}
	
	@Override
	protected String getPath() {
		return "/ibind/submitMobileUnbindCode.aspx";
	}
}
