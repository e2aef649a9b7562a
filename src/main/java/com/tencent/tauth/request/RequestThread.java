/*
 * Runs one HTTP request on its own thread: run passes url, action and params to
 * HttpRequester.request and reports the response or the failure to the listener, and each callback
 * receives the caller's tag.
 */
package com.tencent.tauth.request;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;

class RequestThread extends Thread {
	final ApiClient api;
	private final String url;
	private final String action;
	private final Bundle params;
	private final ResponseListener listener;
	private final Object tag;

	RequestThread(ApiClient api, String url, String action, Bundle params, ResponseListener listener,
			Object tag) {
		this.api = api;
		this.url = url;
		this.action = action;
		this.params = params;
		this.listener = listener;
		this.tag = tag;
	}

	@Override
	public void run() {
		try {
			String response = HttpRequester.request(this.url, this.action, this.params);
			this.listener.onComplete(response, this.tag);
		} catch (FileNotFoundException e) {
			this.listener.onFileNotFoundException(e, this.tag);
		} catch (IOException e) {
			this.listener.onIOException(e, this.tag);
		}
	}
}
