/*
 * Adds onResult, which ResultHandler.onFinish calls with the handler itself so the code and
 * message can be read.
 */
package com.um.a.callback;

import com.um.a.request.ResultHandler;
import com.um.net.ResponseListener;

public interface ResponseCallback extends ResponseListener {
	
	void onResult(ResultHandler resultHandler, int requestCode);
	
}
