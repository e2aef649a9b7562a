/*
 * Lazily creates one engine that owns a queue of Runnables, drained by a single WorkerThread
 * started in the constructor. The create methods build an EffectRenderer either for a UI Handler
 * and bitmap or for a ResultListener, and each one counts as an active task. finishTask decrements
 * that count and detaches the renderer, so it must receive a handle made here, or the cast throws.
 */
package com.um.photoengine;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskEngine {

    private static TaskEngine instance;

    private int activeTasks = 0;
    LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();
    private WorkerThread worker = new WorkerThread(this);
    /**
     * The worker keeps looping while this is nonzero.
     */
    int running = 1;

    private TaskEngine() {
        worker.start();

    }

    public static TaskEngine getInstance() {
        if (instance == null) {
            instance = new TaskEngine();
        }
        return instance;

    }

    public ProcessHandle createBitmapTask(Handler uihandler, Bitmap bmp){
        activeTasks++;
        EffectRenderer task = new EffectRenderer(this, uihandler, null, bmp);
        return task;
    }

    public ProcessHandle createCallbackTask(ResultListener rlst) {
        activeTasks++;
        EffectRenderer task = new EffectRenderer(this, null, rlst, null);
        return task;
    }

    public void finishTask(ProcessHandle t){
        activeTasks--;
        EffectRenderer task = (EffectRenderer)t;
        task.detach();
    }

}
