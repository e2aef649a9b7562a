/*
 * Runs one network request on a worker thread: run checks connectivity, then calls the subclass
 * hook onPreExecute, then performWithRetry, then onPostExecute, and skips each step once the
 * request is cancelled. performWithRetry hands the request to HttpExecutor for GET or POST and
 * passes any non-null entity to onResponse. Results collect in a Bundle whose result_code starts
 * at -1 and becomes -2 when there is no network. finish gives the Bundle to the listeners, removes
 * the token from RequestQueue and nulls the request's fields.
 */
package com.um.papa.diary;

import android.os.Bundle;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.util.CrashHandler;
import com.um.util.LogUtils;
import com.um.util.NetworkUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class ApiRequest extends CancellableTask {

	protected HttpMethod method = HttpMethod.GET;

	protected ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>(0);

	protected ArrayList<BasicNameValuePair> queryParams = new ArrayList<BasicNameValuePair>(0);

	protected ArrayList<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>(0);

	protected byte[] body = null;

	protected Object tag = null;

	protected Bundle result = new Bundle();

	protected ArrayList<ResultListener> listeners = new ArrayList<ResultListener>(0);

	/**
	 * Counts attempts over the object's whole lifetime; performWithRetry stops once it reaches 2.
	 */
	protected int retryCount = 0;

	/**
	 * A null listener is ignored, and a listener already in the list is not added a second time.
	 */
	public ApiRequest(int token, ResultListener listener) {
		this.token = token;
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		result.putInt("result_code", -1);
		LogUtils.logVerbose("HttpRunnable", "token is:" + token);
	}

	public abstract String buildUrl() throws MalformedURLException;

	protected abstract void onPreExecute();

	protected abstract void onPostExecute();

	protected void onResponse(HttpEntity entity) {

	}

	private void performWithRetry() {
		// Example: if the first attempt returns null (status other than 200, or an exception),
		// retryCount becomes 1 and a second attempt runs. If that also returns null, the loop ends
		// at 2 and onResponse is never called.
		while (retryCount < 2) { // At most two attempts
			retryCount++;
			HttpEntity entity = null;
			if (this.method == HttpMethod.GET) {
				entity = HttpExecutor.executeGet(this);
			} else if (this.method == HttpMethod.POST) {
				entity = HttpExecutor.executePost(this);
			}

			if (entity != null) {
				this.onResponse(entity);
				break;
			}

		}
	}

	@Override
	public void run() {
		boolean next = false;
		try {

			if (NetworkUtils.isConnected()) {

				if (!this.isCancelled()) {
					this.onPreExecute();
				}

				if (!this.isCancelled()) {
					performWithRetry();
				}

				if (!this.isCancelled()) {
					this.onPostExecute();
				}

				next = true;
			} else {
				next = false;
			}

			if (!next) {
				result.putInt("result_code", -2);
				result.putString("result_msg", PaPaApp.getInstance().getString(R.string.network_exception));
			}

		} catch (Exception e) {
			CrashHandler.report(e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} finally {
			// A cancelled request skips finish, so listeners hear nothing; RequestQueue.cancel has
			// already dropped its entry.
			if (!this.isCancelled()) {
				finish();
			}
		}

	}

	protected void finish() {
		if (this.listeners.size() > 0) {
			boolean handled = false;

			// Every listener gets the same Bundle, and handled ends up holding the last listener's
			// return value.
			for (ResultListener l : this.listeners) {
				handled = l.onResult(this.getToken(), this.result);
			}

			if (!handled) {
				int resultCode = this.result.getInt("result_code");
			}
		}

		// Removing the token from the pending list lets a new request with this token be enqueued,
		// since enqueue rejects tokens that are still pending.
		RequestQueue.getInstance().cancel(this.getToken());

		// After this point headers, params, body and result are null, so the object cannot be run
		// again as is.
		this.body = null;
		this.tag = null;
		this.result = null;
		this.headers = null;
		this.queryParams = null;
		this.formParams = null;
	}

}
