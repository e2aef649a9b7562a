/*
 * Base class for the binary POST requests in this package. The constructor sets fixed headers and
 * the POST method. onResponse reads the whole response body into a growing ByteBuffer and leaves
 * it in the inherited tag field, and the subclasses read that buffer back in onPostExecute. The
 * charset found in the Content-Type header is kept in charset for those subclasses, and readString
 * decodes one length-prefixed string from a buffer.
 */
package com.um.papa.net.weibo;

import android.text.TextUtils;

import com.um.papa.diary.ApiRequest;
import com.um.papa.diary.HttpMethod;
import com.um.papa.diary.ResultListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequest extends ApiRequest {
	/** 协议版本号 */
	protected int protocolVersion;

	/** 结果代码 */
	protected int resultCode;

	/** 服务器返回的信息 */
	protected String resultMsg;

	/** 内容编码格式 */
	protected String charset = "utf-8";

	public BaseRequest(int tag, ResultListener resultListener) {
		super(tag, resultListener);

		headers.add(new BasicNameValuePair("Content-Type",
				"application/octet-stream"));
		headers.add(new BasicNameValuePair("Connection", "Keep-Alive"));
		headers.add(new BasicNameValuePair("Charset", "utf-8"));
		headers.add(new BasicNameValuePair("User-Agent", System.getProperties()
				.getProperty("http.agent") + "MemoryCamera_Android"));

		method = HttpMethod.POST;
	}

	@Override
	protected void onResponse(HttpEntity entity) {
		InputStream inputStream = null;

		try {
			Header contentType = entity.getContentType();
			if (contentType != null) {
				// The default is replaced only when a Content-Type header is present; parseCharset
				// decides how its value is cut.
				charset = parseCharset(contentType.getValue());
			}

			inputStream = entity.getContent();

			int len = 0;
			len = 0x2000;
			byte[] data = new byte[len];
			int count = -1;

			ByteBuffer buffer = null;
			while ((count = inputStream.read(data)) != -1) {
				if (isCancelled()) {
					break;
				}

				if (buffer == null) {
					// The first chunk sets the capacity to four times its length, so a first read
					// of 8192 bytes gives 32768.
					buffer = ByteBuffer.allocate(count << 2);
				} else if (buffer.remaining() < count) {
					ByteBuffer newBuffer;

					// When the next chunk doesn't fit, capacity grows by four times that chunk and
					// the bytes so far are copied over; a full 32768 buffer followed by 8192 more
					// bytes becomes 65536.
					int newCapacity = buffer.capacity() + (count << 2);
					newBuffer = ByteBuffer.allocate(newCapacity);
					newBuffer.put(buffer.array(), 0, buffer.position());
					buffer = newBuffer;

				}

				buffer.put(data, 0, count);
			}

			inputStream.close();

			// The position is left at the end of the data, not flipped. An empty body leaves
			// buffer null, so tag becomes null and the subclasses' instanceof checks skip parsing.
			// A cancel keeps the bytes read so far.
			tag = buffer;
		} catch (IllegalStateException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns whatever follows the first '=', so "text/plain; charset=gbk" gives "gbk"; with no
	 * '=', or nothing after it, the result is utf-8.
	 */
	private String parseCharset(String s) {
		String charset = "utf-8";
		if (!TextUtils.isEmpty(s)) {
			int position = -1;
			position = s.indexOf("=");
			if (position >= 0 && s.length() > position + 1)
				charset = s.substring(position + 1);
		}
		return charset;
	}

	/**
	 * Reads a 4-byte big-endian length, then that many bytes. A length of 0 or less returns null
	 * after consuming only the length, and an unsupported charset returns null after the bytes are
	 * consumed.
	 */
	static String readString(ByteBuffer byteBuffer, String charset) {
		int len = byteBuffer.getInt();
		String result = null;
		if (len > 0) {
			byte[] charBuffer = new byte[len];
			try {
				byteBuffer.get(charBuffer, 0, len);
				result = new String(charBuffer, 0, len, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
