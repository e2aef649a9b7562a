package com.um.photoengine;

/**
 * Passed to ProcessHandle.process to flush a session; it declares no callbacks.
 */
public interface ProcessCallback {
}
