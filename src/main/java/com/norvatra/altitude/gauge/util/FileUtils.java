package com.norvatra.altitude.gauge.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    /** Creates the file (and its folders) if it is not there yet; null when that fails. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** The current time as yyyyMMdd_HHmmss, for file names. */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }
}
