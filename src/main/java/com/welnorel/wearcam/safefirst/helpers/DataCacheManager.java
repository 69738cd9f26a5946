/*
 * Provides static helpers for cache storage: summing the sizes in a directory tree, formatting a
 * byte count with a unit, deleting a directory's contents and comparing the device SDK level. An
 * instance only stores the Handler and PackageManager given to its constructor.
 */
package com.welnorel.wearcam.safefirst.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 管理缓存
 */
public class DataCacheManager {

    private int size = 0;

    public DataCacheManager(Handler handler, Context context) {
        packageManager = context.getPackageManager();
        this.handler = handler;
    }

    public static boolean isMethodsCompat(int VersionCode) {
        // Returns true when the running SDK level is at least the one given; for example, level 21
        // checked against 8 gives true.
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    /*
     * 递归遍历出目录下面所有文件的大小
     *
     * @param dir
     */
    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }
        // A plain file passed in counts as 0 rather than its own length, since only directories
        // are walked.
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // Each subdirectory adds the length of its own entry plus everything found by
                // recursing into it.
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }


    private PackageManager packageManager;
    private Handler handler;


    /**
     * 大于等于8的方法
     */
    @TargetApi(8)
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(long fileS) {// 转换文件大小
        // With the "#.00" pattern there are always two decimals and no leading zero: 512 gives
        // "512.00B", 1536 gives "1.50KB" and 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // The thresholds are 1024, 1024² and 1024³ bytes, and anything above the last is shown in
        // "G".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }


    /**
     * 清空缓存
     *
     * @param dir
     */
    public static int clearCacheFolder(File dir) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // A subdirectory is emptied first because File.delete fails on a non-empty
                        // directory; the returned count includes directories as well as files, and
                        // the top directory itself is kept.
                        deletedFiles += clearCacheFolder(child);
                    }
                    if (child.delete()) {
                        deletedFiles++;// 变量自加1，表示删除了一个文件
                    }
                }
            } catch (Exception e) {
                // An exception ends the walk, and only the deletions counted up to that point are
                // returned.
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

}
