/*
 * Delivers a request's outcome on the thread it is posted to, but only if
 * RequestManager.finish(task.id) returns true, the task is not cancelled and the handler is still
 * valid. A non-200 status, including -1, goes to onRequestError; an empty body goes to onSuccess;
 * otherwise the handler gets parseResponse and then onFinish.
 */
package com.um.net;

import java.nio.ByteBuffer;

/**
 * Hands the reply of one RequestManagerTask to its ResponseHandler on the main thread.
 */
class RequestManagerResultRunnable implements Runnable {

	final RequestManagerTask task;

	private final int status;

	private final ByteBuffer data;

	private final String charset;

	RequestManagerResultRunnable(RequestManagerTask task, int status, ByteBuffer data, String charset) {
		this.task = task;
		this.status = status;
		this.data = data;
		this.charset = charset;
	}

	@Override
	public void run() {
		// finish is evaluated first, so it runs even for a cancelled task.
		if (!RequestManager.finish(task.id) || task.cancelled || !task.handler.isValid()) {
			return;
		}
		if (status != 200) {
			task.handler.onRequestError(status, null, status, task.request);
		} else if (data == null || data.position() == 0) {
			task.handler.onSuccess(task.request);
		} else {
			// The buffer is not flipped, so position() is the body length; a 120-byte body passes
			// length 120.
			task.handler.parseResponse(data, charset, false, false, data.position(), task.request);
			task.handler.onFinish();
		}
	}
}
