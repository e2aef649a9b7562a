/*
 * Keeps a lock-guarded list of pending tasks and leaves how they run to the subclass's startTask.
 * A task is recorded before it starts, so cancel can find it. cancel only sets the flag and drops
 * the entry; the task must check isCancelled itself.
 */
package com.open.share.task;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class TaskQueue {

    protected abstract void startTask(Task task);

    @SuppressWarnings("unchecked")
    private ArrayList tasks = new ArrayList();

    @SuppressWarnings("unchecked")
    public void enqueueAll(ArrayList newTasks) {
        synchronized (tasks)
        {
            for (int i = 0; i < newTasks.size(); ++i)
            {
                final Task task = (Task)newTasks.get(i);
                tasks.add(task);
            }
        }

        for (int i = 0; i < newTasks.size(); ++i)
        {
            startTask((Task) newTasks.get(i));
        }
    }

    /**
     * Matches by id and stops at the first hit; returns false for an unknown id, such as one
     * already delivered.
     */
    public boolean cancel(int reqId) {
        synchronized (tasks) {
            final Iterator it = tasks.iterator();
            while (it.hasNext()) {
                final Task task = (Task) it.next();
                if (task.getId() == reqId) {
                    task.setCancelled(true);
                    it.remove();
                    return true;
                }
            }
        }

        return false;
    }

    public int enqueue(Task task) {
        synchronized (tasks) {
            tasks.add(task);
        }

        startTask(task);

        return task.getId();
    }

}
