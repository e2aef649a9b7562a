/*
 * Registration request that sends a verification code and the account's registration password.
 * Field 9 then holds the record's flags, or 0 when there is no record, and a present record adds
 * its own further fields to the same body.
 */
package com.um.a.request;

import android.content.Context;

import com.um.account.AccountRecord;
import com.um.account.UMAccount;

import java.io.IOException;
import java.io.OutputStream;

public class PhoneRegV2Request extends BaseRequest {
	
	public final int keyVerifyCode = 1;
	public final int keyRegPwd = 2;
	public final int keyRecord = 9;
	public final int noRecord = 0;
	public final int valueTwo = 2;
	public final int valueFour = 4;
	
	private UMAccount account;
	private String verifyCode;
	private AccountRecord record;
	
	public PhoneRegV2Request(UMAccount account, String verifyCode, AccountRecord record) {
		this.account = account;
		this.verifyCode = verifyCode;
		this.record = record;
	}
	
	@Override
	protected String getPath() {
		return "/acc/phreg2.aspx";
	}
	
	@Override
	public boolean writeBody(OutputStream out, Context ctx) throws IOException {
		put(keyVerifyCode, verifyCode);
		put(keyRegPwd, account.getRegPwd());
		// A null record is allowed; only field 9 with value 0 marks its absence.
		if (record == null) {
			put(keyRecord, noRecord);
		} else {
			put(keyRecord, record.getFlags());
			// writeTo puts its fields into this request, so it must run before write(out) sends
			// the body.
			record.writeTo(this);
		}
		write(out);
		return true;
	}
}
