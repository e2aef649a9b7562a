/*
 * Records exceptions to log files on the device. When installed as an uncaught-exception handler,
 * it writes each crash through a short-lived helper thread and then passes the exception on to the
 * handler that was in place before. The static report methods log caught exceptions to a separate
 * file on the calling thread. Both paths share writeCrashLog, which appends one delimited,
 * timestamped block per exception. The bits in logLevel decide which paths run.
 */
package com.um.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 2: log uncaught exceptions, 4: also log reported exceptions
     */
    private static final int logLevel = (Config.traceEnabled ? 2 : 0) | (Config.fileLogEnabled ? 4 : 0);
    private Thread.UncaughtExceptionHandler defaultHandler;

    /** Keeps the handler in place before this one, so an uncaught exception still reaches it after logging. */
    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Passes a null description, so the exception's own message is logged instead.
     */
    public static void report(Exception ex) {
        CrashHandler.report(ex, null);
    }

    public static void report(Exception ex, String desc) {
        // This is a numeric test, not a bit test: with both flags on, logLevel is 6 and logging
        // goes ahead; with only tracing on, it is 2 and nothing is written.
        if (logLevel < 4) {
            return;
        }
        ex.printStackTrace();
        try {
            // Reported exceptions go to their own file, apart from the file used for uncaught
            // crashes.
            writeCrashLog(FileUtils.normalExceptionFile, desc == null ? ex.getMessage() : desc,
                    ex.getClass().getName(), ex.getStackTrace());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleThrowable(Thread thread, Throwable throwable) {
        // Nothing is written for a null throwable. The caller still forwards it to the previous
        // handler.
        if (throwable == null) {
            Log.w("CrashHandler", " throwable is null");
            return;
        }
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        String desc = throwable.getMessage();
        String ex = throwable.getClass().getName();
        // The log file is written on its own thread rather than on the failing one. That thread
        // loops after writing, so the wait is bounded; it keeps the previous handler from ending
        // the process before the entry is on disk.
        CrashLogThread logThread = new CrashLogThread(this, desc, ex, stackTrace);
        logThread.start();
        try {
            logThread.join(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see that the wait was cut
            // short.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Appends one block: a header with a timestamp, the exception class, the description, one line
     * per stack frame prefixed with the same timestamp, and an end marker.
     */
    static void writeCrashLog(String fileName, String desc, String ex,
            StackTraceElement[] stackTrace) {
        Writer writer;
        OutputStream out;
        // The file must exist before it is opened for appending below.
        FileUtils.createFileIfAbsent(fileName);
        try {
            out = new FileOutputStream(fileName, true);
            writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            String timeStamp = DateUtils.formatDate(System.currentTimeMillis(),
                    "yyyy/MM/dd HH:mm:ss");
            writer.write("++++++++++++++++  exception " + timeStamp + "  ++++++++++++++++ \r\n");
            writer.write("exception          " + ex);
            writer.write("\r\n");
            writer.write("description           " + desc);
            writer.write("\r\n");
            // A null or empty stack trace gives a block with only the header, description and end
            // marker.
            if (stackTrace != null && stackTrace.length > 0) {
                for (int i = 0; i < stackTrace.length; i++) {
                    writer.write(timeStamp);
                    writer.write("    ");
                    writer.write(stackTrace[i].toString());
                    writer.write("\r\n");
                }
            }
            writer.write("----------------  exception end  ----------------");
            writer.write("\r\n \r\n");
            // Flushes the buffered text and syncs the descriptor, so the entry reaches storage
            // before the process dies.
            writer.flush();
            ((FileOutputStream) out).getFD().sync();
            writer.close();
            out.close();
        } catch (Exception e) {
            // Write failures are only printed, so a crash is never hidden by a logging error.
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Logs only when the trace bit is on (logLevel of 2 or more).
        if (throwable != null && logLevel >= 2) {
            handleThrowable(thread, throwable);
        }
        // Forwarding afterwards keeps the previous behaviour, such as ending the process, for
        // every uncaught exception.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

}
