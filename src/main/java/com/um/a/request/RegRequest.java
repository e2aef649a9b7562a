/*
 * Registration request with name type, login value and registration password in fields 1 to 3.
 * Field 9 holds the record flags, or 0 without a record, and a present record adds the fields it
 * writes.
 */
package com.um.a.request;

import android.content.Context;

import com.um.account.AccountRecord;
import com.um.account.UMAccount;

import java.io.IOException;
import java.io.OutputStream;

public class RegRequest extends BaseRequest {
	
	protected UMAccount account;
	
	public RegRequest(UMAccount account) {
		this.account = account;
	}
	
	@Override
	protected String getPath() {
		return "/acc/reg.aspx";
	}
	
	@Override
	public boolean writeBody(OutputStream out, Context ctx) throws IOException {
		put(1, account.getNameType());
		put(2, account.getLoginValue());
		put(3, account.getRegPwd());
		
		AccountRecord record = account.getRecord();
		if (record == null) {
			put(9, 0);
		} else {
			put(9, record.getFlags());
			// Record fields are added before write(out), so they are part of the sent body.
			record.writeTo(this);
		}
		write(out);
		return true;
	}
}
