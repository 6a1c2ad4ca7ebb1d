/*
 * Writes log lines to logcat and, for errors, also appends them to one file per day in a folder on
 * external storage. logError sends the text to logcat and to writeLog. writeLog stamps it with the
 * time, a trail of calling app frames from getCallerTrace and the level, then appends it through
 * appendToFile. logDebug writes only to logcat, prefixed with the calling file, method and line.
 */
package com.quarinor.library.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log to external folder for debugging
 */
public class FileLogger {
    /**
     * Ends with a separator, so file names are appended to it directly.
     */
    private final static String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "EnvMonitor" + File.separator + "Logs" + File.separator;

    private static String getCallerTrace() {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < traces.length; i++) {
            StackTraceElement line = traces[i];
            String className = line.getClassName();
            // Only frames whose class starts with the com.quarinor.zlapp prefix are kept, with the
            // package stripped. Frames from this library's own package are left out.
            if (className.startsWith("com.quarinor.zlapp")) {
                int dot = className.lastIndexOf(".");
                className = className.substring(dot + 1);
                // LogUtils frames are dropped, case-insensitively, so the wrapper itself does not
                // appear in the trail.
                if (className.equalsIgnoreCase("LogUtils")) {
                    continue;
                }
                sb.append(className).append(" ").append(line.getMethodName()).append(" ").append(line.getLineNumber())
                        .append(" ");
            }
        }
        return sb.toString();
    }

    public static void logDebug(String tag, String log) {
        // Index 0 is logDebug itself, so index 1 is the method that called it.
        StackTraceElement traceElement = ((new Throwable()).getStackTrace())[1];
        Log.d(tag, String.format("[%s][%s][%s]%s", traceElement.getFileName(), traceElement.getMethodName(),
                traceElement.getLineNumber(), log));
    }

    private static void writeLog(String tag, String log, String level) {
        File folderFile = new File(LOG_DIR);
        // If the folder cannot be created, the open in appendToFile fails and the error is only
        // printed.
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String fileName = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String time = timeFormat.format(new Date());

        // Each entry ends with a blank line.
        String debugInfo = String.format("%s %s %s/%s:%s\n\n", time, getCallerTrace(), level, tag, log);
        appendToFile(String.format("%s%s.log", LOG_DIR, fileName), debugInfo);
    }

    public static void logError(String tag, String log) {
        StringBuffer s = new StringBuffer();
        s.append("");
        s.append(log);
        String error = s.toString();
        Log.e(tag, error);
        writeLog(tag, error, "E");
    }

    public static void appendToFile(String filePath, String content) {
        FileOutputStream os = null;
        try {
            // The true argument opens the file in append mode, so entries accumulate in that day's
            // file.
            os = new FileOutputStream(new File(filePath), true);
            // getBytes uses the platform default charset.
            os.write(content.getBytes());
            os.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
