/*
 * Receives a request's token and result Bundle from ApiRequest.finish, on the worker thread.
 */
package com.um.papa.diary;

import android.os.Bundle;

public interface ResultListener {
	public boolean onResult(int token, Bundle result);
}
