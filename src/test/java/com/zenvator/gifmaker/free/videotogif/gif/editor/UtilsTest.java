/*
 * Tests two static helpers of Utils under Robolectric. One builds the output file for a new gif in
 * nested folders under external storage. The other reads a video's path from a content uri. For
 * the second, MediaProvider is registered under the authority "media.test" and answers queries
 * with the uri's own path, so the expected result can be read straight from the uri.
 */
package com.zenvator.gifmaker.free.videotogif.gif.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void gifOutputFileIsNamedByPrefixAndTimeInBothNewFolders() {
        // Called with a parent folder, a subfolder and a prefix. The test expects both folders to
        // be created, the file to sit in Parent/Gifs, and Utils.VideoName to hold the same name
        // afterwards.
        File file = Utils.GetGifOutputMediaFile("Parent", "Gifs", "gif");
        File folder = new File(Environment.getExternalStorageDirectory(), "Parent/Gifs");
        assertTrue(folder.isDirectory());
        assertEquals(folder, file.getParentFile());
        assertEquals(Utils.VideoName, file.getName());
        // The name must be the prefix, an underscore, eight digits, an underscore, six digits,
        // then ".gif". The name is given as the message, so a failure shows it.
        assertTrue(file.getName(), file.getName().matches("gif_\\d{8}_\\d{6}\\.gif"));
    }

    /** Answers a query with one row holding the uri's path in the DATA column, or with no cursor. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().equals("/none")) return null;
            // The cursor takes whatever projection the caller asks for. Its one row holds the
            // uri's path, so the first requested column carries the path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void videoPathIsTheDataColumnOrEmptyWithoutCursor() {
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        // The uri's path "/sdcard/v.mp4" comes back from the provider unchanged. The null cursor
        // of "/none" must give an empty string, not null and not an exception.
        assertEquals("/sdcard/v.mp4", Utils.GetVideoPathFromURI(RuntimeEnvironment.getApplication(), Uri.parse("content://media.test/sdcard/v.mp4")));
        assertEquals("", Utils.GetVideoPathFromURI(RuntimeEnvironment.getApplication(), Uri.parse("content://media.test/none")));
    }
}
