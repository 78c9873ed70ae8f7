/*
 * Static logger that filters messages by a bit mask: the many named logging methods funnel into
 * print(kind, msg), which turns a throwable into its stack trace, a null message into its caller's
 * location and anything else into text. The text goes to logcat when LogSetup allows the priority,
 * and error-kind text is also appended to a size-capped file on external storage when the
 * LEVEL_FILE bit is set. writeException appends a full stack trace to that same file directly,
 * without the mask.
 */
package com.tormelin.changdulib;

import android.os.Environment;
import android.util.Log;

import com.tormelin.changdulib.util.LogSetup;
import com.tormelin.changdulib.util.PayActivityRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

public class Logger {
    private final static String LOG_DIR = "changdutest/";
    private final static String LOG_FILE_NAME = "log.txt";
    /**
     * Past this many bytes the log file is deleted and started again.
     */
    private final static int MAX_LOG_SIZE = 240000;    // 240K
    private final static String TAG = "tormelin";

    /** Bits of level: which kinds of message reach logcat. */
    public final static int LEVEL_DEBUG = 1;
    public final static int LEVEL_INFO = 2;
    public final static int LEVEL_WARN = 4;
    public final static int LEVEL_ERROR = 8;
    /**
     * Not a message kind: this bit turns on file output for error messages.
     */
    public final static int LEVEL_FILE = 16;

    /**
     * Default 12, so debug and info messages are dropped.
     */
    private static int level = LEVEL_WARN | LEVEL_ERROR;

    /**
     * Replaces the whole mask; setLevel(LEVEL_ERROR | LEVEL_FILE), which is 24, logs only errors
     * and writes them to the file.
     */
    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    private static void print(int kind, Object msg) {
        // Example: with the default mask 12, a debug kind 1 gives 12 & 1 = 0 and returns.
        if ((level & kind) == 0)
            return;
        String text;
        if (msg instanceof Throwable) {
            text = Log.getStackTraceString((Throwable) msg);
        } else if (msg == null) {
            // Frame 0 is this method and frame 1 the public wrapper, so frame 2 is the code that
            // called debug(), info() or error().
            StackTraceElement[] trace = new Throwable().getStackTrace();
            text = trace.length > 2 ? trace[2].toString() : "";
        } else {
            text = String.valueOf(msg);
        }
        // Any kind other than debug, info or warn maps to the error priority.
        int priority = kind == LEVEL_DEBUG ? Log.DEBUG
                : kind == LEVEL_INFO ? Log.INFO : kind == LEVEL_WARN ? Log.WARN : Log.ERROR;
        if (LogSetup.isLoggable(priority))
            Log.println(priority, TAG, text);
        // Only the error kind reaches the file.
        if ((level & LEVEL_FILE) != 0 && kind == LEVEL_ERROR)
            writeLog(text);
    }

    public static void debug() {
        print(LEVEL_DEBUG, null);
    }

    public static void debug(Object msg) {
        print(LEVEL_DEBUG, msg);
    }

    public static void logDebug(Object msg) {
        print(LEVEL_DEBUG, msg);
    }

    public static void log(Object msg) {
        print(LEVEL_DEBUG, msg);
    }

    public static void print(Object msg) {
        print(LEVEL_DEBUG, msg);
    }

    public static void printMessage(Object msg) {
        print(LEVEL_DEBUG, msg);
    }

    public static void trace() {
        print(LEVEL_DEBUG, null);
    }

    public static void trace(Object msg) {
        print(LEVEL_DEBUG, msg);
    }

    public static void info() {
        print(LEVEL_INFO, null);
    }

    public static void info(Object msg) {
        print(LEVEL_INFO, msg);
    }

    public static void logInfo(Object msg) {
        print(LEVEL_INFO, msg);
    }

    public static void warn(Object msg) {
        print(LEVEL_WARN, msg);
    }

    public static void logWarning(Object msg) {
        print(LEVEL_WARN, msg);
    }

    public static void error() {
        print(LEVEL_ERROR, null);
    }

    public static void error(Object msg) {
        print(LEVEL_ERROR, msg);
    }

    public static void e(Object msg) {
        print(LEVEL_ERROR, msg);
    }

    public static void logError(Object msg) {
        print(LEVEL_ERROR, msg);
    }

    public static void printError(Object msg) {
        print(LEVEL_ERROR, msg);
    }

    public static void exception(Throwable ex) {
        print(LEVEL_ERROR, ex);
    }

    public static void logException(Throwable ex) {
        print(LEVEL_ERROR, ex);
    }

    public static void logThrowable(Throwable ex) {
        print(LEVEL_ERROR, ex);
    }

    public static void printException(Throwable ex) {
        print(LEVEL_ERROR, ex);
    }

    public static void printThrowable(Throwable ex) {
        print(LEVEL_ERROR, ex);
    }

    public static void writeLog(String desc) {
        File logFile = getLogFile();

        if (logFile == null)
            return;

        RandomAccessFile writer = null;
        try {
            writer = new RandomAccessFile(logFile, "rw");

            // An oversized file is closed, deleted and reopened empty so the new line starts a
            // fresh log.
            if (writer.length() > MAX_LOG_SIZE) {
                writer.close();
                logFile.delete();
                writer = new RandomAccessFile(logFile, "rw");
            }
        } catch (Exception e) {
            // If the file cannot be opened the message is dropped.
            return;
        }

        String prefix = PayActivityRegistry.getPrefix() + ", ";

        String text = prefix + desc + "\n";

        try {
            // Seeking to the end makes the write an append.
            writer.seek(writer.length());
            writer.write(text.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private static File getLogFile() {
        File destDir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
        if (!destDir.exists()) {
            // mkdir creates only this one level; on failure null is returned and callers skip
            // writing.
            if (!destDir.mkdir())
                return null;
        }

        File logFile = new File(destDir, LOG_FILE_NAME);
        if (logFile.exists()) {
            if (logFile.length() > MAX_LOG_SIZE)
                logFile.delete();
        }

        return logFile;
    }

    public static void writeException(Throwable ex) {
        File logFile = getLogFile();

        if (logFile == null)
            return;

        try {
            // Opening with append true keeps earlier log content.
            PrintStream printStream = new PrintStream(new FileOutputStream(logFile, true));
            ex.printStackTrace(printStream);
            printStream.print('\n');
            printStream.close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
