/*
 * Runnable that plays one url with a MediaPlayer on its own thread. It polls the position every
 * 300 ms and reports each new whole second to the listener until running is cleared, either by
 * stop or by PlaybackCompletionListener. The constructor picks the data source: a path under the
 * storage root is used as is, a resource url becomes a numeric resource id, and any other url
 * becomes a cached file in the given directory. On exit it releases the player, reports that
 * playback finished and removes itself from the owner's list.
 */
package com.um.papa.mgr;

import android.media.MediaPlayer;

import com.um.papa.PaPaApp;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;

/**
 * 播放线程
 * 
 * 
 */
class PlaybackTask implements Runnable {

	final PlaybackQueue owner;

	String url;
	private String dataSource;
	volatile boolean running;
	private PlaybackListener listener;

	public PlaybackTask(PlaybackQueue owner, String path, String url,
			PlaybackListener listener) {
		this.owner = owner;

		// blocking variable
		running = true;

		this.url = url;
		this.listener = listener;
		if (url.startsWith(FileUtils.storageRoot)) {
			dataSource = url;
		} else if (url.startsWith("file:///android_res")) {
			// 资源地址后面是资源id
			dataSource = url.substring("file:///android_res".length() + 1);
		} else {
			// The same url always maps to the same file name, the Md5Utils.md5 value of the url
			// appended to path.
			dataSource = path + Md5Utils.md5(url);
		}
	}

	public void stop() {

		running = false;
	}

	@Override
	public void run() {

		MediaPlayer player = null;
		try {

			if (url.startsWith("file:///android_res")) {
				player = MediaPlayer.create(PaPaApp.getInstance(),
						Integer.valueOf(dataSource));
			} else {
				player = new MediaPlayer();
				player.setDataSource(dataSource);
				player.prepare();
			}

			player.start();
			player.setOnCompletionListener(new PlaybackCompletionListener(this));

			int seconds = -1;
			while (running) {

				if (player != null && listener != null) {

					// Whole seconds played: 2500 ms gives 2. It is reported once
					// per new second.
					int currentSeconds = player.getCurrentPosition() / 1000;
					if (currentSeconds > seconds) {

						seconds = currentSeconds;
						listener.onPlaybackProgress(url, seconds);
					}

					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (player != null)
					player.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs whether playback completed, was stopped or failed during setup.
			listener.onPlaybackFinished(url);
			running = false;

			// Locks the list that PlaybackQueue.play iterates, so this removal never interleaves
			// with its stop loop.
			synchronized (owner.tasks) {

				owner.tasks.remove(this);
			}
		}
	}

}
