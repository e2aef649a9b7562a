/*
 * Runs one download on a pool thread. download() resumes into the request's file, using a Range
 * header that starts at the file's current size, appends each chunk and reports progress in steps
 * of ten points. run() then removes the URL's listeners from manager.pendingListeners under
 * manager.lock and calls onResult unless the task was cancelled. Finally it calls manager.cancel
 * to drop itself from the manager's task list.
 */
package com.um.papa.download;

import android.text.TextUtils;
import android.util.Log;

import com.um.util.FileUtils;
import com.um.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

class DownloadRunnable implements Runnable {

    final DownloadManager manager;
    /**
     * The flag is volatile because cancel sets it on another thread while the read loop checks it.
     */
    private volatile boolean cancelled;
    /**
     * Package-visible so that DownloadManager.cancel can match tasks by URL.
     */
    DownloadRequest request;

    public DownloadRunnable(DownloadManager manager, DownloadRequest request) {
        this.manager = manager;
        this.cancelled = false;
        this.request = request;
    }

    /**
     * 下载文件，成功返回1，失败返回2
     */
    private int download() {
        HttpURLConnection mHttpConn = null;
        try {
            URL mURL = new URL(request.getUrl());
            mHttpConn = (HttpURLConnection) mURL.openConnection();
            // Allows 15 seconds to connect and 15 seconds for each read.
            mHttpConn.setReadTimeout(15000);
            mHttpConn.setConnectTimeout(15000);
            mHttpConn.setDoInput(true);  
            mHttpConn.setRequestMethod("GET");
            mHttpConn.setRequestProperty("Accept", "*/*");
            mHttpConn.setRequestProperty("Connection", "Keep-Alive");
            mHttpConn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + "MemoryCamera_Android");

            int totalReadCount = 0;
            // The resume offset is the size of the file already on disk, or 0 when there is none.
            if (FileUtils.fileExists(request.getFilePath())) {
                totalReadCount = FileUtils.readFileBytes(request.getFilePath()).length;
            }

            // 设置断点续传的请求
            mHttpConn.setRequestProperty("Range", "bytes=" + totalReadCount + "-");
            // 连接服务器
            mHttpConn.connect();
            int responseCode = mHttpConn.getResponseCode();
            
            Log.v("mHttpConn.getResponseCode()" + mHttpConn.getResponseCode(), "---");
            // 200 carries the whole body, and 206 carries the bytes from the requested offset on.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                int fileLength = mHttpConn.getContentLength();
                // A zero or unknown (-1) content length counts as a failure.
                if (fileLength > 0) {
                    // A 200 while part of the file exists means the Range header was ignored and
                    // the whole body is coming. The partial file is deleted so the body is not
                    // appended after it.
                    if (responseCode == HttpURLConnection.HTTP_OK && totalReadCount > 0) {
                        new File(request.getFilePath()).delete();
                        totalReadCount = 0;
                    }
                    long originalFileLength = 0;
                    String range = mHttpConn.getHeaderField("Content-Range");
                    if (!TextUtils.isEmpty(range)) {
                        // For "bytes 1000-4999/5000" the text after "/" gives a total of 5000; a
                        // parse failure leaves the total at 0.
                        String[] rangeStrings = range.split("/");

                        if (rangeStrings.length == 2) {
                            try {
                                originalFileLength = Long.valueOf(rangeStrings[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Without a total from Content-Range, the content length is the total only for
                    // a fresh download. A resumed one keeps 0 and reports no progress.
                    if (originalFileLength == 0) {
                        if (totalReadCount == 0) {
                            originalFileLength = fileLength;
                        }
                    }
                    
                    InputStream is = mHttpConn.getInputStream();
                    int readCount = 0;
                    byte[] buf = new byte[32768];
                    int intUpdateProgress = 0;
                    List listeners = null;
                    // The cancel flag is checked after each read. A cancelled download leaves its
                    // partial file, which a later request for the same path resumes from.
                    while ((readCount = is.read(buf)) != -1 && !isCancelled()) {

                        totalReadCount += readCount;
                        // Each chunk is appended before progress is computed, so the file size
                        // matches totalReadCount.
                        FileUtils.appendBytes(request.getFilePath(), buf, 0, readCount);

                        if (originalFileLength > 0) {
                            LogUtils.logVerbose("readCount:" + readCount + "totalReadCount:" + totalReadCount,
                                    "originalFileLength:" + originalFileLength + "-% is :"
                                            + totalReadCount * 100L / originalFileLength);
                            // Multiplying by 100L keeps the product in long for large files. For
                            // example, 2600 bytes read of 5000 gives 2600 * 100 / 5000 = 52.
                            int percent = (int) (totalReadCount * 100L / originalFileLength);
                            // Progress is reported once it is at least ten points above the last
                            // report, or on reaching 100, so 5, 12, 18, 25 reports only 12 and 25.
                            if ((percent - intUpdateProgress >= 10 || percent == 100)) {

                                // The list is fetched under the manager's lock, but the listeners
                                // are called outside it.
                                synchronized (manager.lock) {
                                    listeners = (List) manager.pendingListeners.get(request.getUrl());
                                }

                                if (!isCancelled())
                                    for (Iterator it = listeners.iterator(); it.hasNext();) {
                                        DownloadListener listener = (DownloadListener) it.next();
                                        listener.onProgress(request.getUrl(), percent);
                                    }
                                intUpdateProgress = percent;
                            }
                        }
                    }
                    is.close();
                }else{
                    return 2;
                }
                // Reached after the stream ends or the loop stops on cancellation.
                return 1;
            }else if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP){
                Log.v("mHttpConn.redirectUrl()" + mHttpConn.getHeaderField("Location"),
                        "---");
                
            }else{
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        } finally {
            if (mHttpConn != null) {
                // Runs on every return path, including the early returns and the exception path.
                mHttpConn.disconnect();
            }
        }
        return 2;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {

        // Blocks this pool thread until the transfer ends, fails or is cancelled.
        int result = download();
        List listeners = null;
        synchronized (manager.lock) {
            // Removing the list frees the URL, so a later enqueue for it starts a new task.
            listeners = (List) manager.pendingListeners.remove(request.getUrl());
        }

        // A cancelled task gets no onResult call.
        if (!isCancelled())
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                DownloadListener listener = (DownloadListener) it.next();
                listener.onResult(request.getUrl(), result);
            }

        // Reuses cancel to drop this finished task from the manager's task list.
        manager.cancel(request.getUrl());

    }

}
