/*
 * Result handler for the second phone registration step. After the common code and message, it
 * reads a umId from field 3 and a ticket from field 4.
 */
package com.um.a.request;

import com.um.a.callback.ResponseCallback;
import com.um.net.ByteParser;
import com.um.net.ErrorInfo;
import com.um.util.CrashHandler;

import java.nio.ByteBuffer;

public class PhoneRegResponseHandler extends ResultHandler {
	
	private String umId;
	private String ticket;
	private final int umIdKey = 3;
	private final int ticketKey = 4;
	
	public PhoneRegResponseHandler(ResponseCallback callback, int reqCode) {
		super(callback, reqCode);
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
		// A parse failure is reported to CrashHandler rather than thrown. Fields read before it
		// keep their new values, and later ones keep their old values, so code stays 0 if field 1
		// fails.
		try {
			code = parser.getInt(1);
			message = parser.getString(2);
			umId = parser.getString(umIdKey);
			ticket = parser.getString(ticketKey);
		} catch (Exception e) {
			CrashHandler.report(e);
		}
	}
}
