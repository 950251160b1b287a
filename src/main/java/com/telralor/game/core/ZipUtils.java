/*
 * Unpacks every entry of a zip file under a target folder, writing directories and files as it
 * goes, and reports success as a boolean. An entry whose resolved path falls outside the folder
 * stops the whole run with false. Files written before that point stay on disk.
 */
package com.telralor.game.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks zip files. */
public class ZipUtils {
    /** Extracts zipFile into targetDir, overwriting files that are there. */
    public static boolean extract(File zipFile, String targetDir) {
        try {
            ZipFile zip = new ZipFile(zipFile);
            try {
                // Canonical paths resolve ".." and links, so the check below compares real
                // locations. An entry that resolves to the folder itself is allowed.
                String basePath = new File(targetDir).getCanonicalPath();
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File out = new File(targetDir, entry.getName());
                    String outPath = out.getCanonicalPath();
                    // Adding the separator keeps a sibling such as "/a/dirX" from matching the
                    // base "/a/dir".
                    if (!outPath.equals(basePath) && !outPath.startsWith(basePath + File.separator)) {
                        throw new IOException("Zip entry outside target directory: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // An archive may list files without their directory entries, so the parent
                    // folders are made for each file.
                    out.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream os = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        // Both streams are closed even when the copy fails, the output stream
                        // first.
                        os.close();
                        in.close();
                    }
                }
            } finally {
                zip.close();
            }
            return true;
        } catch (IOException e) {
            // Every I/O failure, including an unreadable archive, ends as false here.
            e.printStackTrace();
            return false;
        }
    }
}
