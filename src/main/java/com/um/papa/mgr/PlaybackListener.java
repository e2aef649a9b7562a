package com.um.papa.mgr;

/**
 * Both callbacks run on the playback worker thread; seconds is whole seconds played.
 */
public interface PlaybackListener {

	/**
	 * 播放状态回调
	 * 
	 * @param url
	 * @param seconds
	 */
	public void onPlaybackProgress(String url, int seconds);

	/**
	 * 播放完成回调
	 * 
	 * @param url
	 */
	public void onPlaybackFinished(String url);
}
