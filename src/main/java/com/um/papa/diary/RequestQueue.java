/*
 * Process-wide holder of a five-thread pool and a list of pending requests keyed by token. enqueue
 * refuses a token that is already pending and returns -1; otherwise it records the request and
 * submits it. cancel and cancelAll set the cancel flag and drop entries, and ApiRequest.finish
 * calls cancel to remove itself when done.
 */
package com.um.papa.diary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestQueue {

	private static RequestQueue instance = null;

	public static RequestQueue getInstance() {

		// A new queue with a fresh pool replaces one whose executor was shut down.
		if (instance == null || (instance != null && instance.executor.isShutdown())) {
			instance = new RequestQueue();
		}

		return instance;
	}

	public static void shutdownInstance() {
		if (instance != null) {
			instance.cancelAll();

			if (!instance.executor.isShutdown()) {
				instance.executor.shutdown();
			}
		}

		instance = null;
	}

	private ArrayList<ApiRequest> pending = new ArrayList<ApiRequest>();

	private final Object lock = new Object();

	private ExecutorService executor = Executors.newFixedThreadPool(5);

	protected void dispatch(ApiRequest req) {
		if (req != null) {
			executor.execute(req);
		}
	}

	/**
	 * enqueue prevents duplicate tokens, so at most one entry matches. The return is false when
	 * the token has already finished or was never enqueued.
	 */
	public boolean cancel(int token) {
		synchronized (lock) {
			boolean r = false;
			Iterator<ApiRequest> iterator = pending.iterator();
			while (iterator.hasNext()) {
				ApiRequest request = iterator.next();
				if (request.getToken() == token) {
					request.setCancelled(true);
					iterator.remove();
					r = true;
					break;
				}
			}

			return r;
		}
	}

	public int enqueue(ApiRequest runnable) {
		synchronized (lock) {
			Iterator<ApiRequest> iterator = pending.iterator();
			while (iterator.hasNext()) {
				ApiRequest request = iterator.next();
				if (request.getToken() == runnable.getToken()) {
					return -1;
				}
			}

			pending.add(runnable);
		}

		// Submitted outside the lock, so the worker may start while other threads enqueue or
		// cancel.
		dispatch(runnable);

		return runnable.getToken();
	}

	public void cancelAll() {
		synchronized (lock) {
			Iterator<ApiRequest> iterator = pending.iterator();
			while (iterator.hasNext()) {
				ApiRequest request = iterator.next();
				request.setCancelled(true);
				iterator.remove();
			}

			pending.clear();
		}
	}

}
