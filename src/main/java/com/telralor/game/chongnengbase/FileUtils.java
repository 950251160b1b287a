/*
 * Builds and prepares storage directory paths and does basic file-system chores: extension and
 * base-name extraction, recursive directory creation and deletion, and single-level listing. The
 * getExternalPath, getDataPath and getCachePath families each form a base path and append an
 * optional name. They then create that directory through ensureDirectory and makeDirs, and only
 * after that append an optional sub segment, which is not created. getCachePath relies on
 * resolveRoot, which picks the external path when storage is mounted and the data path otherwise,
 * and keeps that choice in the static rootPath for later calls. Failure to create a directory is
 * reported as a null path.
 */
package com.telralor.game.chongnengbase;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作相关工具方法
 */
public class FileUtils {

    /**
     * Returns the text after the last dot, without the dot: "a/b.png" gives "png", while "noext",
     * "file." and null give the empty string, so callers can compare the result without a null
     * check.
     */
    public static String getExtension(String imgUrl) {
        if (imgUrl != null && imgUrl.length() > 0) {
            int i = imgUrl.lastIndexOf('.');

            if (i>-1 && i<(imgUrl.length()-1)) {
                return imgUrl.substring(i+1);
            }
        }

        return "";
    }

    /**
     * 获取不含扩展名的文件名
     */
    public static String getFileName(String url) {
        if (url != null && url.length() > 0) {
            int len = url.length();
            int ix = url.lastIndexOf('/') + 1;
            int iy = url.lastIndexOf('.');

            // A path ending in a slash puts ix at len, so "dir/" returns the empty string.
            if (ix > -1 && ix < len) {
                // A dot before the last slash belongs to a directory, so "a.b/c" falls through and
                // returns "c" whole.
                if (iy > ix && iy < len) {
                    return url.substring(ix, iy);
                }

                return url.substring(ix);
            }
        }
        return "";
    }

    /**
     * 判断文件夹是否存在，如果不存在则新建该文件夹
     */
    public static boolean ensureDirectory(String path) {
        return makeDirs(path);
    }

    public static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts; read-only media makes this return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 返回外部存储文件夹，返回null表示不能创建该文件夹
     */
    public static String getExternalPath(String name, String sub) {
        String path = null;
        if (isExternalStorageMounted()) {
            File rootFile = Environment.getExternalStorageDirectory();
            if (rootFile != null) {
                path = rootFile.getAbsolutePath() + "/GameApp";
            }
        }

        if (path != null) {
            if (name != null) {
                // name is appended without a separator, so it carries its own leading slash:
                // "/img" gives ".../GameApp/img".
                path = path + name;
            }
            // Only the base-plus-name directory is created; sub is appended afterwards, so the
            // returned path may name an entry that does not exist yet.
            if (ensureDirectory(path)) {
                if (sub != null) {
                    path = path + "/" + sub;
                }
            } else {
                // A null result tells the caller the directory could not be created.
                path = null;
            }
        }
        return path;
    }

    public static String getExternalPath(String name) {
        return getExternalPath(name, null);
    }

    public static String getExternalPath() {
        return getExternalPath(null, null);
    }

    /**
     * 获取Data的文件夹，返回为空则不能建立该文件夹
     */
    public static String getDataPath(String name, String sub) {
        String path = null;
        // Same steps as getExternalPath, but rooted at the platform data directory and with no
        // mount check.
        File rootFile = Environment.getDataDirectory();
        if (rootFile != null) {
            path = rootFile.getAbsolutePath() + "/GameApp";
        }

        if (path != null) {
            if (name != null) {
                path = path + name;
            }
            if (ensureDirectory(path)) {
                if (sub != null) {
                    path = path + "/" + sub;
                }
            } else {
                path = null;
            }
        }
        return path;
    }

    public static String getDataPath(String name) {
        return getDataPath(name, null);
    }

    public static String getDataPath() {
        return getDataPath(null, null);
    }

    /**
     * 获取缓存文件夹，返回为空则不能建立该文件夹
     */
    public static String getCachePath(String name, String sub) {
        String path = null;
        // The root already ends in /GameApp, so getCachePath("/img", "a.png") with storage mounted
        // returns the external ".../GameApp/img/a.png" after creating ".../GameApp/img".
        String base = resolveRoot();
        if (base != null) {
            path = base;
            if (name != null) {
                path = path + name;
            }
            if (ensureDirectory(path)) {
                if (sub != null) {
                    path = path + "/" + sub;
                }
            } else {
                path = null;
            }
        }
        return path;
    }

    public static String getCachePath(String name) {
        return getCachePath(name, null);
    }

    public static String getCachePath() {
        return getCachePath(null, null);
    }

    /**
     * Lists only the direct entries of rootDir as absolute paths, subdirectories included. When
     * ext is given, it is matched case-insensitively and without the dot, so "PNG" accepts
     * "x.png". A missing or non-directory rootDir gives an empty list.
     */
    public static List<String> listFiles(String rootDir, String ext) {
        File rootFile = new File(rootDir);

        List<String> files = new ArrayList<String>();
        if (rootFile.exists() && rootFile.isDirectory()) {
            // listFiles returns null if the directory cannot be read; nothing is listed then.
            File[] entries = rootFile.listFiles();
            for (File file : entries != null ? entries : new File[0]) {
                String name = file.getAbsolutePath();

                if (ext != null) {
                    int rv = ext.compareToIgnoreCase(FileUtils.getExtension(name));

                    if (rv == 0) {
                        files.add(name);
                    }
                }
                else {
                    files.add(name);
                }
            }
        }

        return files;
    }

    private static String resolveRoot() {
        // The first non-null result is cached, so a later mount or unmount of external storage
        // does not move the cache root; a null result is retried on the next call.
        if (rootPath == null) {
            rootPath = getExternalPath();
            if (rootPath == null) {
                rootPath = getDataPath();
            }
        }
        return rootPath;
    }

    /**
     * Creates parents before the child by recursing on getParent; a top-level path has a null
     * parent and is created directly. An existing regular file at path yields false.
     */
    public static boolean makeDirs(String path) {
        boolean success = false;
        File file = new File(path);

        if (file.isDirectory()) {
            success = true; //已经存在了。本次不需要再创建了。
        }
        else {
            if (!file.isFile()) {
                String parent = file.getParent();

                if (parent == null || makeDirs(parent)) {
                    success = file.mkdir();
                }
            }
        }

        return success;
    }

    /**
     * Deletes children depth-first before the directory itself and stops at the first child that
     * fails, leaving the remaining entries in place. A path that does not exist counts as success.
     */
    public static boolean deleteRecursive(String path) {
        boolean success = true;
        File dir = new File(path);

        if (dir.exists()) {
            if (dir.isDirectory()) {
                String[] children = dir.list();

                // An unreadable directory lists as null and is treated as empty, so only the
                // delete of dir itself is attempted.
                for (String file : children != null ? children : new String[0]) {
                    if (!deleteRecursive(new File(dir, file).getPath())) {
                        success = false;
                        break;
                    }
                }
            }
            if (success) {
                success = dir.delete();
            }
        }
        return success;
    }

    /**
     * Filled lazily by resolveRoot and shared by every getCachePath call.
     */
    private static String rootPath;

}
