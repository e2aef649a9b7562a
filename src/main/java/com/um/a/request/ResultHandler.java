/*
 * Links the network layer's ResponseHandler to a ResponseCallback. Error and success events are
 * forwarded with the stored request id. parseResponse reads a code from field 1 and a message from
 * field 2. onFinish passes the handler itself to the callback, which reads those values through
 * getCode and getMessage. Subclasses override parseResponse to read more fields.
 */
package com.um.a.request;

import com.um.a.callback.ResponseCallback;
import com.um.net.ByteParser;
import com.um.net.ErrorInfo;
import com.um.net.ResponseHandler;
import com.um.util.CrashHandler;

import java.nio.ByteBuffer;

public class ResultHandler implements ResponseHandler {
	
	/**
	 * Stays 0 when parsing fails before field 1 is read.
	 */
	protected int code = 0;
	protected String message = null;
	
	/**
	 * Must be non-null, since every forwarding method calls it without a check.
	 */
	private ResponseCallback callback;
	private int requestId;
	
	public ResultHandler(ResponseCallback callback, int requestId) {
		this.callback = callback;
		this.requestId = requestId;
	}
	
	@Override
	public boolean isValid() {
		return true;
	}
	
	@Override
	public void onRequestError(int errorType, String msg, int errorCode, ErrorInfo errorInfo) {
		// errorCode is dropped; the callback receives the type, message, info and request id.
		callback.onRequestError(errorType, msg, errorInfo, requestId);
	}
	
	@Override
	public void onSuccess(ErrorInfo errorInfo) {
		callback.onSuccess(errorInfo, requestId);
	}
	
	@Override
	public void onFinish() {
		callback.onResult(this, requestId);
	}
	
	@Override
	public void onStream(ByteBuffer buffer,
			String resultCode,
			boolean hasRnd,
			long filesize,
			ErrorInfo errorInfo) {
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
		try {
			// An exception here skips the message too, leaving it null.
			code = parser.getInt(1);
			message = parser.getString(2);
		} catch (Exception e) {
			CrashHandler.report(e);
		}
	}
	
	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
}
