package com.um.net;

import android.content.Context;

import com.um.papa.diary.HttpMethod;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One request run by RequestManager: where it goes, how, and what body it sends.
 */
public interface ErrorInfo {

	/** GET or POST. */
	HttpMethod getMethod();

	/** The full URL, query included. */
	URL getUrl(Context ctx) throws MalformedURLException;

	/** Writes the request body; called only for POST. */
	boolean writeBody(OutputStream out, Context ctx) throws IOException;

	/** Connect and read timeout in milliseconds. */
	int getTimeout();

	/** Last chance to set headers before the body is written. */
	void prepareConnection(HttpURLConnection conn);
}
