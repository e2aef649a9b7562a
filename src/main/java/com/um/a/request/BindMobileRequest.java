/*
 * Account request posted to the mobile-binding path, with the mobile number as the target field.
 */
package com.um.a.request;

import com.um.account.UMUserInfo;

/**
 * 绑定手机
 *
 */
public class BindMobileRequest extends AccountRequest {
	
	public BindMobileRequest(UMUserInfo userInfo, String target) {
		super(userInfo, target);
	}
	
	@Override
	protected String getPath() {
		return "/ibind/bindMobile.aspx";
	}
}
