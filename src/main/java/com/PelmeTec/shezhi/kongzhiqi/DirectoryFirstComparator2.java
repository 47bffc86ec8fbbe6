/*
 * Comparator over path strings that checks each path on the file system and orders directories
 * before other entries, for sorting listings in ShezhiBeifeiActivity.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import java.io.File;
import java.util.Comparator;

/**
 * Puts directories before other entries. Entries of the same kind compare as equal.
 */
class DirectoryFirstComparator2 implements Comparator<String> {
    private final ShezhiBeifeiActivity activity;

    DirectoryFirstComparator2(ShezhiBeifeiActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(String path1, String path2) {
        File file1 = new File(path1);
        File file2 = new File(path2);

        if ((file1.isDirectory()) && (!file2.isDirectory())) {
            return -1;
        }
        if ((!file1.isDirectory()) && (file2.isDirectory())) {
            return 1;
        }
        // Two directories, two non-directories, or paths that do not exist all return 0, so a
        // stable sort keeps their existing relative order.
        return 0;
    }
}
