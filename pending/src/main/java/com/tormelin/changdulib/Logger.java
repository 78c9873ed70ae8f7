package com.tormelin.changdulib;

import android.os.Environment;

import com.tormelin.changdulib.util.PayActivityRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

public class Logger {
    private final static String LOG_DIR = "changdutest/";
    private final static String LOG_FILE_NAME = "log.txt";
    private final static int MAX_LOG_SIZE = 240000;    // 240K

    public static void writeLog(String desc) {
        File logFile = getLogFile();

        if (logFile == null)
            return;

        RandomAccessFile writer = null;
        try {
            writer = new RandomAccessFile(logFile, "rw");

            if (writer.length() > MAX_LOG_SIZE) {
                writer.close();
                logFile.delete();
                writer = new RandomAccessFile(logFile, "rw");
            }
        } catch (Exception e) {
            return;
        }

        String prefix = PayActivityRegistry.getPrefix() + ", ";

        String text = prefix + desc + "\n";

        try {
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
            PrintStream printStream = new PrintStream(new FileOutputStream(logFile, true));
            ex.printStackTrace(printStream);
            printStream.print('\n');
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
