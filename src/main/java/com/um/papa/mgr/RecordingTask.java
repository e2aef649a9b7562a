/*
 * Records mono 16-bit PCM at 11025 Hz from the microphone and writes the raw samples to path,
 * deleting any existing file first. It loops while running, stops itself after 180 seconds or on a
 * read error, and reports each new whole second. However the loop ends, it closes the stream,
 * stops and releases the recorder, passes the last reported second to onRecordingFinished and
 * removes itself from the manager's list.
 */
package com.um.papa.mgr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.um.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class RecordingTask implements Runnable {

	final RecordingManager owner;

	private String path;
	private volatile boolean running;
	private RecordingListener listener;

	public RecordingTask(RecordingManager owner, String path,
			RecordingListener listener) {
		this.owner = owner;

		// blocking variable
		running = true;

		this.path = path;
		this.listener = listener;
	}

	public void stop() {
		running = false;
	}

	@Override
	public void run() {
		FileUtils.deleteFile(path);

		FileUtils.createFileIfAbsent(path);
		File file = new File(path);
		// The recorder buffer and the read buffer are both three times the platform minimum, and
		// each read asks to fill the whole buffer.
		int bufferSize = AudioRecord.getMinBufferSize(11025,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				11025, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize * 3);
		byte[] buffers = new byte[bufferSize * 3];

		recorder.startRecording();
		// Fires before the output stream is opened, so it is called even if opening fails.
		listener.onRecordingStarted(path);

		long startTime = System.currentTimeMillis();
		// Starts at 0, so the first progress call is for second 1.
		int reportedSeconds = 0;

		OutputStream os = null;
		try {

			os = new FileOutputStream(file);

			while (running) {

				// Elapsed whole seconds of wall-clock time, not of audio read.
				int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);

				// 最长录音180秒
				if (duration > 180) {
					stop();
				}

				// Checking running again skips the read once the time limit or stop has just
				// cleared it; the loop then exits on its next test.
				if (running && duration <= 180) {
					int bufferReadResult = recorder.read(buffers, 0,
							buffers.length);
					// A negative result is an AudioRecord error code and ends the recording.
					if (bufferReadResult < 0) {
						stop();
					} else {
						os.write(buffers, 0, bufferReadResult);
					}
					// Progress is reported only for a new second, so a jump from 3 to 5 during a
					// long read reports 5 only.
					if (duration > reportedSeconds && duration <= 180) {

						reportedSeconds = duration;
						listener.onRecordingProgress(path, reportedSeconds);
					}

				}
			}
		} catch (IOException e) {
			e.printStackTrace();

		} finally {

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				recorder.stop();
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The duration is the last reported second, so a recording stopped at 2.9 s reports 2.
			listener.onRecordingFinished(path, reportedSeconds);

			running = false;

			synchronized (owner.tasks) {

				owner.tasks.remove(this);
			}
		}
	}

}
