/*
 * A do-nothing ResponseCallback: all three methods ignore their arguments, so it fits callers that
 * must pass a callback but need no result.
 */
package com.um.a.callback;

import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;

public class EmptyCallback implements ResponseCallback {
	@Override
	public void onSuccess(ErrorInfo err, int requestCode) {
	}
	
	@Override
	public void onRequestError(int resultCode, String message, ErrorInfo err, int requestCode) {
	}
	
	@Override
	public void onResult(ResultHandler resultHandler, int requestCode) {
	}
}
