// Stand-in for githang android-crash's AbstractCrashReportHandler, written for this app from its callers.
package com.githang.android.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler that installs itself as the default one when created. On a crash it
 * writes a report (app and device information, then the stack trace) to the log file in the app's
 * files directory, passes it to sendReport, and then hands the exception on to the handler that was
 * installed before it, so the process still ends as usual.
 */
public abstract class AbstractCrashReportHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashReportHandler";
    private static final String DEFAULT_LOG_NAME = "crash.log";

    private final Context context;
    private final File logFile;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public AbstractCrashReportHandler(Context context) {
        this(context, DEFAULT_LOG_NAME);
    }

    /**
     * logName is the report file's name inside the app's files directory.
     */
    public AbstractCrashReportHandler(Context context, String logName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.logFile = new File(this.context.getFilesDir(), logName);
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Sends one crash report. file is the log file, whose last entry is body.
     */
    protected abstract void sendReport(String title, String body, File file);

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String title = buildTitle();
            String body = buildBody(thread, ex);
            writeLog(body);
            sendReport(title, body, logFile);
        } catch (Throwable t) {
            Log.e(TAG, "could not report the crash", t);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private String buildTitle() {
        PackageInfo info = packageInfo();
        String version = info == null ? "?" : info.versionName;
        return "Crash report: " + context.getPackageName() + " " + version;
    }

    private String buildBody(Thread thread, Throwable ex) {
        StringBuilder sb = new StringBuilder();
        PackageInfo info = packageInfo();
        sb.append("Time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append('\n');
        sb.append("Package: ").append(context.getPackageName()).append('\n');
        if (info != null) {
            sb.append("Version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        }
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" (").append(Build.DEVICE).append(")\n");
        sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("Thread: ").append(thread == null ? "?" : thread.getName()).append("\n\n");
        StringWriter trace = new StringWriter();
        PrintWriter pw = new PrintWriter(trace);
        ex.printStackTrace(pw);
        pw.flush();
        sb.append(trace);
        return sb.toString();
    }

    /** Appends the report to the log file, so earlier crashes stay in it. */
    private void writeLog(String body) throws IOException {
        File dir = logFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Writer w = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8);
        try {
            w.write(body);
            w.write("\n----\n");
        } finally {
            w.close();
        }
    }

    @SuppressWarnings("deprecation")
    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
