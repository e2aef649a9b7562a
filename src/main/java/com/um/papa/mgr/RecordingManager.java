/*
 * Lazily created singleton that runs one recording at a time. startRecording stops every current
 * RecordingTask and then starts a new one on its own thread, while stopRecording only stops them.
 * Tasks stay in the list, which is the lock for all access, until their own thread removes them.
 * release stops everything and drops the singleton.
 */
package com.um.papa.mgr;

import java.util.LinkedList;

public class RecordingManager {

	private static RecordingManager instance;

	public static RecordingManager getInstance() {

		if (instance == null)
			instance = new RecordingManager();
		return instance;
	}

	public static void release() {

		if (instance != null) {
			synchronized (instance.tasks) {
				for (int i = 0; i < instance.tasks.size(); i++)
					((RecordingTask) instance.tasks.get(i)).stop();
				instance.tasks.clear();
			}

			instance = null;
		}
	}

	private final int maxDurationSeconds = 180;

	LinkedList tasks;

	public RecordingManager() {
		tasks = new LinkedList();
	}

	public void startRecording(String uri, RecordingListener listener) {
		// Old tasks are only signalled to stop, so their threads may still be closing their files
		// while the new task starts.
		synchronized (tasks) {
			if (tasks.size() > 0) {
				for (int i = 0; i < tasks.size(); i++)
					((RecordingTask) tasks.get(i)).stop();
			}

			RecordingTask task = new RecordingTask(this, uri, listener);
			tasks.add(task);

			Thread thread = new Thread(task);
			thread.start();
		}
	}

	public void stopRecording() {
		synchronized (tasks) {
			if (tasks.size() > 0) {
				for (int i = 0; i < tasks.size(); i++)
					((RecordingTask) tasks.get(i)).stop();
			}
		}
	}

}
