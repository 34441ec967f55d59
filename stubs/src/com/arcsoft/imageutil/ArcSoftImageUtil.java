// Stand-in for the ArcSoft image utilities (pure Java, no native code, no licence server).
// Aligns bitmaps to the sizes the engine accepts (width multiple of 4, even height) and
// converts a bitmap's pixels to a BGR24 byte buffer (B, G, R per pixel, rows top to bottom).
package com.arcsoft.imageutil;

import android.graphics.Bitmap;

public class ArcSoftImageUtil {
    private static final int OK = 0;
    private static final int ERR_INVALID_PARAM = 2;
    private static final int ERR_SIZE_MISMATCH = 3;

    /** The bitmap itself when aligned; else cropped (crop) or scaled to width % 4 == 0 and even height. */
    public static Bitmap getAlignedBitmap(Bitmap bitmap, boolean crop) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int alignedWidth = width & ~3, alignedHeight = height & ~1;
        if (alignedWidth == width && alignedHeight == height) return bitmap;
        if (crop) {
            if (alignedWidth == 0 || alignedHeight == 0) return null;
            return Bitmap.createBitmap(bitmap, 0, 0, alignedWidth, alignedHeight);
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(4, alignedWidth), Math.max(2, alignedHeight), true);
    }

    /** A zeroed buffer for an image of the given size and format, or null for invalid arguments. */
    public static byte[] createImageData(int width, int height, ArcSoftImageFormat format) {
        if (width <= 0 || height <= 0 || format != ArcSoftImageFormat.BGR24) return null;
        return new byte[width * height * 3];
    }

    /** Fills data with the bitmap's pixels as B, G, R bytes; 0 on success. */
    public static int bitmapToImageData(Bitmap bitmap, byte[] data, ArcSoftImageFormat format) {
        if (bitmap == null || data == null || format != ArcSoftImageFormat.BGR24) return ERR_INVALID_PARAM;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (data.length != width * height * 3) return ERR_SIZE_MISMATCH;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            data[3 * i] = (byte) argb;            // B
            data[3 * i + 1] = (byte) (argb >> 8);  // G
            data[3 * i + 2] = (byte) (argb >> 16); // R
        }
        return OK;
    }
}
