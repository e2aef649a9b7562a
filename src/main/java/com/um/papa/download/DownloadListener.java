/*
 * Defines the callbacks a download uses to report progress percentages and one final result.
 */
package com.um.papa.download;

/**
 * DownloadRunnable只能有一个onResult，多个onProgress调用
 */
public interface DownloadListener {

    public void onProgress(String url, int percent);

    public void onResult(String url, int result);

}
