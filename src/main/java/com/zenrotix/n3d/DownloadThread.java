/*
 * Worker loop for the download queue: each thread running this Runnable takes the head of
 * DownloadManager.downloadList and downloads it to a temp file, sending progress callbacks to
 * Unity. It checks the MD5 when one is given, renames the temp file to the final path and
 * optionally extracts it as a zip beside that path. Up to three attempts are made per file before
 * one completion callback reports success or failure. Threads sharing one instance also share its
 * locks and StringBuilder.
 */
package com.zenrotix.n3d;

import com.zenrotix.n3d.activity.UnityMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class DownloadThread implements Runnable {
    private static final int MAX_BUFFER_SIZE = 1024 * 8;
    /**
     * Guards the size-check, get and remove on the queue as one step, so two threads sharing this
     * instance cannot take the same head entry.
     */
    private Object downLockObj = new Object();
    /**
     * Guards the shared StringBuilder used to build callback messages.
     */
    private Object strLockObj = new Object();
    private StringBuilder sb = new StringBuilder();
    @Override
    public void run() {
        while (true) {
            try {
                while (true){
                    FileInfo info = null;
                    boolean hasTask = false;
                    synchronized (downLockObj){
                        if(DownloadManager.downloadList.size() > 0){
                            hasTask = true;
                            info = DownloadManager.downloadList.get(0);
                            DownloadManager.downloadList.remove(0);
                        }
                    }
                    if(hasTask){
                        boolean succ = false;
                        // Trace for a file that always fails: attempts 1 and 2 each sleep 10 ms
                        // and retry, then attempt 3 sets tryCnt to 3 and sends one callback ending
                        // in "1". A success on any attempt sends one callback ending in "0".
                        while (!succ && info.tryCnt < 3){
                            info.tryCnt++;
                            succ = Download(info);
                            if(!succ && info.tryCnt < 3){
                                Thread.sleep(10);
                                continue;
                            }
                            String callBackMsg;
                            synchronized (strLockObj){
                                sb.delete(0, sb.length());
                                // The message is the file's path, the character with code 1 as
                                // separator, then the status digit.
                                sb.append(info.path).append('\1').append(succ ? "0" : "1");
                                callBackMsg = sb.toString();
                            }
                            SdkUnityFunction.CBUnity("DownloadFileCallBack", callBackMsg);
                        }
                    }
                    // Polls the queue every 70 ms whether or not a task ran.
                    Thread.sleep(70);
                }
            } catch (Exception e) {
                // An unexpected exception is logged and the outer loop restarts polling, so the
                // worker thread keeps running.
                UnityMainActivity.log("Runnable ex:" + e.getMessage());
            }
        }
    }

    /**
     * Rejects the archive before extraction if any entry resolves outside destDir: with base
     * /data/x, an entry ../y resolves to /data/y and throws. The trailing separator in prefix
     * stops a sibling such as /data/xy from passing the startsWith test.
     */
    private static void checkZipEntries(ZipFile zipFile, String destDir) throws Exception {
        String base = new File(destDir == null ? "" : destDir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        for (Object obj : zipFile.getFileHeaders()) {
            String name = ((FileHeader) obj).getFileName();
            String path = new File(base, name).getCanonicalPath();
            if (!path.equals(base) && !path.startsWith(prefix)) {
                throw new IOException("Invalid zip entry: " + name);
            }
        }
    }

    public boolean Download(FileInfo fileInfo){
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(fileInfo.url);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting gives up after 15 s, and each read after 30 s without data. A timeout
            // throws and counts as a failed attempt.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Accept", "application/vnd.android.package-archive, */*");
            conn.connect();
            is = conn.getInputStream();

            File file = new File(fileInfo.tempPath);
            String parentDir = file.getParent();
            if(parentDir != null){
                File parentFile = new File(parentDir);
                if(!parentFile.exists()){
                    // Creates any missing parent folders of the temp path before the file is
                    // created.
                    parentFile.mkdirs();
                }
            }
            // The temp file is scheduled for deletion at VM exit.
            file.deleteOnExit();
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);

            byte[] buffer = new byte[MAX_BUFFER_SIZE];
            int length = -1;
            int downloadedSize = 0;
            int readCnt = 0;
            while ((length = is.read(buffer)) >= 0) {
                fileOutputStream.write(buffer, 0, length);
                downloadedSize += length;
                readCnt++;
                // With the 8 KiB buffer, each report covers up to 20 × 8192 = 163840 bytes. Reads
                // can return less, so the figure is the bytes actually received.
                if(readCnt >= 20){
                    // 每20次读取上报一次本段下载的字节数，然后重新计数
                    readCnt = 0;
                    String callBackMsg;
                    synchronized (strLockObj){
                        sb.delete(0, sb.length());
                        sb.append(fileInfo.path).append('\1').append(downloadedSize);
                        callBackMsg = sb.toString();
                    }
                    downloadedSize = 0;
                    SdkUnityFunction.CBUnity("DownloadFileProgressCallBack", callBackMsg);
                }
            }
            // Sends the bytes received since the last report, so the reported amounts for a file
            // add up to its full size.
            if(downloadedSize > 0){
                String callBackMsg;
                synchronized (strLockObj){
                    sb.delete(0, sb.length());
                    sb.append(fileInfo.path).append('\1').append(downloadedSize);
                    callBackMsg = sb.toString();
                }
                SdkUnityFunction.CBUnity("DownloadFileProgressCallBack", callBackMsg);
            }
            conn.disconnect();
            fileOutputStream.flush();
            fileOutputStream.close();
            is.close();
            boolean succ = true;
            // An empty expected MD5 skips verification, and a null computed hash is treated as a
            // match. Only a mismatch deletes the temp file and fails the attempt.
            if(!fileInfo.md5.equals("")){
                String md5 = MD5Util.getFileMD5String(file);
                if(md5 != null && !md5.equals(fileInfo.md5)){
                    succ = false;
                    file.delete();
                }
            }
            File fullFile = new File(fileInfo.fullPath);

            if(succ){
                // The temp file becomes the final file only after verification passes.
                file.renameTo(fullFile);
            }

            if(succ && fileInfo.unzip){
                ZipFile zipFile = new ZipFile(fileInfo.fullPath);
                // Extraction goes into the folder that holds the downloaded archive, after every
                // entry path has been checked.
                checkZipEntries(zipFile, fullFile.getParent());
                zipFile.extractAll(fullFile.getParent());
            }
            return succ;
        }  catch (Exception e){
            UnityMainActivity.log("Download fail:" + fileInfo.url + " err:" + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
