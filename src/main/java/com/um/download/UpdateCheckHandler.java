package com.um.download;

import com.um.net.ErrorInfo;
import com.um.net.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Reads the reply of UpdateRequest (SEQ): int version, int resultCode, str message, then on
 * resultCode 0: int versionCode, str package url, str description.
 */
class UpdateCheckHandler implements ResponseHandler {

	final UpdateChecker checker;

	private int resultCode = -1;

	private int versionCode;

	private String url;

	private String description;

	UpdateCheckHandler(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void onRequestError(int errorType, String msg, int errorCode, ErrorInfo req) {
		checker.onChecked(-1, 0, null, null);
	}

	@Override
	public void onSuccess(ErrorInfo req) {
		checker.onChecked(-1, 0, null, null);
	}

	@Override
	public void onFinish() {
		checker.onChecked(resultCode, versionCode, url, description);
	}

	@Override
	public void onStream(ByteBuffer buffer, String charset, boolean zipped, long total, ErrorInfo req) {
	}

	@Override
	public void parseResponse(ByteBuffer data, String charset, boolean zipped, boolean rnd, int length,
			ErrorInfo req) {
		((Buffer) data).flip();
		try {
			data.getInt();
			resultCode = data.getInt();
			readString(data, charset);
			if (resultCode == 0) {
				versionCode = data.getInt();
				url = readString(data, charset);
				description = readString(data, charset);
			}
		} catch (Exception e) {
			resultCode = -1;
		}
	}

	/** An int32 length and that many bytes; null when the length is 0 or less. */
	private static String readString(ByteBuffer data, String charset) throws UnsupportedEncodingException {
		int length = data.getInt();
		if (length <= 0) {
			return null;
		}
		byte[] bytes = new byte[length];
		data.get(bytes);
		return new String(bytes, charset);
	}
}
