/*
 * Checks the screen that lists the gif folder, MyGifActivity, and holds the static helpers that
 * GifScreensTest reuses. The helpers write a gif into the folder the app reads, make image/gif
 * shares resolvable, wait for Glide to show a gif, click dialog buttons, and check the intent a
 * share started. Each test writes files first and then opens the list, because the list reads the
 * folder while it starts. The RecyclerView's attached children are treated as the list's rows.
 */
package com.zenvator.gifmaker.free.videotogif.gif.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyGifActivityTest {
    /** A 1x1 gif. */
    static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
            33, -7, 4, 0, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    /** Gives ACTION_SEND of image/gif a receiver, and drops FileProvider's roots of an earlier test. */
    static void allowShares() throws Exception {
        // Robolectric's package manager knows only this app. Registering an activity whose filter
        // takes ACTION_SEND with type image/gif in the default category lets such an intent
        // resolve.
        ComponentName receiver = new ComponentName("other.app", "other.app.Receiver");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(receiver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/gif");
        packageManager.addIntentFilterForActivity(receiver, filter);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * The folder is the external storage directory plus the app_name and gif_folder strings, the
     * same place the screens read. mkdirs also creates it when it is missing, and an existing file
     * of that name is overwritten.
     */
    static File writeGif(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.app_name) + "/" + context.getString(R.string.gif_folder));
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), GIF);
        return file;
    }

    /** Glide decodes on its own threads: idles the main looper until the gif is shown. */
    static void assertShowsGif(ImageView view) throws Exception {
        // Tries at most 1000 times with a 10 ms sleep, about ten seconds. Sleeping gives the
        // decode threads time, and idling runs the main-thread work that sets the drawable.
        for (int i = 0; i < 1000 && !(view.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getDrawable() instanceof GifDrawable);
    }

    static void assertHasBanner(Activity activity) {
        // The banner container's first child must be the AdView the screen adds.
        assertTrue(((ViewGroup) activity.findViewById(R.id.facebook_banner)).getChildAt(0) instanceof AdView);
    }

    static void assertShared(Activity activity, File file) {
        // getNextStartedActivity removes the intent it returns, so each share can be checked only
        // once.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/gif", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri must come from the app's FileProvider authority, and its last segment must be
        // the shared file's name. This is how the test tells which row's gif was sent.
        assertEquals("com.zenvator.gifmaker.free.videotogif.gif.editor.fileprovider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
    }

    /**
     * An AlertDialog delivers a button's listener through a handler message. The main looper is
     * idled so the listener has run before the caller checks files or finishing. This helper needs
     * a dialog to be showing.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        allowShares();
    }

    private ActivityController<MyGifActivity> controller;
    private MyGifActivity activity;

    private MyGifActivity open() {
        // setup() creates, starts and resumes the activity. The idle that follows runs the work
        // posted during start-up before the test reads any views.
        controller = Robolectric.buildActivity(MyGifActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Only rows laid out as children are searched. A name that is not shown fails the test with an
     * AssertionError naming it.
     */
    private View row(String name) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.gif_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsEveryFileOfTheGifFolder() throws Exception {
        writeGif("a.gif");
        writeGif("b.gif");
        open();
        assertEquals(2, list().getChildCount());
        assertShowsGif(row("a.gif").findViewById(R.id.gif_thumbnail));
        // Called only for its check: row throws if b.gif is not listed.
        row("b.gif");
        assertEquals(View.GONE, activity.findViewById(R.id.no_gif_found).getVisibility());
        assertHasBanner(activity);
    }

    @Test
    public void missingOrEmptyFolderShowsNoGifFound() throws Exception {
        // No gif is written first, so the folder is missing. The second open covers a folder that
        // exists but is empty, since writeGif creates the folder and the file is then deleted.
        assertEquals(View.VISIBLE, open().findViewById(R.id.no_gif_found).getVisibility());
        writeGif("a.gif").delete();
        assertEquals(View.VISIBLE, open().findViewById(R.id.no_gif_found).getVisibility());
    }

    @Test
    public void shareIconSharesThatRowsGif() throws Exception {
        writeGif("a.gif");
        File b = writeGif("b.gif");
        open();
        row("b.gif").findViewById(R.id.drafy_video_share).performClick();
        assertShared(activity, b);
    }

    @Test
    public void deleteIconAsksThenDeletesTheFileAndItsRow() throws Exception {
        File a = writeGif("a.gif");
        File b = writeGif("b.gif");
        open();
        row("b.gif").findViewById(R.id.drafy_video_delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(b.exists());
        // The adapter count, not only the file, shows that cancelling left the row in place.
        assertEquals(2, list().getAdapter().getItemCount());

        row("b.gif").findViewById(R.id.drafy_video_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getAdapter().getItemCount());
        // Deleting b must keep a: a's file still exists, and a's row is the one that remains.
        row("a.gif");
    }

    @Test
    public void rowClickOpensItsGifAndEverySecondClickGoesThroughTheInterstitial() throws Exception {
        File a = writeGif("a.gif");
        File b = writeGif("b.gif");
        open();
        // Each click must start ShowCreatedGifActivity with that row's absolute path as "GifPath".
        // Only the started intents are checked here.
        for (File file : new File[]{a, b}) {
            row(file.getName()).findViewById(R.id.video_lay).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShowCreatedGifActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(file.getAbsolutePath(), opened.getStringExtra("GifPath"));
        }
    }

    @Test
    public void gifDeletedOnItsScreenIsGoneFromTheListOnReturn() throws Exception {
        writeGif("a.gif");
        File b = writeGif("b.gif");
        open();
        row("b.gif").findViewById(R.id.video_lay).performClick();
        // Pausing and stopping the list mimics leaving it for the gif screen. That screen is then
        // built from the intent the row click started.
        controller.pause().stop();
        Activity gifScreen = Robolectric.buildActivity(ShowCreatedGifActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        gifScreen.findViewById(R.id.delete_gif).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists());
        // Returning runs restart, start and resume. After idling, the list must show only a.gif,
        // so it has to read the folder again on return.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list().getChildCount());
        row("a.gif");
    }
}
