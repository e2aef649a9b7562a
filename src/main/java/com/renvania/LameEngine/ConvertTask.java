/*
 * Runs one native conversion on a pool thread, then posts a ConvertResult to the handler. The
 * success or fail message code is chosen from the native return value.
 */
package com.renvania.LameEngine;

import android.os.Handler;
import android.os.Message;

import org.apache.http.util.ByteArrayBuffer;

import java.util.Arrays;

class ConvertTask implements Runnable {
	final UMLameJNI jni;
	private final Handler handler;
	private final int successWhat;
	private final int failWhat;
	private final UMLameParms parms;

	ConvertTask(UMLameJNI jni, UMLameParms parms, Handler handler, int successWhat, int failWhat) {
		this.jni = jni;
		this.parms = parms;
		this.handler = handler;
		this.successWhat = successWhat;
		this.failWhat = failWhat;
	}

	@Override
	public void run() {
		ConvertResult result = new ConvertResult();
		result.sourceBuffers = parms.SourceBuffers;
		result.sourceFilePath = parms.SourceFilePath;
		result.targetFilePath = parms.TargetFilePath;

		int count = 0;
		if (parms.SourceBuffers != null) {
			ByteArrayBuffer targetBuffer = new ByteArrayBuffer(parms.SourceBuffers.length);
			// The output array is as long as the input; a non-negative return is the byte count,
			// and the copy trims the array to it.
			if ((count = jni.nativeProgressVoice(parms, targetBuffer.buffer())) >= 0) {
				result.targetBuffers = Arrays.copyOf(targetBuffer.buffer(), count);
			}
		} else {
			count = jni.nativeProgressVoice(parms, null);
		}

		// Only a positive count sends successWhat; zero or negative sends failWhat with the same
		// result.
		int what = count > 0 ? successWhat : failWhat;
		Message.obtain(handler, what, result).sendToTarget();
	}
}
