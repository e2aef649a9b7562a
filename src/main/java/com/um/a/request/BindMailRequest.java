/*
 * Account request posted to the mail-binding path, with the mail address as the target field.
 */
package com.um.a.request;

import com.um.account.UMUserInfo;

/**
 * 绑定邮箱
 *
 */
public class BindMailRequest extends AccountRequest {
	
	public BindMailRequest(UMUserInfo userInfo, String target) {
		super(userInfo, target);
	}
	
	@Override
	protected String getPath() {
		return "/ibind/bindMail.aspx";
	}
}
