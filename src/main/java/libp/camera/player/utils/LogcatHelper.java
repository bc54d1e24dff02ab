/*
 * Keeps one process-wide LogcatHelper that prepares a p2p_logs directory under UtilConst.logPath
 * and can stop a LogDumper thread. LogDumper runs command as a separate process and reads its
 * output line by line. It copies to its output file only non-empty lines that contain
 * filterKeyword and either "IOT-XP2P" or "IJKMEDIA". stopLogging clears the running flag; the
 * thread sees it only between lines, then destroys the process and closes the reader and the file
 * in its finally block.
 */
package libp.camera.player.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import libp.camera.tool.UtilConst;

public class LogcatHelper {

    private final static String TAG = LogcatHelper.class.getName();

    /**
     * Created on the first getInstance call and reused after that; the Context passed to later
     * calls is ignored.
     */
    private static LogcatHelper instance = null;
    /**
     * Static, so it holds the directory last set by initLogDir whatever the instance.
     */
    private static String logDir = null;
    private final int pid;

    private LogDumper logDumper = null;

    private static class LogDumper extends Thread {

        private FileOutputStream output; // 日志文件输出流
        private String filterKeyword;
        private Process process;
        private String command; // 命令
        private BufferedReader reader;
        /**
         * Must be true before the thread starts, or the loop exits at once; stopDumping only ever
         * clears it.
         */
        private boolean running;

        public void stopDumping() {
            running = false;
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command);
                // Standard output of the started process is read through a buffer of 1024 chars.
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line;
                // readLine blocks until the process writes a line, so a stop request takes effect
                // only when the next line arrives or the stream ends.
                while (running && (line = reader.readLine()) != null) {
                    if (!running) break;
                    if (0 == line.length()) continue;
                    if ((null != output && line.contains(filterKeyword) && line.contains("IOT-XP2P"))
                            || (null != output && line.contains(filterKeyword) && line.contains("IJKMEDIA"))
                    ) {
                        output.write((line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                Log.e(LogcatHelper.getTag(), "run e : " + e);
                e.printStackTrace();
            } finally {
                Log.i(LogcatHelper.getTag(), "run close");
                if (null != process) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = null;
                }
            }
        }
    }

    private LogcatHelper(Context context) {
        initLogDir(context);
        this.pid = android.os.Process.myPid();
    }

    static String getTag() {
        return TAG;
    }

    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    /**
     * Builds the path as logPath, the file separator, then "p2p_logs", and creates any missing
     * parent directories; a failed mkdirs is only logged.
     */
    public void initLogDir(Context context) {
        LogcatHelper.logDir = String.format("%s%sp2p_logs", UtilConst.logPath, File.separator);
        File file = new File(logDir);
        if (!file.exists()) {
            if (file.mkdirs()) {
                Log.i(TAG, "创建日志目录成功 : " + logDir);
            } else {
                Log.e(TAG, "创建日志目录失败 : " + logDir);
            }
        }
    }

    /**
     * Does nothing when no dumper is held, and dropping the reference does not wait for the thread
     * to end.
     */
    public void stopLogging() {
        if (logDumper != null) {
            logDumper.stopDumping();
            logDumper = null;
        }
    }

}
