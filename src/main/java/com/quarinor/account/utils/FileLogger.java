/*
 * Sends each message to the Android log and also appends it to a daily file under EnvMonitor/Logs
 * on external storage. Each public method tags the message with a one-letter level and passes it
 * to writeLog. writeLog creates the folder when needed, picks the file by the current date and
 * appends one line with the time, a caller trace, the level, the tag and the message. appendToFile
 * catches IOException and prints it, so write failures do not reach the caller.
 */
package com.quarinor.account.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

  /**
   * Computed once, when the class loads. It ends with a separator, so a file name can be appended
   * directly.
   */
  private static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
    + File.separator + "EnvMonitor" + File.separator + "Logs" + File
    .separator;

  private static String getCallerTrace() {

    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    StringBuffer buf = new StringBuffer();

    for (StackTraceElement element : trace) {
      String className = element.getClassName();
      // Only frames whose class name starts with com.quarinor.zlapp are kept, each shortened to
      // its simple class name. Frames from a class named LogUtils, in any letter case, are
      // skipped.
      if (className.startsWith("com.quarinor.zlapp")) {
        className = className.substring(className.lastIndexOf(".") + 1);
        if (className.equalsIgnoreCase("LogUtils")) {
          continue;
        }

        buf.append(className)
          .append(" ")
          .append(element.getMethodName())
          .append(" ")
          .append(element.getLineNumber())
          .append(" ");
      }
    }

    return buf.toString();
  }

  public static void logError(String tag, String msg) {
    // Concatenating with an empty string turns a null msg into the text null, so neither Log.e nor
    // the file write receives null.
    String info = "" + msg;
    Log.e(tag, info);

    writeLog(tag, info, "E");
  }

  private static void writeLog(String tag, String msg, String level) {

    File dir = new File(logDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }

    // The file name is the day in yyyy-MM-dd form plus .log, so each file collects all messages of
    // one calendar day in the default time zone.
    String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    appendToFile(String.format("%s%s.log", logDir, day),
      String.format("%s %s %s/%s:%s\n\n",
        new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()),
        getCallerTrace(),
        level,
        tag,
        msg));
  }

  public static void logDebug(String tag, String msg) {
    String info = "" + msg;
    Log.d(tag, info);

    writeLog(tag, info, "D");
  }

  public static void logInfo(String tag, String msg) {
    String info = "" + msg;
    Log.i(tag, info);

    writeLog(tag, info, "I");
  }

  public static void appendToFile(String filename, String content) {
    try {
      File f = new File(filename);
      // Opened in append mode and closed by try-with-resources. getBytes encodes with the platform
      // default charset.
      try (FileOutputStream fos = new FileOutputStream(f, true)) {
        fos.write(content.getBytes());
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
