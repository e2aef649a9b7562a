/*
 * Result handler for account registration that also reads the new umId from response field 3,
 * after the shared code and message.
 */
package com.um.a.request;

import com.um.a.callback.ResponseCallback;
import com.um.net.ByteParser;
import com.um.net.ErrorInfo;
import com.um.util.CrashHandler;

import java.nio.ByteBuffer;

public class RegResponseHandler extends ResultHandler {
	
	private String umId;
	
	public RegResponseHandler(ResponseCallback callback, int requestCode) {
		super(callback, requestCode);
	}
	
	@Override
	public void parseResponse(ByteBuffer data,
			String cts,
			boolean rnd,
			boolean rndDecryptSuccessful,
			int rid,
			ErrorInfo error) {
		ByteParser parser = new ByteParser();
		parser.parse(data, cts);
		// Any parse exception goes to CrashHandler instead of propagating, so fields not yet read
		// keep their defaults, such as code 0.
		try {
			code = parser.getInt(1);
			message = parser.getString(2);
			umId = parser.getString(3);
		} catch (Exception e) {
			CrashHandler.report(e);
		}
	}
}
