/*
 * Downloads recorded video in two ways and reports finished files through UtilFile.onFileSaved.
 * For video on a device's storage, downloaderMap keeps one PlaybackFileDownloader per device id,
 * and observerMap keeps a per-device queue of observers keyed by file start time. The shared
 * listener streams chunks into the current observer's temp file. On success or failure it removes
 * that entry and starts the next one in insertion order. For HLS, downloadM3u8Video gets the
 * segment list from fetchM3u8Playlist, fetches each segment into a temp directory and passes them
 * to mergeTsFiles, which concatenates and converts them to a .ts.mp4 file.
 */
package libp.camera.player.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.jeffmony.ffmpeglib.FFmpegVideoUtils;
import com.fenrevo.iotvideo.IPlaybackDownloadListener;
import com.fenrevo.iotvideo.iotvideoplayer.player.PlaybackFileDownloader;
import com.fenrevo.iotvideo.messagemgr.DownloadFileHead;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import libp.camera.player.data.M3U8;
import libp.camera.tool.UtilFile;
import libp.camera.tool.UtilLog;

/**
 * Used as a process-wide singleton, so every caller shares the same downloader and queue maps.
 */
public class VideoDownUtil {

    private static VideoDownUtil instance = null;
    /**
     * Maps a device id to its PlaybackFileDownloader. The map is created on the first
     * downloadSDVideo call and entries are never removed, so each device reuses one downloader and
     * its listener.
     */
    private HashMap downloaderMap;
    /**
     * Maps a device id to a LinkedHashMap from file start time to SDVideoDownObserver. Insertion
     * order is download order. A second request with the same start time replaces the observer but
     * keeps the original queue position.
     */
    private HashMap observerMap;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from building two instances.
     */
    public static VideoDownUtil getInstance() {
        if (instance == null) {
            synchronized (VideoDownUtil.class) {
                if (instance == null) {
                    instance = new VideoDownUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Queues one file from the device's storage and starts it at once only when that device's
     * downloader is idle. The observer must be non-null and carry file info, because its start
     * time is read for logging and used as the queue key. The result arrives later through the
     * listener: onNext with whether the file reached its save location, or onError.
     */
    public void downloadSDVideo(String did, SDVideoDownObserver observer) {
        PlaybackFileDownloader fileDownloader = null;
        if (downloaderMap == null) {
            downloaderMap = new HashMap();
        } else {
            fileDownloader = (PlaybackFileDownloader) downloaderMap.get(did);
        }
        if (fileDownloader == null) {
            fileDownloader = new PlaybackFileDownloader();
            // This effectively final copy lets the anonymous listener reach the downloader. The
            // callbacks read its device id and current file start time to find which queued
            // observer the data belongs to.
            PlaybackFileDownloader finalFileDownloader1 = fileDownloader;
            fileDownloader.initDownloader(did, (byte) 0);
            fileDownloader.setDownloadListener(new IPlaybackDownloadListener() {
                @Override
                public void onPrepared(DownloadFileHead downloadFileHead) {
                    UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onPrepared ：" +
                            downloadFileHead.toString());
                }

                @Override
                public void onFailure(int i, String s) {
                    // The entry is removed before anything is reported, so the failed file leaves
                    // the queue and the restart below does not pick it again.
                    LinkedHashMap linkedHashMap = (LinkedHashMap) observerMap.get(finalFileDownloader1.getDeviceId());
                    UtilLog.error(VideoDownUtil.class.getName(), " fileDownloader onFailure i : " + i
                            + " , s : " + s + ",  linkedMap is null : " + (linkedHashMap == null));
                    if (linkedHashMap != null) {
                        SDVideoDownObserver downObserver = (SDVideoDownObserver) linkedHashMap.remove(finalFileDownloader1.getDownloadFileStartTime());
                        UtilLog.error(VideoDownUtil.class.getName(), " fileDownloader onFailure observer is null : " + (downObserver == null));
                        if (downObserver != null) {
                            // Partial data is discarded, so a later request for the same file
                            // starts from an empty temp file.
                            FileUtils.delete(downObserver.getTempFile());
                            UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onSuccess isDisposed : " + downObserver.isDisposed());

                            // A disposed observer still leaves the queue and loses its temp file;
                            // it only gets no callback.
                            if (!downObserver.isDisposed()) {
                                downObserver.onError(new Throwable("i : " + i + " , s : " + s));//通知异常
                            }
                        }
                        //继续下载队列中的下一个文件

                        if (linkedHashMap.size() > 0) {
                            // The first entry in iteration order is the oldest remaining request,
                            // so files download one after another in the order they were queued.
                            SDVideoDownObserver downObserverNext = (SDVideoDownObserver) ((Map.Entry) linkedHashMap.entrySet().iterator().next()).getValue();
                            finalFileDownloader1.downloadPlaybackFile(downObserverNext.getFileInfo().getStartTime(), 0);
                        }

                    }

                }


                @Override
                public void onPause() {
                    UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onPause ");

                }

                @Override
                public void onReceiveFileData(byte[] bytes) {
                    LinkedHashMap linkedHashMap = (LinkedHashMap) observerMap.get(finalFileDownloader1.getDeviceId());
                    UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onReceiveFileData " +
                            "linkedMap is null : " + (linkedHashMap == null));
                    if (linkedHashMap != null) {
                        SDVideoDownObserver downObserver = (SDVideoDownObserver) linkedHashMap.get(finalFileDownloader1.getDownloadFileStartTime());
                        UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onReceiveFileData " +
                                "observer is null : " + (downObserver == null));
                        if (downObserver != null) {
                            // Append mode places each chunk after the earlier ones, so the temp
                            // file grows to the whole file over successive callbacks. Chunks for a
                            // start time with no queued observer are dropped.
                            boolean ret = FileIOUtils.writeFileFromBytesByStream(downObserver.getTempFile(), bytes, true);
                            UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onReceiveFileData ret : " + ret);
                        }
                    }

                }

                @Override
                public void onSuccess() {
                    LinkedHashMap linkedHashMap = (LinkedHashMap) observerMap.get(finalFileDownloader1.getDeviceId());
                    UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onSuccess linkedMap is null : " + (linkedHashMap == null));

                    if (linkedHashMap != null) {

                        // Removing the finished observer here keeps the restart below from
                        // downloading the same file again.
                        SDVideoDownObserver downObserver = (SDVideoDownObserver) linkedHashMap.remove(finalFileDownloader1.getDownloadFileStartTime());
                        UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onSuccess observer is null : " + (downObserver == null));

                        if (downObserver != null) {
                            long length = FileUtils.getLength(downObserver.getTempFile());
                            UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onSuccess length : " + length + " , FileTotalSize : "
                                    + finalFileDownloader1.getFileHeadInfo().getFileTotalSize());

                            boolean isMove = false;

                            // The file is moved only when the temp length equals the total size in
                            // the file head. For example, 2000000 bytes received against a head
                            // size of 2000000 is moved, while 1999000 leaves isMove false and the
                            // observer gets onNext(false).
                            if (length == finalFileDownloader1.getFileHeadInfo().getFileTotalSize()) {
                                //文件保存
                                isMove = FileUtils.move(downObserver.getTempFile(), downObserver.getSaveFile());
                                UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onSuccess isMove : " + isMove);
                                if (isMove) {
                                    UtilFile.onFileSaved(downObserver.getSaveFile().getAbsolutePath());
                                }
                            }

                            // This runs whether or not the move happened, so no temp file outlives
                            // its request.
                            FileUtils.delete(downObserver.getTempFile());
                            UtilLog.debug(VideoDownUtil.class.getName(), " fileDownloader onSuccess isDisposed : " + downObserver.isDisposed());

                            if (!downObserver.isDisposed()) {
                                downObserver.onNext(isMove);
                            }
                        }
                        //继续下载队列中的下一个文件

                        if (linkedHashMap.size() > 0) {
                            SDVideoDownObserver downObserverNext = (SDVideoDownObserver) ((Map.Entry) linkedHashMap.entrySet().iterator().next()).getValue();
                            finalFileDownloader1.downloadPlaybackFile(downObserverNext.getFileInfo().getStartTime(), 0);
                        }

                    }
                }
            });
            // The downloader is stored only after its listener is attached, so a reused downloader
            // already has it.
            downloaderMap.put(did, fileDownloader);
        }

        UtilLog.debug(VideoDownUtil.class.getName(), " downSDVideo tid ：" + did
                + " , startTime : " + observer.getFileInfo().getStartTime() + " , DownloadState : " + fileDownloader.getDownloadState());

        LinkedHashMap<Long, SDVideoDownObserver> linkedHashMap;
        // observerMap must exist before downloadPlaybackFile below, because the listener reads it
        // as soon as callbacks arrive.
        if (observerMap == null) {
            observerMap = new HashMap();
        }
        linkedHashMap = (LinkedHashMap) observerMap.get(did);

        if (linkedHashMap == null) {
            linkedHashMap = new LinkedHashMap<Long, SDVideoDownObserver>();
            observerMap.put(did, linkedHashMap);
        }
        // The entry is added before the start check, so a busy downloader's listener finds it when
        // it moves on to the next file.
        linkedHashMap.put(observer.getFileInfo().getStartTime(), observer);

        // 只有不在下载状态（1、2）时才启动下载，否则等待当前文件完成后依次下载
        if (fileDownloader.getDownloadState() != 2 &&
                fileDownloader.getDownloadState() != 1) {
            fileDownloader.downloadPlaybackFile(observer.getFileInfo().getStartTime(), 0);
        }


    }


    //下载m3u8格式视频文件
    public String downloadM3u8Video(String m3u8Url, long startTime, long endTime, long index) {

        // Returns the path of the converted .ts.mp4, or an empty string when the URL is empty, the
        // playlist can't be read, any segment is not fetched or the merge fails. Segment files are
        // named from startTime, endTime, index and the segment number, for example 100_200_3_0 and
        // 100_200_3_1. Two requests with the same three values therefore write to the same files.
        if (TextUtils.isEmpty(m3u8Url)) {
            return "";
        }
        String fileSavePath = UtilFile.getSavePath();
        M3U8 m3u8 = this.fetchM3u8Playlist(m3u8Url);
        if (m3u8 == null) {
            return "";
        }

        // Counts segments saved after an HTTP 200. Any shortfall at the end discards the whole
        // download.
        int count = 0;
        ArrayList<File> list = new ArrayList<>();
        String tmpFileDir = String.format(Locale.ENGLISH, "%s%sm3u8_temp", fileSavePath, File.separator);
        File dirFile = new File(tmpFileDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        for (int i = 0; i < m3u8.tsList.size(); i++) {
            String tsName = String.format(Locale.ENGLISH, "%s%sm3u8_temp%s%d_%d_%d_%d", fileSavePath, File.separator,
                    File.separator, startTime, endTime, index, i);
            File f = new File(tsName);
            // The file is listed before it is fetched, so the cleanup below also removes files
            // left by segments that failed partway.
            list.add(f);//保存文件到列表，后续进行合并
            HttpURLConnection urlConnection = null;
            FileOutputStream outputStream = null;
            InputStream inputStream = null;

            try {

                // Each segment starts again from the host-only base and the full directory
                // remainder, because the retry loop below consumes appendUrl.
                StringBuilder sbUrl = new StringBuilder(m3u8.baseUrl);
                String appendUrl = m3u8.appendUrl;

                // 请求失败时逐级补全路径后重试
                while (true) {
                    URL url;
                    M3U8.Ts ts = m3u8.tsList.get(i);
                    // Absolute segment URIs are used as given, and relative ones are joined to the
                    // base built so far.
                    if (ts.file.contains("https://")) {
                        url = new URL(ts.file);
                    } else if (ts.file.contains("http://")) {
                        url = new URL(ts.file);
                    } else {
                        url = new URL(sbUrl + ts.file);
                    }
                    urlConnection = (HttpURLConnection) url.openConnection();
                    if (urlConnection instanceof HttpsURLConnection) {
                        applyDefaultSsl((HttpsURLConnection) urlConnection);
                    }
                    urlConnection.setConnectTimeout(15 * 1000);// 15 s time out
                    urlConnection.setReadTimeout(60 * 1000);// 60 s time out

                    // A non-200 response moves one directory level deeper and retries. For a
                    // playlist in <scheme>://<host>.com/a/b, the tries use the host alone, then
                    // host/a, then host/a/b. Once appendUrl is empty the segment is given up.
                    if (urlConnection.getResponseCode() == 200) {
                        inputStream = urlConnection.getInputStream();
                        outputStream = new FileOutputStream(f);
                        byte[] buff = new byte[1024];
                        int count2 = 0;
                        while ((count2 = inputStream.read(buff)) != -1) {
                            outputStream.write(buff, 0, count2);
                        }
                        count++;
                        break;
                    } else if (!TextUtils.isEmpty(appendUrl)) {

                        // Searching from index 1 skips the leading slash and finds where the first
                        // path component ends. For /a/b that index is 2, so /a is appended and /b
                        // remains. For /b there is no later slash, so the rest is appended whole.
                        if (appendUrl.indexOf("/", 1) > 0) {
                            String parentAppendUrl = appendUrl.substring(0, appendUrl.indexOf("/", 1));
                            sbUrl.append(parentAppendUrl);
                            appendUrl = appendUrl.replace(parentAppendUrl, "");

                        } else {
                            sbUrl.append(appendUrl);
                            appendUrl = "";
                        }
                        // Only the connection is released here, because no stream was opened for a
                        // non-200 response.
                        closeQuietly(null, null, urlConnection);

                    } else {
                        break;
                    }
                }

            } catch (Exception e) {
                // An exception abandons only this segment. count stays short, so later segments
                // are still fetched but the method returns an empty string.
                e.printStackTrace();
            } finally {
                closeQuietly(outputStream, inputStream, urlConnection);
            }
        }

        // An empty playlist passes this check with 0 of 0 and fails later, because mergeTsFiles
        // rejects an empty list.
        if (count < m3u8.tsList.size()) {
            for (File f : list) {
                if (f.exists()) {
                    f.delete();
                }
            }
            return "";
        }
        UtilLog.debug(VideoDownUtil.class.getName(), "m3u8文件下载完成");
        String mergePath = String.format(Locale.ENGLISH, "%s%s%d_%d_%d.ts", fileSavePath, File.separator, startTime, endTime, index);
        String fileSavePath2 = String.format(Locale.ENGLISH, "%s%s%d_%d_%d%s", fileSavePath, File.separator, startTime, endTime, index, ".ts.mp4");

        //把碎片文件合并
        boolean ret = mergeTsFiles(list, mergePath, fileSavePath2);

        // Segment files are removed whether or not the merge succeeded.
        for (int i = list.size() - 1; i >= 0; i--) {//逆向遍历删除
            File f = list.get(i);
            if (f.exists()) {
                f.delete();
            }
        }

        // Only a successful conversion is reported as saved, and the path returned is the
        // converted file, not the intermediate .ts.
        if (ret) {
            UtilFile.onFileSaved(fileSavePath2);
        }


        return ret ? fileSavePath2 : "";
    }

    /**
     * Concatenates the segments in list order into mergePath, then converts that file to
     * fileSavePath. The result is true only if transformVideo returns 1.
     */
    private boolean mergeTsFiles(ArrayList<File> fileList, String mergePath, String fileSavePath) {
        // An empty list returns false. A missing segment, or a directory where a segment should
        // be, fails the merge before any output is written.
        if (fileList == null || fileList.size() < 1) {
            return false;
        }
        //确保所有文件存在
        for (int i = 0; i < fileList.size(); i++) {
            File f = fileList.get(i);
            if (!f.exists() || !f.isFile()) {
                return false;
            }
        }

        File mergeFile = new File(mergePath);

        ArrayList<FileInputStream> filesIS = new ArrayList<>();
        ArrayList<FileChannel> filesChannel = new ArrayList<>();
        FileChannel outChannel = null;

        FileOutputStream fos = null;
        try {
            // Opened truncated and written at outChannel.size(), so each segment lands after
            // the previous one. For example, segments of 1000 and 500 bytes put the second at
            // offset 1000. Bytes already at mergePath are discarded.
            fos = new FileOutputStream(mergeFile, false);
            outChannel = fos.getChannel();
            for (int i = 0; i < fileList.size(); i++) {
                FileInputStream inChannel = new FileInputStream(fileList.get(i));
                filesIS.add(inChannel);
                FileChannel channel = inChannel.getChannel();
                filesChannel.add(channel);
                outChannel.transferFrom(channel, outChannel.size(), channel.size());//合并两个块区域的数据
                inChannel.close();
                channel.close();
                // Streams are dropped from the lists once closed, so the finally block closes only
                // those left open when an exception hits this iteration.
                filesIS.remove(inChannel);
                filesChannel.remove(channel);
            }

            outChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                for (int i = filesIS.size() - 1; i >= 0; i--) {
                    FileInputStream fileInputStream = filesIS.get(i);
                    fileInputStream.close();
                }

                for (int i = filesChannel.size() - 1; i >= 0; i--) {
                    FileChannel channel = filesChannel.get(i);
                    channel.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        UtilLog.debug(VideoDownUtil.class.getName(), "合并完成");

        try {
            // Conversion runs only after a complete concatenation. The intermediate merge file is
            // deleted whether conversion succeeds, fails or throws.
            int result = FFmpegVideoUtils.transformVideo(mergePath, fileSavePath);
            UtilLog.debug(VideoDownUtil.class.getName(), " transformVideo result : " + result + " , mergePath : " + mergePath + " , fileSavePath : " + fileSavePath);
            mergeFile.delete();
            return result == 1;
        } catch (Exception e) {
            e.printStackTrace();
            mergeFile.delete();
        }

        return false;
    }

    /**
     * Reads the playlist and returns an M3U8 with its segment lines and its URL split into a host
     * part and the remaining directory path. Returns null on a non-200 response or an I/O error.
     */
    private M3U8 fetchM3u8Playlist(String m3u8url) {

        HttpURLConnection con = null;
        BufferedReader reader = null;
        URL url;

        try {
            url = new URL(m3u8url);
            con = (HttpURLConnection) url.openConnection();
            if (con instanceof HttpsURLConnection) {
                applyDefaultSsl((HttpsURLConnection) con);
            }
            con.setConnectTimeout(6 * 1000); // 6 s time out
            con.setReadTimeout(10 * 1000);
            if (con.getResponseCode() == 200) {
                // The URL comes from the connection rather than the argument, so after a followed
                // redirect the base comes from the final location.
                String absUrl = con.getURL().toString();
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String baseUrl = absUrl.substring(0, absUrl.lastIndexOf("/"));
                String findUrl = "";

                // findUrl keeps the text up to and including the .com or .cn of the host, and
                // appendUrl is the directory path after it. For
                // <scheme>://<host>.com/a/b/list.m3u8, baseUrl is <scheme>://<host>.com/a/b,
                // findUrl ends at .com and appendUrl is /a/b. With neither suffix, findUrl stays
                // empty and appendUrl holds the whole directory URL.
                if (baseUrl.contains(".com/")) {
                    findUrl = baseUrl.substring(0, baseUrl.indexOf(".com/") + 4);
                } else if (baseUrl.contains(".cn/")) {
                    findUrl = baseUrl.substring(0, baseUrl.indexOf(".cn/") + 3);
                }

                String appendUrl = baseUrl.replace(findUrl, "");
                M3U8 m3u8 = new M3U8();
                m3u8.appendUrl = appendUrl;
                m3u8.baseUrl = findUrl;
                String line = null;

                while ((line = reader.readLine()) != null) {
                    // Tag and comment lines are skipped. Any other line containing .ts anywhere
                    // becomes a segment, and lines without it are ignored.
                    if (line.startsWith("#")) {
                        continue;
                    }

                    int idx = line.lastIndexOf(".ts");
                    if (idx != -1) {
                        m3u8.addTs(new M3U8.Ts(line));
                    }
                }
                reader.close();
                con.disconnect();
                return m3u8;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }

    /**
     * Gives the HTTPS connection a socket factory from a new TLS context. Passing null managers to
     * init makes JSSE use the platform default key and trust managers.
     */
    private void applyDefaultSsl(HttpsURLConnection con) {
        SSLContext sc = null;

        try {
            sc = SSLContext.getInstance("TLS");

            if (null == sc) {
                return;
            }

            // 使用系统默认的证书校验
            sc.init(null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == sc) {
            return;
        }
        con.setSSLSocketFactory(sc.getSocketFactory());

    }

    /**
     * Closes whichever of the three are non-null, the input stream first, and logs an IOException
     * instead of throwing it, so it can run inside a finally block.
     */
    private void closeQuietly(FileOutputStream outputStream, InputStream inputStream,
                              HttpURLConnection urlConnection) {
        try {
            if (null != inputStream) {
                inputStream.close();
            }
            if (null != outputStream) {
                outputStream.close();
            }
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
