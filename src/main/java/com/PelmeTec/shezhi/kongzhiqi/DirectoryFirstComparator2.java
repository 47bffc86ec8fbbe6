package com.PelmeTec.shezhi.kongzhiqi;

import java.io.File;
import java.util.Comparator;

/**
 * Puts directories before other entries. It returns 1 in every other case, so compare(a, b) and
 * compare(b, a) can both be 1, which breaks the Comparator contract.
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
        return 1;
    }
}
