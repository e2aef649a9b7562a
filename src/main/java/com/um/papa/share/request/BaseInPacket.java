/*
 * Base response handler for share replies. parseResponse reads a header of int code, int
 * resultCode and a length-prefixed message, and subclasses read their own fields after it the same
 * way. onFinish passes this packet and its token to the listener, and onRequestError forwards
 * network failures with the token but leaves out netErrorCode. Strings are decoded through one
 * static byte array that all packets reuse.
 */
package com.um.papa.share.request;

import android.util.Log;

import com.um.net.ErrorInfo;
import com.um.net.ResponseHandler;
import com.um.papa.download.ShareListener;
import com.um.util.Config;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BaseInPacket implements ResponseHandler {
	/** Log开关 */
	protected static final boolean DEBUG = Config.debugMode;
	/** 请求序列号 */
	protected final int token;
	/** 请求结果的监听器 */
	protected final ShareListener listener;
	protected int code;
	protected int resultCode;
	protected String message;

	public BaseInPacket(ShareListener listener, int token) {
		this.listener = listener;
		this.token = token;
	}

	public int getResultCode() {
		return resultCode;
	}

	protected static String readString(ByteBuffer byteBuffer, String charsetName) {
		// The int prefix is the byte count; zero or negative returns null without consuming more
		// bytes.
		int length = byteBuffer.getInt();
		if (length > 0) {
			// The shared array may be longer than length, so only its first length bytes are read
			// and decoded.
			byte[] requetByte = obtainBuffer(length);
			try {
				byteBuffer.get(requetByte, 0, length);
				String result = new String(requetByte, 0, length, charsetName);
				return result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// An unsupported charset also ends here, after the bytes were already consumed, so the
		// buffer position still moves past the string.
		return null;
	}

	// 共用缓冲区处理
	private static SoftReference cachedBuffer = null;

	/**
	 * 获取一共用byte[]缓冲区
	 * 
	 * @param byteSize
	 *            需要的byte[]最小长度。但实际得到的byte[]长度可能比byteSize大
	 * @return 至少长度为byteSize的byte[]
	 */
	protected static byte[] obtainBuffer(int byteSize) {
		if (DEBUG) {
			Log.i("BaseInPacket", "requet byte size is " + byteSize);
		}
		byte[] result = null;
		SoftReference ref = cachedBuffer;
		if (ref != null) {
			result = (byte[]) ref.get();
		}
		// The array grows only when too small. A cached 64-byte array serves a 5-byte request,
		// while a 100-byte request replaces it.
		if (result == null || result.length < byteSize) {
			result = new byte[byteSize];
			releaseBuffer();
			cachedBuffer = new SoftReference(result);
		}
		return result;
	}

	/**
	 * 释放缓冲区
	 */
	protected static void releaseBuffer() {
		SoftReference ref = cachedBuffer;
		cachedBuffer = null;
		if (ref != null) {
			ref.clear();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		releaseBuffer();
		super.finalize();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void onStream(ByteBuffer byteBuffer, String contentEncoding,
			boolean zipped, long maxLength,
			ErrorInfo info) {

	}

	@Override
	public void onFinish() {
		if (listener != null) {
			listener.onComplete(this, token);
		}
	}

	@Override
	public void onRequestError(int netCode, String errorMessage,
			int netErrorCode, ErrorInfo info) {
		if (listener != null) {
			listener.onRequestError(netCode, errorMessage, info, token);
		}
	}

	@Override
	public void onSuccess(ErrorInfo info) {

	}

	@Override
	public void parseResponse(ByteBuffer byteBuffer, String contentEncoding,
			boolean hasCompressData, boolean isStaticSource, int packet_size,
			ErrorInfo info) {
		((Buffer) byteBuffer).flip();
		code = byteBuffer.getInt();
		resultCode = byteBuffer.getInt();
		message = readString(byteBuffer, contentEncoding);

	}

}
