/*
 * Turns a byte count into text with two decimals and a unit that steps every 1024. A folder's
 * count is the sum of all files under it, found by walking its subfolders recursively.
 */
package com.elnodex.dev;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and folders, as text in B, KB, MB or GB.
 */
public class FileSizeUtil {

    /**
     * 文件的大小，或文件夹下所有文件大小之和；路径不存在时为 0B
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long blockSize = file.isDirectory() ? getFileSizes(file) : file.length();
        return formatFileSize(blockSize);
    }

    private static long getFileSizes(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles gives null when the folder cannot be listed, so that folder adds 0 instead of
        // failing.
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFileSizes(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 转换文件大小，保留两位小数
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: 1536 is not below 1024, so the KB branch applies: 1536 / 1024 = 1.5, giving
        // "1.50KB". 512 gives "512.00B", and only 0 gets the short "0B".
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        } else {
            return df.format((double) size / 1073741824) + "GB";
        }
    }
}
