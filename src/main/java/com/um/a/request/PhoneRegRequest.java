/*
 * Phone registration request that sends a type number under key 1 and a phone number under key 2,
 * with no password.
 */
package com.um.a.request;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

public class PhoneRegRequest extends BaseRequest {
	
	/**
	 * RequestStarter passes type 1 for this key.
	 */
	private final int typeKey = 1;
	private final int phoneKey = 2;
	
	private int type;
	private String phone;
	
	public PhoneRegRequest(int type, String phone) {
		this.type = type;
		this.phone = phone;
	}
	
	@Override
	protected String getPath() {
		return "/acc/phreg.aspx";
	}
	
	@Override
	public boolean writeBody(OutputStream out, Context ctx) throws IOException {
		put(typeKey, type);
		put(phoneKey, phone);
		write(out);
		return true;
	}
}
