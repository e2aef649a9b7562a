package com.um.net;

/**
 * The caller's callback for a request sent through RequestManager.
 */
public interface ResponseListener {

	/** The request failed; message is null unless the server gave one. */
	void onRequestError(int code, String message, ErrorInfo req, int requestId);

	/** The request finished without usable data. */
	void onSuccess(ErrorInfo req, int requestId);
}
