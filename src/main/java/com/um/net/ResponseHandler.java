package com.um.net;

import java.nio.ByteBuffer;

/**
 * Parses the reply of one request. RequestManager calls it on the main thread.
 */
public interface ResponseHandler {

	/** False drops the reply without any callback. */
	boolean isValid();

	/** The request failed: no connection, an exception or a status other than 200. */
	void onRequestError(int errorType, String msg, int errorCode, ErrorInfo req);

	/** The request finished with an empty body. */
	void onSuccess(ErrorInfo req);

	/** Called after parseResponse. */
	void onFinish();

	/** Part of a streamed reply. */
	void onStream(ByteBuffer buffer, String charset, boolean zipped, long total, ErrorInfo req);

	/** The whole body, not flipped (position = length). */
	void parseResponse(ByteBuffer data, String charset, boolean zipped, boolean rnd, int length, ErrorInfo req);
}
