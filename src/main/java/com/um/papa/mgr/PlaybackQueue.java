/*
 * Lazily created singleton that runs each playback on its own thread and keeps the live
 * PlaybackTasks in a list; every access to the list synchronizes on that list. play stops all
 * current tasks before it starts a new one, and each task removes itself when its thread ends.
 * release stops every task, clears the list and drops the singleton, so the next getInstance
 * builds a fresh queue.
 */
package com.um.papa.mgr;

import java.util.LinkedList;

/**
 * 单个播放队列，只播放最后一个
 * 
 * 
 */
public class PlaybackQueue {

	private static PlaybackQueue instance;

	public static PlaybackQueue getInstance() {

		if (instance == null)
			instance = new PlaybackQueue();
		return instance;
	}

	public static void release() {

		if (instance != null) {
			synchronized (instance.tasks) {
				for (int i = 0; i < instance.tasks.size(); i++)
					((PlaybackTask) instance.tasks.get(i)).stop();
				instance.tasks.clear();
			}

			instance = null;
		}
	}

	LinkedList tasks;

	public PlaybackQueue() {
		tasks = new LinkedList();
	}

	public void play(String header, String url, PlaybackListener listener) {
		synchronized (tasks) {
			if (tasks.size() > 0) {
				for (int i = 0; i < tasks.size(); i++)
					((PlaybackTask) tasks.get(i)).stop();
				PlaybackTask task = (PlaybackTask) tasks.get(tasks.size() - 1);
				// Stopping happens before this check, so asking again for the url of the last task
				// stops it and starts nothing.
				if (task.url.equals(url))
					return;
			}

			PlaybackTask task = new PlaybackTask(this, header, url, listener);
			tasks.add(task);

			Thread thread = new Thread(task);
			thread.start();
		}
	}
}
