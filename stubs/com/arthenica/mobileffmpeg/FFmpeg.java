/*
 * Stand-in for mobile-ffmpeg's FFmpeg class (com.arthenica:mobile-ffmpeg), which no registry here
 * serves: it hands the same arguments to the ffmpeg program on this machine (Debian's package
 * ffmpeg) and returns its exit code.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong(3000);
    private static final Pattern PROGRESS = Pattern.compile("frame=\\s*(\\d+).*time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    /** Runs ffmpeg with the arguments and waits for it; returns its exit code. */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        for (String argument : arguments) {
            command.add(argument);
        }
        List<String> output = new ArrayList<>();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.add(line);
                Config.log(line);
                Matcher progress = PROGRESS.matcher(line);
                if (progress.find()) {
                    int time = ((Integer.parseInt(progress.group(2)) * 60 + Integer.parseInt(progress.group(3))) * 60
                            + Integer.parseInt(progress.group(4))) * 1000 + Integer.parseInt(progress.group(5)) * 10;
                    // The statistics carry only the frame number and the time in milliseconds.
                    // mobile-ffmpeg also reports fps, quality, size, bitrate and speed.
                    Config.statistics(new Statistics(Integer.parseInt(progress.group(1)), time));
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            output.add(String.valueOf(e));
            return 1;
        } finally {
            Config.lastCommandOutput = String.join("\n", output);
        }
    }

    /**
     * Runs ffmpeg on a thread of its own and calls the callback on the main looper with the exit
     * code; returns the execution id at once.
     */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(arguments);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        }).start();
        return executionId;
    }
}
