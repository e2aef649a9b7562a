/*
 * Runs tasks on a lazily created singleton backed by a one-thread pool, so enqueued tasks execute
 * one at a time in submission order while TaskQueue tracks them for cancellation.
 */
package com.open.share.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadQueue extends TaskQueue {
    

    private static SingleThreadQueue instance = null;

    
    /**
     * Builds a new instance when none exists or the old pool was shut down; a replacement starts
     * with an empty task list.
     */
    public static SingleThreadQueue getInstance() {
        if (instance == null) {
            instance = new SingleThreadQueue();
        }else if(instance != null){
            if(instance.executor.isShutdown()) {
                instance = new SingleThreadQueue();
            }
        }

        return instance;
    }

    private ExecutorService executor = Executors.newFixedThreadPool(1);

    @Override
    protected void startTask(Task task) {
        if (task != null) {
            executor.execute(task);
        }
    }

}
