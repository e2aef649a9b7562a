package com.um.papa.download;

import com.um.net.ErrorInfo;
import com.um.papa.share.request.BaseInPacket;

public class ShareListenerAdapter implements ShareListener {

	@Override
	public void onComplete(BaseInPacket response, int token) {
	}

	public void onCancel(ErrorInfo info, int token) {
	}

	public void onError(int code, String errorMessage, ErrorInfo info,
			int token)
	{
	}

	/**
	 * Hands the request's failure to onError.
	 */
	@Override
	public void onRequestError(int code, String message, ErrorInfo req, int requestId) {
		onError(code, message, req, requestId);
	}

	/**
	 * A request that ended without data counts as cancelled.
	 */
	@Override
	public void onSuccess(ErrorInfo req, int requestId) {
		onCancel(req, requestId);
	}
}
