package com.zenvator.gifmaker.free.videotogif.gif.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The start of this part of the app in its host here, Robolectric; not a test, and not run by the
 * test command. Copies the files of the folder named by -Dgifs into the gif folder, starts the
 * manifest's launcher activity as a launcher would, and prints what the list shows:
 * mvn -q test -Dtest=Start -Dgifs=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.app_name) + "/" + context.getString(R.string.gif_folder));
        folder.mkdirs();
        // Without -Dgifs, or when it names no folder, listFiles gives null and nothing is copied.
        File[] gifs = new File(System.getProperty("gifs", "")).listFiles();
        for (int i = 0; gifs != null && i < gifs.length; i++) {
            // Files.copy throws if a file of that name already exists in the gif folder.
            Files.copy(gifs[i].toPath(), new File(folder, gifs[i].getName()).toPath());
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolves the launcher activity from the manifest, so this follows whatever it declares.
        // activityInfo.name is a full class name.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Idle so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView noGif = activity.findViewById(R.id.no_gif_found);
        if (noGif.getVisibility() == View.VISIBLE) System.out.println(noGif.getText());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Prints only the rows that are laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.gif_name)).getText());
        }
    }
}
