/*
 * Wraps the native encoder as one reference-counted shared instance and runs conversions on a
 * thread pool. The first retainInstance initialises native state, and the Release that brings the
 * count back to zero frees it.
 */
package com.renvania.LameEngine;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UMLameJNI {
	static {
		System.loadLibrary("umvoice");
	}

	private static UMLameJNI instanceJni = null;
	private static int iRetainCount = 0;

	private UMLameJNI() {

	}

	private boolean prepareLame() {
		if (nativeInit() >= 0)
			return true;
		return false;
	}

	/**
	 * If nativeInit returns a negative value, the instance is dropped and null is returned.
	 * Otherwise the first retain sets the count to 1 and each later one adds 1.
	 */
	public static UMLameJNI retainInstance() {
		UMLameJNI result = null;
		if (instanceJni == null || iRetainCount == 0) {
			if (instanceJni == null)
				instanceJni = new UMLameJNI();
			if (instanceJni.prepareLame()) {
				iRetainCount = 1;
				result = instanceJni;
			} else {
				instanceJni = null;
			}
		} else {
			iRetainCount++;
			result = instanceJni;
		}
		return result;
	}

	public void Release() {
		if (iRetainCount > 0) {
			iRetainCount--;
			if (iRetainCount == 0)
				nativeRelease();
		}
	}

	public void Reset() {
		if (iRetainCount > 0)
			nativeReset();
	}
	
	final native int nativeProgressVoice(UMLameParms parms ,byte[] destBuffers);
	private native int nativeInit();
	private native int nativeReset();
	private native int nativeRelease();

	private LinkedBlockingQueue<Runnable> mTaskqueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * With one core thread and an unbounded queue, no extra threads start, so conversions run one
	 * at a time in submission order.
	 */
	private ThreadPoolExecutor mPoolExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, Integer.MAX_VALUE, TimeUnit.SECONDS, mTaskqueue);

	public void dealConvert(Handler handler,int failWhat,int successWhat,UMLameParms parms) {
		mPoolExecutor.execute(new ConvertTask(this, parms, handler, successWhat, failWhat));
	}

}
