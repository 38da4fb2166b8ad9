/*
 * Writes business events to dated text files on external storage. getInstance lazily creates one
 * shared LogManager and the LogStructure that formats entries. getLog formats a typed event and
 * appends it on a new thread, and the static save helpers append synchronously on the caller's
 * thread; both go through synchronized saveLog into /BusinessLog/, the folder BLMangerCenter
 * prunes and uploads from. The one-argument saveDialogLog writes raw lines to a separate /Dialog/
 * folder instead.
 */
package com.beldemex.general.terminal.BussinessLog;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogManager {
    /**
     * The singleton, also used as the lock in getLog, so it must exist before getLog runs.
     */
    public static LogManager LogManager_2;
    /**
     * Set only inside getInstance, so every static save helper goes through getInstance first.
     */
    public static LogStructure logStructure;
    private DateFormat formatter;
    public static final int LOG_TYPE_SEND = 0x00;
    public static final int LOG_TYPE_RETURN = 0x01;

    public LogManager() {
        // Yields the yyyy-MM-dd part of the day-file name; SimpleDateFormat keeps internal state,
        // and saveLog being synchronized keeps concurrent writers off it.
        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public static synchronized LogManager getInstance() {
        if (LogManager_2 == null) {
            LogManager_2 = new LogManager();
            logStructure = new LogStructure();
        }
        return LogManager_2;
    }

    /**
     * Call on the instance from getInstance; a LogManager made with new leaves LogManager_2 null
     * and the synchronized block throws NullPointerException.
     */
    public void getLog(final int iLogType, final String info) {
        String s = logStructure.getLog(iLogType, info);
        // Types LogStructure does not map give an empty string, so nothing is written.
        if (s.isEmpty()) {
            return;
        }
        synchronized (LogManager_2) {
            new Thread(new Runnable() {
                public void run() {
                    // The entry is formatted again on the worker thread, so its timestamp is taken
                    // when the thread runs, not when getLog was called.
                    saveLog(logStructure.getLog(iLogType,info));
                }

            }).start();
        }
    }

    /** Appends to the file of the day in /BusinessLog/, the folder BLMangerCenter uploads from. */
    private synchronized void saveLog(String info) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory() + "/BusinessLog/");
        dir.mkdirs();
        // Opens in append mode, and try-with-resources closes the writer even when write fails.
        try (FileWriter fw = new FileWriter(new File(dir, formatter.format(new Date()) + ".txt"), true)) {
            fw.write(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveDialogLog(String info, CharSequence occurtime) {
        // Stored in /BusinessLog/ as a "Dialog" entry whose content is the info, two spaces, then
        // the time text.
        getInstance().saveLog(logStructure.outputStr("Dialog", info + "  " + occurtime));
    }

    public static void saveDownload(String info) {
        getInstance().saveLog(logStructure.outputStr("Download", info));
    }

    public static void saveBackPress(String info) {
        getInstance().saveLog(logStructure.outputStr("BackPress", info));
    }

    /**
     * Writes content plus a line separator to /Dialog/<yyyy-MM-dd>.txt; it does not lock, and this
     * folder is outside BLMangerCenter's cleanup and upload.
     */
    public static void saveDialogLog(String content) {
        String filename = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA).format(new Date())
                + ".txt";

        final String stated = Environment.getExternalStorageState();
        if (!stated.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        final String dir = Environment.getExternalStorageDirectory()
                + "/Dialog/";
        File ff = new File(dir);
        if (!ff.exists()) {
            ff.mkdirs();
        }

        FileWriter fw = null;
        try {
            File f = new File(dir + filename);
            fw = new FileWriter(f, true);
        } catch (IOException e1) {
            e1.printStackTrace();
            // If the file cannot be opened, the content is discarded.
            return;
        }
        PrintWriter pw = new PrintWriter(fw);
        pw.println(content);
        pw.flush();
        try {
            fw.flush();
            pw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
