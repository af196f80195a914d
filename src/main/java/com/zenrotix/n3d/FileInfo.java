/*
 * Plain mutable record of one download, with public fields that are set directly.
 */
package com.zenrotix.n3d;

/**
 * One queued download, filled by DownloadManager.AddDownloadFile and worked by DownloadThread.
 */
public class FileInfo {
    public String url;
    public String path;
    public String fullPath;
    public String md5;
    public String tempPath;
    public boolean unzip;
    public int tryCnt;
}
