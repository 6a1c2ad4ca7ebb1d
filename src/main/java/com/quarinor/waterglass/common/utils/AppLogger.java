/*
 * Sends messages to the Android log and, at info level, also appends them to a per-day text file
 * under the external storage directory. logInfo writes to logcat and then calls writeLogFile.
 * writeLogFile builds a dated file path, a time stamp and a trace of app frames from the current
 * stack, then hands the finished line to appendToFile. logDebug only goes to logcat, prefixed with
 * its direct caller's file, method and line.
 */
package com.quarinor.waterglass.common.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppLogger {
    /**
     * Resolved once, when the class loads; it ends with a separator so a file name can be appended
     * directly.
     */
    private static final String LOG_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EnvMonitor"
                    + File.separator + "Logs" + File.separator;

    /**
     * Walks the current thread's stack from the innermost frame outward and lists each frame whose
     * class starts with com.quarinor. as simple class name, method and line. Frames of this class
     * are skipped, so the trace starts at the code that asked for logging.
     */
    private static String buildCallerTrace() {
        Thread thread = Thread.currentThread();
        StackTraceElement[] allStacks = thread.getStackTrace();
        StringBuffer sbContent = new StringBuffer();
        for (StackTraceElement s : allStacks) {
            String className = s.getClassName();
            if (className.startsWith("com.quarinor.")) {
                String childName = className.substring(className.lastIndexOf(".") + 1);
                if (childName.equalsIgnoreCase("AppLogger")) {
                    continue;
                }
                sbContent.append(childName).append(" ");
                sbContent.append(s.getMethodName()).append(" ");
                sbContent.append(s.getLineNumber()).append(" ");
            }
        }
        return sbContent.toString();
    }

    public static void logDebug(String realTag, String message) {
        // Index 0 is logDebug itself, so index 1 is the method that called it.
        StackTraceElement element = new Throwable().getStackTrace()[1];
        String tag = String.format("[%s][%s][%s]%s", element.getFileName(),
                element.getMethodName(), element.getLineNumber(), message);
        Log.d(realTag, tag);
    }

    private static void writeLogFile(String tag, String message, String level) {
        File parent = new File(LOG_DIR);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        String filename = "";
        filename = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        filename = String.format("%s%s.log", LOG_DIR, filename);
        String timeTag =
                new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        String stackTag = buildCallerTrace();
        message = String.format("%s %s %s/%s:%s\n\n", timeTag, stackTag, level, tag, message);
        appendToFile(filename, message);
    }

    public static void logInfo(String tag, String message) {
        // Concatenating with an empty string turns a null message into the text null before it is
        // logged and written.
        message = "" + message;
        Log.i(tag, message);
        writeLogFile(tag, message, "I");
    }

    public static void appendToFile(String filename, String message) {
        try {
            FileOutputStream out = new FileOutputStream(new File(filename), true);
            out.write(message.getBytes());
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
