/*
 * Holds one recursive delete helper.
 */
package com.netease.npsdk.sh.tool;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left.
     */
    public static boolean deleteContentsAndDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child's result is ignored; a child that could not be removed leaves the
                    // directory non-empty, so the delete below then fails and false is returned.
                    deleteContentsAndDir(child);
                }
            }
        }
        return file.delete();
    }
}
