/*
 * Image and file helpers. They pick a power-of-two sample size for bitmap decoding, write a bitmap
 * as a full-quality JPEG into a subfolder of the app cache and delete a file by path. They also
 * format a byte count and find or create a MediaStore image entry for a file path. The methods
 * share no state beyond the constants at the top.
 */
package com.melvetra.welfem.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
    /**
     * Passed to Bitmap.compress, where 100 is the highest JPEG quality.
     */
    public static final int QUALITY = 100;

    /**
     * Expects outWidth and outHeight already filled, as after a decode with inJustDecodeBounds.
     * Example: a 4000x3000 image with a 1000x750 request halves to 2000x1500. The loop doubles to
     * 2 (2000>=1000, 1500>=750), then to 4 (1000>=1000, 750>=750), and stops before 8, so 4 is
     * returned and the decoded image is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public interface CompressListener {
        void onCompress(String fileCachePath);
        void onCompressFailed();
    }

    public static void getPathOfResizedImage(Context _context, Bitmap _bitmap, CompressListener _listener) throws IOException {
        // Uses a fixed file name, so each call overwrites the previous thumbnail.
        writeToCacheFile(_context, _bitmap, true, "cache_thumb.jpeg", _listener);
    }

    public static void writeToCacheFile(Context _context, Bitmap _bitmap, boolean _is, String _cacheFileName, CompressListener _listener) throws IOException {

        // A null bitmap returns silently without creating any file.
        if (_bitmap == null) {
            return;
        }

        File cacheDirectory = new File(_context.getCacheDir() + File.separator, "luban_disk_cache");
        if (!cacheDirectory.exists()) {
            // mkdir creates only this one folder; the cache directory above it already exists.
            cacheDirectory.mkdir();
        }

        File fileCacheItem = new File(cacheDirectory + File.separator, _cacheFileName);
        // FileOutputStream truncates an existing file with the same name.
        FileOutputStream out = new FileOutputStream(fileCacheItem);
        _bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        out.flush();
        out.close();
    }

    public static boolean deleteTempProfileFile(String path) {
        File file = new File(path);
        if (file.exists()){
            // Returns false when the file is missing or cannot be deleted.
            return file.delete();
        }
        return false;
    }

    /**
     * ファイルサイズを扱いやすい形式に変換する
     * @param size ファイルサイズ(Byte)
     * @return 変換されたファイルサイズ
     */
    private static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // Number of 1024 steps in size: for 1536, log10(1536)/log10(1024) is about 1.06, truncated
        // to 1, so the result is 1.5 KB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static Uri getPhotoIdFromFilePath(Context _context, String _path) {
        // Looks up the image whose stored DATA path equals _path exactly.
        Cursor cursor = _context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{_path}, null);

        // The cursor is closed on every branch before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex("_id");
            int id = cursor.getInt(idx);
            cursor.close();
            // Builds a content URI from the first matching row's ID.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (new File(_path).exists()) {
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, _path);
            // Registers a file that exists but has no MediaStore entry and returns the URI of the
            // new entry.
            return _context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }
}
