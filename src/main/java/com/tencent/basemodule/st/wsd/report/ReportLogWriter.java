/*
 * Appends report text to a local log file kept per report name. init picks the root (external
 * storage when mounted, otherwise the app's files directory), then creates the directory and the
 * file. write appends a block made of a header line stamped with server time, the text and a blank
 * line, and it re-runs init first if the file has disappeared.
 */
package com.tencent.basemodule.st.wsd.report;

import android.content.Context;
import android.os.Environment;

import com.tencent.basemodule.network.nac.NacUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 写上报日志记录到本地的类
 */
public class ReportLogWriter {
    private String reportName = "";
    private StringBuilder logDirPath;
    private StringBuilder logFilePath;
    private Context context;

    public ReportLogWriter(Context context, String reportName) {
        init(context, reportName);
    }

    public void init(Context context, String reportName) {
        this.reportName = reportName;
        this.context = context;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String rootSD = Environment.getExternalStorageDirectory().getAbsolutePath();
            logDirPath = new StringBuilder(rootSD + File.separator + "ReportLocal" + File.separator + reportName);
        } else {
            String rootName = context.getFilesDir().getAbsolutePath();
            logDirPath = new StringBuilder(rootName + File.separator + "ReportLocal" + File.separator + reportName);
        }
        File dirFile = new File(logDirPath.toString());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // append changes logDirPath in place, so after this line both fields refer to one builder
        // that holds the file path. For reportName "st" that path is <root>/ReportLocal/st/st.txt.
        // init builds a new logDirPath on every call, so calling it again does not stack suffixes.
        logFilePath = logDirPath.append(File.separator + reportName + ".txt");
        File file = new File(logFilePath.toString());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void write(String text) {
        File file = new File(logFilePath.toString());
        // Recreates the directory and the file if they were deleted after construction. init also
        // rebuilds logFilePath, and it may switch between external and internal storage if the
        // mount state has changed.
        if (!file.exists()) {
            this.init(context, reportName);
        }
        FileWriter writer = null;
        try {
            // The true flag opens the file in append mode, so each call adds one block rather than
            // replacing the file.
            writer = new FileWriter(logFilePath.toString(), true);
            writer.write("--新的上报日志@" + currentTimeText() + "--\n" + text + "\n\n");
            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String currentTimeText() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(NacUtil.getServerTime()));
    }
}
