/*
 * Holds a synchronized queue of files to fetch and starts worker threads that drain it. All
 * workers run one shared DownloadThread, and once a worker has removed a file, ClearDownloadQueue
 * no longer affects it.
 */
package com.zenrotix.n3d;

import com.zenrotix.n3d.activity.UnityMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadManager {
    public static List<FileInfo> downloadList = Collections.synchronizedList(new ArrayList<FileInfo>());
    public static DownloadThread downloadThread;
    private static boolean init = false;
    private static String prefix = ".temp";
    private static StringBuilder sb = new StringBuilder();

    public static void InitDownLoadThread(int threadNum){
        // Only the first call starts threads; later calls are ignored, even with a different
        // threadNum.
        if(init)
            return;
        init = true;
        downloadThread = new DownloadThread();
        for (int i = 0; i < threadNum; i++) {
            new Thread(downloadThread).start();
        }
        UnityMainActivity.log("init down load num:" + threadNum);
    }

    public static void AddDownloadFile(String url, String fullPath, String name, String md5, boolean zip){
        FileInfo info = new FileInfo();
        info.md5 = md5;
        info.url = url;
        info.path = name;
        info.fullPath = fullPath;
        info.unzip = zip;

        sb.delete(0, sb.length());
        sb.append(fullPath).append(prefix);
        // The temp path is fullPath plus ".temp", so /data/a.zip becomes /data/a.zip.temp.
        info.tempPath = sb.toString();

        downloadList.add(info);
    }

    public static void ClearDownloadQueue(){
        downloadList.clear();
    }
}
