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
		ConvertResult dResult = new ConvertResult();
		dResult.sourceBuffers = parms.SourceBuffers;
		dResult.sourceFilePath = parms.SourceFilePath;
		dResult.targetFilePath = parms.TargetFilePath;

		int nRe = 0;
		if (parms.SourceBuffers != null) {
			// The destination buffer takes the source length as capacity, so 4096 source bytes
			// give 4096 bytes of output room.
			ByteArrayBuffer dTagBuff = new ByteArrayBuffer(parms.SourceBuffers.length);
			if ((nRe = jni.nativeProgressVoice(parms, dTagBuff.buffer())) >= 0) {
				dResult.targetBuffers = Arrays.copyOf(dTagBuff.buffer(), nRe);
			}
		} else {
			nRe = jni.nativeProgressVoice(parms, null);
		}

		// Only a positive count is success; zero or negative sends failWhat, with the result still
		// attached.
		int nDealWhat = nRe > 0 ? successWhat : failWhat;
		Message.obtain(handler, nDealWhat, dResult).sendToTarget();
	}
}
