/*
 * Sends one request over HttpURLConnection and reduces the outcome to a status, a charset and an
 * optional body buffer. It then posts a RequestManagerResultRunnable to the main looper unless
 * cancelled was set first. The request supplies the URL, method, timeout, extra connection setup
 * and the POST body. The body is read only for status 200, and any IOException turns the result
 * into status -1 with no data.
 */
package com.um.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.um.papa.diary.HttpMethod;
import com.um.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.concurrent.Future;

/**
 * One request of RequestManager, run on a worker thread: sends it and posts the reply to the
 * main thread.
 */
class RequestManagerTask implements Runnable {

	final int id;

	final ErrorInfo request;

	final ResponseHandler handler;

	final Context context;

	/**
	 * Written from other threads and checked before posting; the result runnable checks it again,
	 * because cancellation can land after the post.
	 */
	volatile boolean cancelled = false;

	volatile Future future;

	RequestManagerTask(int id, ErrorInfo request, ResponseHandler handler, Context context) {
		this.id = id;
		this.request = request;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		// Stays -1 when opening the connection or any later step throws, which the result runnable
		// reports as an error.
		int status = -1;
		String charset = "utf-8";
		ByteBuffer data = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) request.getUrl(context).openConnection();
			boolean post = request.getMethod() == HttpMethod.POST;
			conn.setRequestMethod(post ? "POST" : "GET");
			conn.setConnectTimeout(request.getTimeout());
			conn.setReadTimeout(request.getTimeout());
			// Must be set before the connection opens; only POST writes a body.
			conn.setDoOutput(post);
			request.prepareConnection(conn);
			if (post) {
				OutputStream out = conn.getOutputStream();
				request.writeBody(out, context);
				out.close();
			}
			// Sends the request if that has not happened yet, and blocks until the reply status
			// arrives.
			status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				charset = parseCharset(conn.getContentType());
				data = readAll(conn.getInputStream());
			}
		} catch (IOException e) {
			LogUtils.logVerbose("RequestManager", "request " + id + " failed: " + e);
			// Reset because status may already be 200 when reading the body fails; otherwise a
			// null body would be delivered as onSuccess.
			status = -1;
		} finally {
			// Runs on success and on failure, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (!cancelled) {
			new Handler(Looper.getMainLooper()).post(new RequestManagerResultRunnable(this, status, data, charset));
		}
	}

	/** The text after the first '=' of the content type, else utf-8. */
	private static String parseCharset(String contentType) {
		if (!TextUtils.isEmpty(contentType)) {
			int position = contentType.indexOf('=');
			// "text/html; charset=gbk" gives "gbk"; "text/plain; x=" has nothing after '=', so it
			// falls back to utf-8.
			if (position >= 0 && contentType.length() > position + 1) {
				return contentType.substring(position + 1);
			}
		}
		return "utf-8";
	}

	/** The whole stream in a buffer that is not flipped. */
	private static ByteBuffer readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[0x2000];
		int count;
		while ((count = in.read(chunk)) != -1) {
			out.write(chunk, 0, count);
		}
		in.close();
		byte[] bytes = out.toByteArray();
		// Position ends at the length with no flip, which the handler relies on to read the body
		// length.
		ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
		buffer.put(bytes);
		return buffer;
	}
}
