/*
 * Password-recovery request whose body carries the login name's type and value, as split by
 * UMAccount, plus a mode number. RequestStarter sends mode 1 or 2 for the two steps.
 */
package com.um.a.request;

import android.content.Context;

import com.um.account.UMAccount;

import java.io.IOException;
import java.io.OutputStream;

public class FindPwdRequest extends BaseRequest {
	
	private UMAccount account;
	protected int mode;
	
	public FindPwdRequest(String account, int mode) {
		super(256);
		// A null password, since only the name-derived fields go into the body.
		this.account = new UMAccount(account, null);
		this.mode = mode;
	}
	
	@Override
	protected String getPath() {
		return "/resetpwd/findPwd.aspx";
	}
	
	@Override
	public boolean writeBody(OutputStream out, Context ctx) throws IOException {
		put(1, account.getNameType());
		put(2, account.getLoginValue());
		put(3, mode);
		write(out);
		return true;
	}
}
