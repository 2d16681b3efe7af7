/*
 * Thin wrappers over android.util.Log that tag messages with the module's class name. Two helpers
 * keep static state: logTimeStamp logs whole seconds since its previous call, and writeToFile
 * appends timestamped lines to info.log under the external storage path while IN_DEBUG, set
 * through setDebug, is on.
 */
package com.dorrobex.videoTools.utils;

import android.util.Log;

import com.dorrobex.videoTools.VideoToolsModule;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final boolean DEBUG = true;
    private static final String TAG = VideoToolsModule.class.getName();

    /**
     * Set when the class loads, so the first logTimeStamp measures from then.
     */
    static long sLastTimeStamp = System.currentTimeMillis();

    public static void log(String tag, String s) {
        // The "" + s concatenation turns a null message into the text "null".
        Log.i(tag, "" + s);
    }

    public static void logi(String s) {
        Log.i(TAG, "" + s);
    }

    public static void logd(String s) {
        Log.d(TAG, "" + s);
    }

    public static void logw(String s) {
        Log.w(TAG, "" + s);
    }

    public static void loge(String s) {
        Log.e(TAG, "" + s);
    }

    public static void logv(String s) {
        Log.v(TAG, "" + s);
    }

    public static void logTimeStamp(String s) {
        long curTimeStamp = System.currentTimeMillis();
        // Integer division truncates: 2,999 ms since the last call logs 0s, and 3,500 ms logs 3s.
        int secondUsed = (int) ((curTimeStamp - sLastTimeStamp) / 1000);
        sLastTimeStamp = curTimeStamp;
        Log.v(TAG, secondUsed + "s, " + s);
    }


    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());

    private static String nowTimeFormatStr() {
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Starts true, so file logging stays on until setDebug(false) is called.
     */
    private static boolean IN_DEBUG = true;

    public static void setDebug(boolean is) {
        IN_DEBUG = is;
    }

    public static final void writeToFile(String content) {
        if (!IN_DEBUG) {
            return;
        }
        // The content also goes to logcat at verbose level, even when the file write below fails.
        logv(content);
        try {
            String path = UZUtility.getExternaStoragePath() + ".timer/";
            File file = new File(path, "info.log");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Opened in append mode so the log grows across calls; closed on every path.
            try (FileOutputStream output = new FileOutputStream(file, true)) {
                // Each entry is one line: the formatted time, a colon, then the content; getBytes
                // uses the platform default charset.
                output.write((nowTimeFormatStr() + ":" + content + "\n").getBytes());
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
