/*
 * Password-setting request that turns both password inputs into derived values with AccountUtil,
 * using one UMSec instance. It adds a hash that ties the two results together.
 */
package com.um.a.request;

import android.content.Context;

import com.um.account.AccountUtil;
import com.um.sec.UMSec;
import com.um.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;

public class SetPwdRequest extends BaseRequest {
	
	protected final String loginId;
	private final String pwd;
	private final String regPwd;
	
	public SetPwdRequest(String loginId, String pwd, String regPwd) {
		super(1024);
		this.loginId = loginId;
		this.pwd = pwd;
		this.regPwd = regPwd;
	}
	
	@Override
	protected String getPath() {
		return "/acc/setPwd.aspx";
	}
	
	@Override
	public boolean writeBody(OutputStream out, Context ctx) throws IOException {
		put(1, loginId);
		// One UMSec instance is shared by all three derivations in this body.
		UMSec sec = new UMSec();
		put(2, AccountUtil.createLoginPwd(pwd, loginId, sec));
		String b64 = AccountUtil.createRegPwd(regPwd, sec);
		put(3, b64);
		// Field 4 hashes the reg-form of pwd together with the field 3 value, so the server
		// receives both derived passwords and their combined hash.
		put(4, StringUtils.hash(new String[]{AccountUtil.createRegPwd(pwd, sec), b64}));
		write(out);
		return true;
	}
}
