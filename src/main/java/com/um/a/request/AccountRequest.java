/*
 * Base request for bind, unbind and code-submission calls. Its body carries the user's umId, login
 * password and a target string as fields 1, 2 and 3, so subclasses supply only the path.
 */
package com.um.a.request;

import android.content.Context;

import com.um.account.UMUserInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 绑定手机、邮箱或注销等操作通用的基本请求类
 *
 */
public class AccountRequest extends BaseRequest {
	
	protected UMUserInfo userInfo;
	protected String target;
	
	protected AccountRequest(UMUserInfo userInfo, String target) {
		super(512);
		this.userInfo = userInfo;
		this.target = target;
	}
	
	@Override
	protected String getPath() {
		// Null path here; each subclass shown overrides getPath to give its own endpoint.
		return null;
	}
	
	@Override
	public boolean writeBody(OutputStream out, Context ctx) throws IOException {
		put(1, userInfo.getUmId());
		put(2, userInfo.getLoginPsd());
		put(3, target);
		write(out);
		return true;
	}
}
