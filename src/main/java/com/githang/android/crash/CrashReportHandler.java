/*
 * Extends the abstract crash report handler with five string settings, each read and replaced
 * through its own getter and setter; the two constructors only hand the context, and optionally a
 * log name, to the base class.
 */
package com.githang.android.crash;

import android.content.Context;

import java.io.File;

public class CrashReportHandler extends AbstractCrashReportHandler{
    
    /**
     * Defaults for the title, body and file names; each setter replaces one with no check, so null
     * or empty values are stored as given.
     */
    private String titleParam = "title";
    private String bodyParam = "body";
    private String fileParam = "crashlog.txt";
    
    /**
     * Both stay null until their setters are called.
     */
    private String to;
    private String toParam;
 
    public CrashReportHandler(Context context) {
        super(context);
    }

    /**
     * logName goes straight to the base constructor unchanged.
     */
    public CrashReportHandler(Context context, String logName) {
        super(context, logName);
    }

    @Override
    protected void sendReport(String title, String body, File file) {
        // TODO: 发送错误报告
    }

    public String getTitleParam() {
        return titleParam;
    }

    public void setTitleParam(String titleParam) {
        this.titleParam = titleParam;
    }

    public String getBodyParam() {
        return bodyParam;
    }

    public void setBodyParam(String bodyParam) {
        this.bodyParam = bodyParam;
    }

    public String getFileParam() {
        return fileParam;
    }

    public void setFileParam(String fileParam) {
        this.fileParam = fileParam;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getToParam() {
        return toParam;
    }

    public void setToParam(String toParam) {
        this.toParam = toParam;
    }
}
