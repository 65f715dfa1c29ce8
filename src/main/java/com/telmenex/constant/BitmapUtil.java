package com.telmenex.constant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding photo files to a bounded size, and encoding bitmaps to JPEG bytes or files.
 */
public class BitmapUtil {

    /** compressImageFromFile decodes to at most this size, e.g. for the crop screen. */
    private static final float COMPRESS_MAX_WIDTH = 480f;
    private static final float COMPRESS_MAX_HEIGHT = 800f;

    /**
     * Decodes the image file scaled down to fit inside maxWidth x maxHeight, keeping its aspect
     * ratio; smaller images are not enlarged. Returns null when the file is missing or cannot be
     * decoded.
     */
    public static Bitmap getThumbBitmap(String filePath, float maxWidth, float maxHeight) {
        Bitmap bitmap = decodeSampled(filePath, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        return thumb;
    }

    /**
     * Decodes the image file with a sample size that keeps it near 480 x 800, which is enough to
     * show and crop it without running out of memory on large camera photos.
     */
    public static Bitmap compressImageFromFile(String filePath) {
        return decodeSampled(filePath, COMPRESS_MAX_WIDTH, COMPRESS_MAX_HEIGHT);
    }

    /**
     * Writes the bitmap as a JPEG at full quality, creating the parent folder if needed. Returns
     * false when there is no bitmap or the file cannot be written.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * JPEG bytes of the bitmap at the given quality (0-100).
     */
    public static byte[] getBitmapCompressedBytesByQuality(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Decodes with the largest power-of-two sample size that still leaves the image at least
     * maxWidth x maxHeight (or its own size when smaller).
     */
    private static Bitmap decodeSampled(String filePath, float maxWidth, float maxHeight) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decodeFile(filePath, options);
    }

    /** BitmapFactory.decodeFile through a stream this class opens and closes itself. */
    private static Bitmap decodeFile(String filePath, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
