/*
 * Runs at most one download per URL and shares it among all callers. The first enqueue for a URL
 * stores a listener list and submits a DownloadRunnable to a pool of two threads; a later enqueue
 * for the same URL only adds its listener. The runnable reads and finally removes that list under
 * lock. cancel and cancelAll clear the listeners and flag the tasks so their read loops stop.
 */
package com.um.papa.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static DownloadManager instance;
    /**
     * Guards pendingListeners; DownloadRunnable locks this same object when it reads or removes a
     * URL's listeners.
     */
    final Object lock = new Object();
    /**
     * Maps a URL to its list of DownloadListener. A key is present from enqueue until the runnable
     * finishes or the URL is cancelled.
     */
    HashMap pendingListeners = new HashMap();
    /**
     * At most two downloads run at once, and later tasks wait in the executor's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Object queueLock = new Object();
    private ArrayList tasks = new ArrayList();

    public static DownloadManager getInstance() {
        // A manager whose executor has been shut down is replaced, so enqueue still has a live
        // pool to submit to.
        if (instance == null || (instance != null && instance.executor.isShutdown())) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void enqueue(DownloadRequest request, DownloadListener listener) {
        synchronized (lock) {
            List listeners = (List) pendingListeners.get(request.getUrl());
            if (listeners != null) {
                if (listener != null) {
                    listeners.add(listener);
                }

                // A download for this URL is already pending, so the listener joins it and no
                // second task is started.
                return;
            }

            listeners = new ArrayList();
            if (listener != null) {//只需要有一个空的实例，不需要监听下载完成
                listeners.add(listener);
            }

            // The list is stored before the task is submitted, so the runnable finds it when it
            // reports progress.
            pendingListeners.put(request.getUrl(), listeners);
        }

        DownloadRunnable task = new DownloadRunnable(this, request);
        synchronized (queueLock) {
            tasks.add(task);
        }

        executor.execute(task);

    }

    /**
     * Returns true only when a task for the URL is still in tasks; only the first match is flagged
     * and removed, and its read loop stops at its next chunk.
     */
    public boolean cancel(String urlAddr) {
        synchronized (lock) {
            pendingListeners.remove(urlAddr);
        }

        synchronized (queueLock) {
            Iterator it = tasks.iterator();
            while (it.hasNext()) {
                DownloadRunnable req = (DownloadRunnable) it.next();
                if (urlAddr.equals(req.request.getUrl())) {
                    req.setCancelled(true);
                    it.remove();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Flags and removes every task and always returns true.
     */
    public boolean cancelAll() {
        synchronized (lock) {
            pendingListeners.clear();
        }
        synchronized (queueLock) {
            Iterator it = tasks.iterator();
            while (it.hasNext()) {
                DownloadRunnable req = (DownloadRunnable) it.next();
                req.setCancelled(true);
                it.remove();
            }
            tasks.clear();
        }

        return true;
    }

}
