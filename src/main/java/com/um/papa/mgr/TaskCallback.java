/*
 * Callback interface whose single method, onFinished, signals that a task has completed.
 */
package com.um.papa.mgr;

public interface TaskCallback {
    public void onFinished();
}
