/*
 * Writes a single crash entry to the crash log file on a separate thread, for CrashHandler's
 * uncaught path, which waits on it only for a bounded time.
 */
package com.um.util;

import android.os.Looper;

class CrashLogThread extends Thread {
    private final String message;
    private final String className;
    private final StackTraceElement[] stackTrace;
    final CrashHandler handler;

    CrashLogThread(CrashHandler handler, String message, String className, StackTraceElement[] stackTrace) {
        super();
        this.handler = handler;
        this.message = message;
        this.className = className;
        this.stackTrace = stackTrace;
    }

    @Override
    public void run() {
        // Looper.loop blocks after the write, so this thread does not finish on its own. That is
        // why the caller's join has a timeout.
        Looper.prepare();
        CrashHandler.writeCrashLog(FileUtils.trashExceptionFile, message, className, stackTrace);
        Looper.loop();
    }

}
