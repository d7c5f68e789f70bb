/*
 * Deletes a file or a folder tree depth-first, removing the children before their parent.
 */
package com.app.wifi.util;

import java.io.File;

public class FileUtils {
    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        // listFiles is null for a plain file, which is then deleted directly. Failures on children
        // are ignored, and only the final delete's result is returned.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
