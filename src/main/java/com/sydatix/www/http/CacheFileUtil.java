/*
 * Keeps a directory of cached files: cacheFile streams an InputStream into a name.temp file and
 * then renames it to its final name, fileIsExists and urlFileIsExists test for a non-empty file,
 * and clearCacheFiles trims the directory by deleting the oldest files in the order orderByDate
 * gives. getCacheFileNameFromUrl turns a URL into a flat file name by dropping slashes and colons.
 * All methods are static and share no state besides the log tag.
 */
package com.sydatix.www.http;

import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class CacheFileUtil {

    private static String TAG = "CacheFileUtil";

    /**
     * 清楚 缓存目录中的文件
     * @param filePath 缓存目录路径
     * @param maxSize 文件的最大数量
     * @param notClear 每次清除后剩余的文件数量，这个数字肯定要小于 maxSize
     */
    public static void clearCacheFiles(String filePath,int maxSize,int notClear){
        LogUtil.print("clearCacheFiles :" +
                "\ncacheDirPath=" + filePath
                +"\nmaxSize=" +maxSize
                +"\nafterClearListSize=" +notClear);
        File file = new File(filePath);
        if(!file.exists()) return;

        if(file.isDirectory() && file.exists()){
            // 目录下存在的文件
            int fLength = file.list().length;
            //文件超过最大个数，清除前面的文件，留最新的文件
            if (fLength > maxSize - 1) {
                // 删除旧文件，保留新文件
                File[] files = orderByDate(file.getAbsolutePath());
                for (int i = 0; i < files.length - notClear; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 缓存文件 是否存在
     *
     * @param dirPath  缓存文件夹路径
     * @param fileName 图片名
     * @return true存在，false不存在
     */
    public static boolean urlFileIsExists(String dirPath, String fileName) {
        LogUtil.i(TAG,"fileIsExists fileName = " +fileName);
        File file = new File(dirPath, fileName);
        LogUtil.i(TAG,"fileIsExists getAbsolutePath = " +file.getAbsolutePath());
        LogUtil.i(TAG,"fileIsExists getName = " +file.getName());
        // File.length() is 0 for a missing file, so a zero-length file also counts as absent.
        return file.length() > 0;
    }

    public static boolean fileIsExists(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        return file.length() > 0;
    }

    /**
     * 缓存文件
     *
     *
     * @param cacheDirPath  缓存文件夹路径
     * @param cacheFileName 文件名
     * @param is 输入流
     * @return 缓存文件的路径（重命名失败时为临时文件的路径）, 缓存失败时返回 null
     */
    public static String cacheFile(String cacheDirPath, String cacheFileName,InputStream is) {
        try {
            // 构造缓存路径
            File dir = new File(cacheDirPath);
            if (!dir.exists()) {
                // If mkdirs fails, opening the FileOutputStream below throws
                // FileNotFoundException, which is an IOException, so the method returns null.
                dir.mkdirs();
            }

            Log.i(TAG,"cache dir："+dir.getAbsolutePath());
            if(dir.list() != null)
            Log.i(TAG,"cache dir 文件数："+dir.list().length);
            // 构造缓存文件
            File file = new File(dir, cacheFileName + ".temp");
            // 保存数据到缓存文件中，出错时也关闭输入流和文件
            try (InputStream in = is; FileOutputStream fo = new FileOutputStream(file)) {
                byte[] b = new byte[1024];
                int len = 0;
                // The last read may fill only part of the buffer, so exactly len bytes are
                // written.
                while ((len = in.read(b)) != -1) {
                    fo.write(b, 0, len);
                }
            }

            LogUtil.i(TAG,"oldFilePath = " +file.getAbsolutePath());
            // If a file with the final name already exists, the rename fails and the ".temp" file,
            // which holds these bytes, stays as it is and its path is returned.
            boolean renamed = rename(file, cacheFileName);
            // This logs the intended final path even when the rename failed.
            LogUtil.i(TAG,"newFilePath = " + file.getParent() + File.separator + cacheFileName);
            LogUtil.i(TAG,"缓存成功");
            // The caller gets whichever file actually holds the data: the renamed file, or the
            // .temp file if the rename was refused.
            return renamed ? new File(dir, cacheFileName).getAbsolutePath() : file.getAbsolutePath();

        } catch (IOException e1) {
            e1.printStackTrace();
            LogUtil.i(TAG,"缓存失败");
            return null;
        }
    }


    /**
     * 修改文件的名称
     */
    public static boolean rename(File oldFile, String newName) {
        if (oldFile == null) return false;
        if (!oldFile.exists()) return false;
        if (TextUtils.isEmpty(newName)) return false;
        // Renaming a file to its current name counts as success without touching the disk.
        if (newName.equals(oldFile.getName())) return true;
        File newFile = new File(oldFile.getParent() + File.separator + newName);
        // An existing file with the target name is never overwritten; in that case the method
        // returns false.
        return !newFile.exists()
                && oldFile.renameTo(newFile);
    }


    public static File getCacheFile(String cachePath, String imageName) {

        return new File(cachePath, imageName);
    }

    /**
     * 按时间顺序，返回文件夹的文件列表
     */
    public static File[] orderByDate(String path) {
        File fileDir = new File(path);
        File[] fs = fileDir.listFiles();

        Arrays.sort(fs, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The difference is mapped to -1, 0 or 1 instead of being cast to int, so large
                // timestamp gaps cannot overflow. The result is oldest first, which
                // clearCacheFiles relies on.
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });

        for (int i = 0; i < fs.length; i++) {
            LogUtil.print(fs[i].getName() + " || "
                    + new Date(fs[i].lastModified()));
        }

        return fs;
    }

    public static String getCacheFileNameFromUrl(String imgurl) {
        // 去掉 URL 中的 "/" 和 ":"，拼接成文件名
        StringBuilder sb = new StringBuilder();
        String[] cs = imgurl.split("\\/");
        for (String one : cs) {
            sb.append(one);
        }

        String fileName = sb.toString().replace(":","");
        LogUtil.i("getURLPathFileName","文件名："+fileName);
        return fileName;
    }
}
