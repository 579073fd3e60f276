/*
 * Stand-in for mobile-ffmpeg's Config class (com.arthenica:mobile-ffmpeg), which no registry here
 * serves: return codes, the log and statistics callbacks fed from the ffmpeg program's output,
 * and that output of the last command.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    static volatile String lastCommandOutput = "";

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Writes the output of the last command to the log at the given priority. */
    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }

    static void log(String line) {
        LogCallback callback = logCallback;
        // With no callback set, this stub drops the line, whereas mobile-ffmpeg writes it to
        // logcat.
        if (callback != null) {
            callback.apply(new LogMessage(line));
        }
    }

    static void statistics(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
