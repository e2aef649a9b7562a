/*
 * Base for POST requests whose response body is binary. The constructor sets octet-stream,
 * keep-alive, charset and user-agent headers. `onResponse` takes the charset from the Content-Type
 * header and reads the whole entity into a growing `ByteBuffer`, stored in `tag` for
 * `onPostExecute` in subclasses.
 */
package com.um.papa.share.login;

import android.text.TextUtils;

import com.um.papa.diary.ApiRequest;
import com.um.papa.diary.HttpMethod;
import com.um.papa.diary.ResultListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class BufferedHttpTask extends ApiRequest
{
	protected int resultCode;
	protected String resultMsg;
	protected String charset = "utf-8";

	public BufferedHttpTask(int tag, ResultListener resultListener)
	{
		super(tag, resultListener);
		headers.add(new BasicNameValuePair("Content-Type", "application/octet-stream"));
		headers.add(new BasicNameValuePair("Connection", "Keep-Alive"));
		headers.add(new BasicNameValuePair("Charset", "utf-8"));
		headers.add(new BasicNameValuePair("User-Agent",
				System.getProperties().getProperty("http.agent") + "MemoryCamera_Android"));

		method = HttpMethod.POST;
	}

	private String parseCharset(String str)
	{
		// Everything after the first '=' becomes the charset. For example
		// "application/octet-stream; charset=gbk" gives "gbk"; with no '=' or nothing after it,
		// "utf-8" is kept.
		String charset = "utf-8";
		if (!TextUtils.isEmpty(str)) {
			int start = str.indexOf("=");
			if (start >= 0 && str.length() > start + 1) {
				charset = str.substring(start + 1);
			}
		}

		return charset;
	}

	@Override
	protected void onResponse(HttpEntity entity)
	{
		InputStream input = null;
		try {
			if (null != entity.getContentType()) {
				charset = parseCharset(entity.getContentType().getValue());
			}

			input = entity.getContent();
			byte[] buffer = new byte[8192];
			int len;
			ByteBuffer body = null;
			while ((len = input.read(buffer)) != -1) {
				if (isCancelled()) {
					break;
				}

				if (body == null) {
					// The first chunk sizes the buffer at four times its length. Each grow adds
					// four times the new chunk and copies the bytes written so far. Example: an
					// 8192-byte first read gives 32768; once full, the next 8192-byte read gives
					// 65536.
					body = ByteBuffer.allocate(len << 2);
				}
				else if (body.remaining() < len) {
					ByteBuffer tmp = ByteBuffer.allocate(body.capacity() + (len << 2));
					tmp.put(body.array(), 0, body.position());
					body = tmp;
				}
				body.put(buffer, 0, len);
			}
			input.close();
			// The buffer is left positioned after its last byte, so readers must flip it. An empty
			// body leaves `tag` null, and a cancelled read stores only what arrived before
			// cancellation.
			tag = body;
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
