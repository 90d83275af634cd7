package com.zenvator.gifmaker.free.videotogif.gif.editor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static String VideoName;

    /**
     * Returns the file path stored in the media DATA column for a content URI, or "" when the
     * query gives no cursor or no row; the cursor is closed on every path.
     */
    public static String GetVideoPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Video.Media.DATA};
            CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
            cursor = loader.loadInBackground();
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                return cursor.getString(column_index);
            } else {
                return "";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Ensures ParentName/folderName exists under external storage and returns a new gif path in it
     * named prefix_yyyyMMdd_HHmmss.gif, also storing that name in VideoName.
     */
    public static File GetGifOutputMediaFile(String ParentName, String folderName, String prefix) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), ParentName);
        if (!mediaStorageDir.exists()) {
            // The parent is created first because mkdir creates only one level and would fail if
            // the parent were missing.
            mediaStorageDir.mkdir();
        }
        File GifFolder = new File(Environment.getExternalStorageDirectory() + "/" + ParentName, folderName);
        if (!GifFolder.exists()) {
            GifFolder.mkdir();
        }

        Date date = new Date();
        // Locale.US keeps the digits ASCII on every device; e.g. prefix "gif" gives
        // "gif_20240105_143007.gif", and two calls in the same second give the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date.getTime());
        VideoName = prefix + "_" + timeStamp + ".gif";
        return new File(GifFolder.getPath() + File.separator + VideoName);
    }
}
