/*
 * Stand-in for the QQ Connect (com.tencent.tauth) SDK callback ResponseListener, outside vendor
 * code. The three callbacks RequestThread calls.
 */
package com.tencent.tauth.request;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface ResponseListener {
	void onComplete(String response, Object tag);

	void onFileNotFoundException(FileNotFoundException e, Object tag);

	void onIOException(IOException e, Object tag);
}
