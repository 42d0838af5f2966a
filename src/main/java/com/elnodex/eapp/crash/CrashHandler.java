/*
 * Installs itself as the process-wide default uncaught-exception handler the first time init runs,
 * keeping whatever handler was there before. On a crash, uncaughtException first writes a log
 * under the app's files directory with the time, app version, device, thread name and stack trace.
 * It then passes the same thread and exception to the kept handler, so the usual crash handling
 * still follows. saveCrashLog reads the context that init stores, so init must run before a crash
 * can be logged.
 */
package com.elnodex.eapp.crash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a crash log into files/crash/ for every uncaught exception, then hands the exception on to
 * the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    /**
     * The default handler seen by the first init; when it is null, nothing runs after the log is
     * written.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, Activity activity) {
        // The application context is kept rather than the calling screen's, so the singleton does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
        // Every Cordova screen loads the plugin again; only the first call keeps the previous handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        // A millisecond timestamp gives each crash its own file, named crash-<millis>.log.
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            writer.println("time: " + time);
            writer.println("app version: " + info.versionName + " (" + info.versionCode + ")");
            writer.println("device model: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashHandler", "saveCrashLog: ", e);
        }
    }
}
