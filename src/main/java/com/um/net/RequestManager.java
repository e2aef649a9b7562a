package com.um.net;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on worker threads and hands each reply to its ResponseHandler on the main
 * thread. Every request gets an id for cancel.
 */
public final class RequestManager {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private static final HashMap<Integer, RequestManagerTask> tasks = new HashMap<Integer, RequestManagerTask>();

	private static int nextId = 0;

	/**
	 * Starts request in the background and returns its id.
	 */
	public static int execute(ErrorInfo request, ResponseHandler handler, Context ctx) {
		RequestManagerTask task;
		synchronized (tasks) {
			task = new RequestManagerTask(++nextId, request, handler, ctx);
			tasks.put(task.id, task);
		}
		task.future = executor.submit(task);
		return task.id;
	}

	/** Same as execute. */
	public static int submit(ErrorInfo request, ResponseHandler handler, Context ctx) {
		return execute(request, handler, ctx);
	}

	/**
	 * Cancels a request: its handler gets no more callbacks. mayInterrupt also interrupts a
	 * running transfer. Returns false when the id is unknown or already finished.
	 */
	public static boolean cancel(int requestId, boolean mayInterrupt) {
		RequestManagerTask task;
		synchronized (tasks) {
			task = tasks.remove(requestId);
		}
		if (task == null) {
			return false;
		}
		task.cancelled = true;
		if (task.future != null) {
			task.future.cancel(mayInterrupt);
		}
		return true;
	}

	/** Forgets a finished request; true when it was not cancelled. */
	static boolean finish(int requestId) {
		synchronized (tasks) {
			return tasks.remove(requestId) != null;
		}
	}
}
