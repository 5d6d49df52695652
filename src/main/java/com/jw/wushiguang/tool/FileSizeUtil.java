/*
 * Measures a file, or every file under a folder at any depth, and converts the byte total to B,
 * KB, MB or GB rounded to two decimals.
 */
package com.jw.wushiguang.tool;

import java.io.File;
import java.math.BigDecimal;

public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;   // 获取文件大小单位为B
    public static final int SIZETYPE_KB = 2;  // 获取文件大小单位为KB
    public static final int SIZETYPE_MB = 3;  // 获取文件大小单位为MB
    public static final int SIZETYPE_GB = 4;  // 获取文件大小单位为GB

    /**
     * Size of a file, or of everything under a folder, in the unit given by sizeType
     * (SIZETYPE_B/KB/MB/GB), rounded to two decimals. A missing path counts as 0.
     */
    public static Double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = file.isDirectory() ? getFileSizes(file) : file.length();
        return formetFileSize(blockSize, sizeType);
    }

    private static long getFileSizes(File dir) {
        long size = 0;
        // listFiles returns null when the folder cannot be read, and the null check then leaves
        // that folder at 0.
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                // Recurses into each subfolder, so every regular file's length is summed at any
                // depth.
                size += f.isDirectory() ? getFileSizes(f) : f.length();
            }
        }
        return size;
    }

    private static double formetFileSize(long fileS, int sizeType) {
        double divisor;
        // Any sizeType other than KB, MB or GB, SIZETYPE_B included, divides by 1 and returns
        // bytes.
        switch (sizeType) {
            case SIZETYPE_KB:
                divisor = 1024;
                break;
            case SIZETYPE_MB:
                divisor = 1024 * 1024;
                break;
            case SIZETYPE_GB:
                // 1024*1024*1024 is 1073741824, which still fits in an int, so the constant does
                // not overflow before it widens to double.
                divisor = 1024 * 1024 * 1024;
                break;
            default:
                divisor = 1;
                break;
        }
        // Example: 1536 bytes as SIZETYPE_KB gives 1.5, and 1000 bytes as KB gives 0.9765625,
        // which rounds half up to 0.98.
        return new BigDecimal(fileS / divisor).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
