/*
 * Final password-recovery request. It sends the login name's type and value, the verification
 * code, and the new password converted by AccountUtil.createRegPwd.
 */
package com.um.a.request;

import android.content.Context;

import com.um.account.AccountUtil;
import com.um.account.UMAccount;

import java.io.IOException;
import java.io.OutputStream;

public class SubmitFindPwdCodeRequest extends BaseRequest {
	
	private UMAccount account;
	private String pwd;
	private String code;
	
	public SubmitFindPwdCodeRequest(String nameValue, String newPwd, String code) {
		account = new UMAccount(nameValue, null);
		this.pwd = newPwd;
		this.code = code;
	}
	
	@Override
	protected String getPath() {
		return "/resetpwd/submitFindPwdCode.aspx";
	}
	
	@Override
	public boolean writeBody(OutputStream out, Context ctx) throws IOException {
		put(1, account.getNameType());
		put(2, account.getLoginValue());
		put(3, code);
		// A null is passed where SetPwdRequest passes a UMSec instance, so the conversion runs
		// without a shared UMSec.
		put(4, AccountUtil.createRegPwd(pwd, null));
		write(out);
		return true;
	}
}
