/*
 * Renders a view into a bitmap and writes bitmaps to files, then has the media scanner pick up the
 * saved path. saveBitmapToAppDir and saveJpegToDir funnel into saveBitmapToFile with JPEG format,
 * quality 100 and a timestamped IMG_ name.
 */
package com.norvatra.altitude.gauge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.zendarel.media.picker.utils.MediaUtils;
import com.norvatra.altitude.gauge.App;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaver {
    private static final String LOG_TAG = "l";

    /**
     * Joins the parts with no separator and logs them at debug level; null or no arguments log an
     * empty message.
     */
    private static void logConcat(String... msgs) {
        StringBuilder result = new StringBuilder();
        if (msgs != null && msgs.length > 0) {
            for (String msg : msgs) {
                result.append(msg);
            }
        }
        Log.d(LOG_TAG, result.toString());
    }
    public static String buildImageFileName() {
        return "IMG_" + FileUtils.getTimeStamp() + ".jpg";
    }

    /**
     * The view must already have a non-zero size, since createBitmap rejects a zero width or
     * height.
     */
    public static Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    public static String saveJpegToDir(Context context, Bitmap captureBitmap, String albumPath) {
        return saveBitmapToFile(context, captureBitmap, Bitmap.CompressFormat.JPEG, albumPath, buildImageFileName(), 100);
    }

    /**
     * A failed write is only printed; the file is still scanned and its absolute path returned, so
     * callers cannot tell success from the result.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String savePath, String fileName, int quality) {
        File saveFile = new File(savePath, fileName);
        try (FileOutputStream fos = new FileOutputStream(saveFile)) {
            bitmap.compress(format, quality, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String realPath = saveFile.getAbsolutePath();
        MediaUtils.scanFile(context, realPath);
        logConcat("saveBitmap(): ", realPath);
        return realPath;
    }

    public static String saveBitmapToAppDir(Context context, Bitmap bitmap) {
        return saveJpegToDir(context, bitmap, App.getInstance().getAlbumPath());
    }
}
