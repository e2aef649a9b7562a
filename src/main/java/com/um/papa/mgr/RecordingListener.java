/*
 * Callbacks from RecordingTask's thread for the start, for each new whole second and for the end
 * of a recording, each given the file path.
 */
package com.um.papa.mgr;

public interface RecordingListener {

    public void onRecordingStarted(String uri);

    public void onRecordingFinished(String uri, int durationSeconds);

    public void onRecordingProgress(String uri, int durationSeconds);

}
