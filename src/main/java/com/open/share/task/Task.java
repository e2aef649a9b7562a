/*
 * Base runnable holding a unique id from IdGenerator and a volatile cancel flag, so a flag set by
 * TaskQueue.cancel on another thread is seen by the running task.
 */
package com.open.share.task;

import com.open.share.util.IdGenerator;

public abstract class Task implements Runnable {

    private final int id;

    private volatile boolean cancelled;

    public Task() {
        id = IdGenerator.nextId();
        cancelled = false;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getId() {
        return id;
    }

}
