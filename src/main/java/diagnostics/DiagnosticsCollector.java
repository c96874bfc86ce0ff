/*
 * Appends timestamped lines to diagnostics.log in the app's files directory. A static flag, set by
 * enable, gates every write. start notes the device and chains a default uncaught exception
 * handler that logs each crash. collectAndWrite adds a line with memory and storage figures.
 */
package diagnostics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A log of the app's sessions kept in a file for support: lines logged while it is enabled, and
 * any crash once it has started.
 */
public final class DiagnosticsCollector {
    private static final String FILE_NAME = "diagnostics.log";
    /**
     * Static and shared by every caller, and false until enable is called with true.
     */
    private static boolean enabled;

    private DiagnosticsCollector() {
    }

    public static void enable(Context context, boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(Context context, String tag, String message) {
        if (!enabled) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The file is opened in append mode for each line and closed at once; a write error is
        // only logged, never thrown.
        try (FileWriter writer = new FileWriter(getFile(context), true)) {
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.w("DiagnosticsCollector", e);
        }
    }

    /** Notes the device, then records a crash in the log before the process goes down. */
    public static void start(Context context) {
        Context appContext = context.getApplicationContext();
        log(appContext, "Device", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Each call wraps the handler that is current at that time, so calling start twice logs a
        // crash twice. A crash is written only if logging is enabled when it happens.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            log(appContext, "Crash", Log.getStackTraceString(error));
            if (previous != null) {
                // Passing the error to the earlier handler keeps that handler's behaviour, such as
                // ending the process.
                previous.uncaughtException(thread, error);
            }
        });
    }

    /** Notes the memory and storage at hand when the log is sent to support. */
    public static void collectAndWrite(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total memory minus free memory, and integer division by 1024 turns
        // 5,242,880 bytes into 5120 KB.
        log(context, "Support", "Memory " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " of "
                + runtime.maxMemory() / 1024 + " KB, storage free " + context.getFilesDir().getFreeSpace() / 1024 + " KB");
    }

    public static File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }
}
