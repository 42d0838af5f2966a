/*
 * Static file helpers: listing a directory's entry names or full paths, a size text taken from
 * FileSizeUtil, a lower-cased file suffix, and the entry names in an asset folder.
 */
package com.elnodex.dev;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class MainUtils {

    /**
     * 得到该路径下所有文件夹文件的名字
     */
    public static ArrayList<String> getAllDataFileName(String FilePath) {
        ArrayList<String> list = new ArrayList<>();

        File file = new File(FilePath);
        // listFiles returns null when the path is not a directory or can't be read, so such a path
        // yields an empty list; entry order is whatever the filesystem returns.
        if (file.listFiles() != null) {
            File[] str = file.listFiles();
            for (int i = 0; i < str.length; i++) {
                list.add(str[i].getName());
            }
        }
        return  list;
    }

    /**
     * 得到文件或文件夹的大小
     */
    public static String getItemFileSize(String FilePath) {
        return FileSizeUtil.getAutoFileOrFilesSize(FilePath);
    }

    /**
     * 得到该路径下所有文件夹文件的路径
     */
    public static ArrayList<String> getAllDataFilePath(String FilePath) {
        ArrayList<String> list = new ArrayList<>();

        File file = new File(FilePath);
        if (file.listFiles() != null) {
            File[] str = file.listFiles();
            for (int i = 0; i < str.length; i++) {
                // File.toString gives FilePath joined with the entry name, e.g. "/sdcard" and
                // "a.txt" give "/sdcard/a.txt".
                list.add(str[i].toString());
            }
        }
        return  list;
    }

    /**
     * 分离文件名后缀
     */
    public static String lastName(String FileName) {
        String name = "";
        // A name with no dot yields "/"; otherwise the suffix starts at the last dot, e.g.
        // "Photo.JPG" gives ".jpg" and "a.tar.gz" gives ".gz".
        if (FileName.lastIndexOf(".") == -1) {
            name = "/";
        } else {
            int start = FileName.lastIndexOf(".");
            // 小写，".JPG" 与 ".jpg" 同类
            name = FileName.substring(start).toLowerCase(Locale.ROOT);
        }
        return name;
    }

    /**
     * 读取assets目录下所有文件夹文件名
     */
    public static String[] getAssetsfiles(Context context, String path) {
        String[] Pagefiles = null;

        try {
            AssetManager manager = context.getAssets();
            // Names are relative to path, not full asset paths; an empty path lists the assets
            // root.
            Pagefiles = manager.list(path);
            for (int i = 0; i< Pagefiles.length; i++) {
                Log.d("break", Pagefiles[i]);
                String[] cc = manager.list((path != "")?(path + "/" + Pagefiles[i]):Pagefiles[i]);
                if (cc.length > 0) {
                    Pagefiles[i] = Pagefiles[i];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null if the first list call throws IOException.
        return Pagefiles;
    }


}
