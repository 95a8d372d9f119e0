/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, turns
 * the throwable and its cause chain into text. A worker thread then shows that text as a toast and
 * logs it when debug is on, and writes it to a log file under the app cache directory in every
 * case. Meanwhile the crashing thread waits three seconds, calls
 * XActivityManager.finishAllActivity, launches LaunchActivity in a new task and kills the process.
 * init must run before any crash and before getLogPath or the other log helpers, since they read
 * the context it stores. A static tap counter is kept here as well.
 */
package com.raldeza.gcable_ln.model.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.raldeza.gcable_ln.LaunchActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GlobalCatchException implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance; the static log helpers reach the stored context through it.
     */
    private static GlobalCatchException mInstance;
    private Context mContext;
    private boolean isDebug;

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultException;

    public static GlobalCatchException getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalCatchException();
        }
        return mInstance;
    }

    public void init(Context context, boolean isDebug) {
        mContext = context;
        this.isDebug = isDebug;
        // The previous handler is kept so it can be called when handlerException declines the
        // throwable, which it does only for a null one.
        mDefaultException = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * handle exception
     */
    private boolean handlerException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // collect stack trace
        final StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each nested cause is printed in turn after the top trace, so a chain A caused by B gives
        // A's full trace followed by B's own trace again.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        final String result = info.toString();
        // The toast and the file write run on a fresh thread. Looper.prepare gives it the message
        // queue a Toast needs off the main thread, and Looper.loop keeps the thread running so the
        // toast can show.
        new Thread() {
            @Override
            public void run() {
                // toast
                Looper.prepare();
                if (isDebug) {
                    ToastUtils.showLongToast(mContext, "程序出错:" + result);
                    Log.e("cause", "程序出错: " + result);
                }
                saveLog(result);
                Looper.loop();
            }
        }.start();
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handlerException(ex) && mDefaultException != null) {
            // If user does not deal with it, then use the default process
            mDefaultException.uncaughtException(thread, ex);
            return;
        } else {
            try {
                // The crashing thread pauses three seconds so the worker thread can show its toast
                // and finish writing the log before the process is killed below.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                ToastUtils.showLongToast(mContext, "程序出错:" + e.getMessage());
                Log.e("cause", "程序出错: " + e.getMessage());
                saveLog(e.getMessage());
            } catch (Exception e2) {
                ToastUtils.showLongToast(mContext, "程序出错:" + e2.getMessage());
                Log.e("cause", "程序出错: " + e2.getMessage());
                saveLog(e2.getMessage());
            }
        }
        XActivityManager.finishAllActivity();
        Intent i = new Intent(mContext, LaunchActivity.class);
        // NEW_TASK lets the launch start from mContext, which is not necessarily an Activity; the
        // launch is requested before killProcess ends this process.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Writes one file named by the current second, holding a header with that time, the device
     * build fields and then the given text. Missing log directories are created first. The stream
     * is opened without append, so two calls in the same second leave only the later content. IO
     * failures are printed, not thrown.
     */
    public static void saveLog(String cache) {
        OutputStream out = null;
        String phoneInfo = "-----------手机信息-----------\n" + "\t\t\t\t厂商：" + Build.MANUFACTURER + // 厂商
                "\n\t\t\t\t品牌：" + Build.BRAND + // 品牌
                "\n\t\t\t\t型号：" + Build.MODEL + // 型号
                "\n\t\t\t\tAndroid版本：" + Build.VERSION.RELEASE + // Android版本
                "\n\t\t\t\tAndroid SDK：" + Build.VERSION.SDK_INT + // Android SDK
                "\n\t\t\t\t设备：" + Build.DEVICE +
                "\n\t\t\t\tId：" + Build.ID +
                "\n\t\t\t\tTime：" + Build.TIME +
                "\n\t\t\t\tHost：" + Build.HOST +
                "\n" + "-----------手机信息-----------\n";
        String headerInfo = "==================================" + getLogFilename() + "==================================\n";
        cache = headerInfo + phoneInfo + cache;
        try {
            String path = getLogPath();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File log = new File(path, getLogFilename());
            out = new FileOutputStream(log);
            out.write(cache.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFile(String filePath) {
        StringBuilder cache = new StringBuilder();
        try {
            File file = new File(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len = inputStream.read(bytes);
            while (len > 0) {
                cache.append(new String(bytes, 0, len));
                len = inputStream.read(bytes);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cache.toString();
    }

    /**
     * Returns full paths of the regular files in the log directory, in the reverse of the order
     * listFiles gives; subdirectories are skipped, and an absent or unreadable directory yields an
     * empty list.
     */
    public static ArrayList<String> getAllLogFiles() {
        ArrayList<String> cache = new ArrayList<>();
        File dir = new File(getLogPath());//指定文件，也就是文件夹目录。
        File[] files = dir.listFiles();//遍历目录下的文件树
        if (files == null) {
            return cache;
        }
        for (int i = files.length - 1; i >= 0; i--) {
            if (files[i].isFile()) { //为文件才输出，若文件夹下有子文件夹不输出。
                String filename = files[i].getName();
                System.out.println("文     件：" + filename);
                cache.add(getLogPath() + File.separator + filename);
            }
        }
        return cache;
    }

    public static String getLogPath() {
        return getInstance().mContext.getCacheDir() + "/log";
    }

    /**
     * The timestamp to the second plus .log, which saveLog also uses inside its header line.
     */
    public static String getLogFilename() {
        SimpleDateFormat dateformatSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dateformatSimpleDateFormat.format(System.currentTimeMillis());
        return time + ".log";
    }

    private static long clickStartTime;
    private static int clickNum;

    /**
     * Fires the listener, with a null view, on the fifth call when each call comes within 3000 ms
     * of the previous one. The first call sets the count to 0, calls two to five raise it to 4,
     * and then count and time reset so five more calls are needed. A gap of 3 s or more restarts
     * the count at 0.
     */
    public static void continuousClick(View.OnClickListener listener) {
        if (System.currentTimeMillis() - clickStartTime < 3000) {
            clickNum++;
        } else {
            clickNum = 0;
        }
        clickStartTime = System.currentTimeMillis();
        if (clickNum >= 4) {
            clickNum = 0;
            clickStartTime = 0;
            if (listener != null) {
                listener.onClick(null);
            }
        }
    }

    /**
     * Concatenates every log file's text in the order getAllLogFiles returns, with four newlines
     * after each file.
     */
    public static String getLogContent() {
        StringBuilder builder = new StringBuilder();
        for (String s : getAllLogFiles()) {
            builder.append(readFile(s));
            builder.append("\n\n\n\n");
        }
        return builder.toString();
    }
}
