package com.dorrobex.videoTools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * Writes the bitmap into a new file in dir, named by the current time in milliseconds plus
     * suffix: PNG for ".png", JPEG otherwise, at the given quality. The media scanner is told of
     * the file. Returns its path, or null when the bitmap is missing or can't be written.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String dir, int quality, String suffix) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            // The mkdirs result is unchecked; a folder that can't be made shows up as the stream
            // failing below, which returns null.
            folder.mkdirs();
        }
        // Two saves in the same millisecond with the same suffix get the same name, and the later
        // one overwrites the earlier.
        File file = new File(folder, System.currentTimeMillis() + suffix);
        // PNG ignores quality; it only affects JPEG.
        Bitmap.CompressFormat format = ".png".equals(suffix) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
        } catch (Exception e) {
            LogUtil.loge(e.toString());
            return null;
        }
        // The stream is already closed here, so the scanner sees the whole file.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }
}
