/*
 * Installs a process-wide uncaught-exception handler that writes each crash to a timestamped log
 * file on external storage. It then passes the crash on to whichever default handler was installed
 * before, so normal crash handling still runs. A single instance is created eagerly, and nothing
 * happens until init is called on it. Control flows from uncaughtException to handleException to
 * saveCrashInfoFile. That last method combines getTraceInfo's per-frame summary with the full
 * printed traces of the exception and its causes.
 */
package com.beldemex.general.terminal.custom;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    //单例模式
    private static CrashHandler INSTANCE = new CrashHandler();

    /**
     * Captured in init so the crash still reaches the earlier handler. It stays null until init
     * runs.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Produces hyphen-separated year, month, day, hour, minute and second fields, with no spaces,
     * so the value is safe inside a file name.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {

        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // The file is written before delegating, because the default handler may end the process.
        handleException(ex);

        if (mDefaultHandler != null) {
            //再交给系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        }

    }

    /**
     * 自定义错误处理,收集错误信息并保存到文件.
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {

        // A null throwable produces no file and skips straight to delegation.
        if (ex == null) {
            return false;
        }

        //保存崩溃信息到文件中
        saveCrashInfoFile(ex);

        return true;
    }


    private String saveCrashInfoFile(Throwable ex) {
        // The summary is built first, so its lines come before the full stack trace text in the
        // file.
        StringBuffer info = getTraceInfo(ex);//获取到错误的类名
        //获取到写入或者写出的流
        StringWriter writer = new StringWriter();
        //创建一个字符输出流
        PrintWriter pw = new PrintWriter(writer);
        //把当前的错误信息对象输出到打印流中
        ex.printStackTrace(pw);
        //获取到错误的原因
        Throwable cause = ex.getCause();
        //循环遍历该错误的原因
        while (cause != null) {
            // Walks the whole cause chain, printing each cause again. printStackTrace already
            // includes "Caused by" sections, so nested causes appear more than once.
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        //关流
        pw.close();
        //获取写入到字符串中的信息
        String result = writer.toString();

        //追加到错误类名后面
        info.append(result);

        try {
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            // For example "crash-<formatted time>-<millis>.log". The millisecond suffix keeps
            // names distinct when two crashes share the same second.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            // A file is written only when external storage is mounted. Otherwise nothing is
            // written, yet the name is still returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory() + "/" + "crash" + "/";
                File dir = new File(path);
                if (!dir.exists()) {
                    // Creates any missing parent directories of the crash folder.
                    dir.mkdirs();
                }
                //创建一个写入到文件的输出流
                FileOutputStream fos = new FileOutputStream(path + fileName);
                // The finally block closes the stream even if write throws; that exception is then
                // caught below.
                try {
                    //把错误的信息写入文件中
                    fos.write(info.toString().getBytes());
                } finally {
                    //关流
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            // Any failure while creating or writing the file is logged, and the method returns
            // null.
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }


    /**
     * If the throwable has a cause, only that first-level cause's frames are listed, and deeper
     * causes are ignored. One line is appended per frame, each ending with the same exception
     * text. For example, a cause with 3 frames yields 3 lines. The result is also logged at debug
     * level.
     */
    public static StringBuffer getTraceInfo(Throwable e){

        StringBuffer sb = new StringBuffer();

        if (e.getCause() != null) {
            e = e.getCause();
        }

        StackTraceElement[] stackArray = e.getStackTrace();

        for (int i = 0; i < stackArray.length; i++) {
            StackTraceElement element = stackArray[i];
            sb.append("class: ").append(element.getClassName())
                    .append("; method: ").append(element.getMethodName())
                    .append("; line: ").append(element.getLineNumber())
                    .append("; Exception: ").append(e.toString()+"\n");
        }
        Log.d(TAG, sb.toString());
        return sb;
    }


}
