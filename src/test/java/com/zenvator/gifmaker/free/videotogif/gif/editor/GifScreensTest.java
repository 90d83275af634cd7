/*
 * Drives the two one-gif screens, ShowCreatedGifActivity and ShowGifActivity, under Robolectric,
 * using the helpers of MyGifActivityTest for writing gifs, answering dialogs and checking shares.
 * Each test writes a gif into the gif folder, opens a screen on its path, and then checks what
 * sharing, deleting, saving and leaving do to the screen and to the file. The order of clicks
 * matters, because each dialog answer is read from the latest dialog shown.
 */
package com.zenvator.gifmaker.free.videotogif.gif.editor;

import static com.zenvator.gifmaker.free.videotogif.gif.editor.MyGifActivityTest.allowShares;
import static com.zenvator.gifmaker.free.videotogif.gif.editor.MyGifActivityTest.answer;
import static com.zenvator.gifmaker.free.videotogif.gif.editor.MyGifActivityTest.assertHasBanner;
import static com.zenvator.gifmaker.free.videotogif.gif.editor.MyGifActivityTest.assertShared;
import static com.zenvator.gifmaker.free.videotogif.gif.editor.MyGifActivityTest.assertShowsGif;
import static com.zenvator.gifmaker.free.videotogif.gif.editor.MyGifActivityTest.writeGif;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GifScreensTest {
    @Before
    public void setUp() throws Exception {
        // The share button's intent only resolves once a receiver for image/gif is registered.
        allowShares();
    }

    /**
     * Builds the screen with the gif's path as the "GifPath" extra and runs it to resumed. It
     * returns only after the gif is drawn in gif_pre and a banner is present, so every test starts
     * from a fully shown screen.
     */
    private <T extends Activity> T open(Class<T> screen, File gif) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("GifPath", gif.getPath())).setup().get();
        assertShowsGif(activity.findViewById(R.id.gif_pre));
        assertHasBanner(activity);
        return activity;
    }

    /**
     * The toolbar's navigation button is an ImageButton child, so clicking each ImageButton child
     * acts like the user pressing the toolbar's back arrow.
     */
    private static void toolbarBack(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.show_gif_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    @Test
    public void savedGifScreenSharesAndDeletes() throws Exception {
        File gif = writeGif("a.gif");
        ShowCreatedGifActivity activity = open(ShowCreatedGifActivity.class, gif);
        activity.findViewById(R.id.share_gif).performClick();
        assertShared(activity, gif);

        // Cancelling the confirmation must leave both the file and the screen in place. Only the
        // positive answer deletes the file and finishes.
        activity.findViewById(R.id.delete_gif).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gif.exists());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.delete_gif).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(gif.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createdGifLeftUnsavedIsDeleted() throws Exception {
        File gif = writeGif("a.gif");
        ShowGifActivity activity = open(ShowGifActivity.class, gif);
        // The toast is expected as soon as the screen opens, before any click.
        assertEquals("Your Gif has been created !!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.share_gif).performClick();
        assertShared(activity, gif);

        // Leaving a created gif asks whether to keep it. Answering negative deletes the file and
        // closes the screen.
        toolbarBack(activity);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(gif.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createdGifOnceSavedIsKeptAndLeavingCloses() throws Exception {
        File gif = writeGif("a.gif");
        ShowGifActivity activity = open(ShowGifActivity.class, gif);
        // Answering positive to the leave dialog keeps the file and the screen. A second back
        // press then finishes the screen without deleting anything.
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(gif.exists());

        // The earlier dialog would otherwise still be the latest one, and the assertNull below
        // would then test the wrong screen.
        ShadowDialog.reset();
        activity = open(ShowGifActivity.class, gif);
        // Once the gif is saved, leaving asks nothing: no dialog appears, and the file stays.
        activity.findViewById(R.id.save_gif).performClick();
        toolbarBack(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
        assertTrue(gif.exists());
    }
}
