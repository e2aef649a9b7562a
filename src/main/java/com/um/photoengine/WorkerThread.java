/*
 * Runs queued tasks one at a time on this thread, in the order they were taken from the queue.
 */
package com.um.photoengine;

class WorkerThread extends java.lang.Thread {
    final TaskEngine engine;

    WorkerThread(TaskEngine obj) {
        super();
        engine = obj;
    }

    @Override
    public void run() {
        while (engine.running != 0) {
            Runnable taskr = null;
            try {
                taskr = (Runnable)engine.taskQueue.take();
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            if (taskr != null) {
                taskr.run();
            }
        }
    }

}
