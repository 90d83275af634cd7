/*
 * Lists the gif files found in a folder on external storage and lets the user open, share or
 * delete each one. onCreate scans the folder once into gifModels, which the adapter, its view
 * holders, the ad listener and ButtonClick all read by position. onResume drops entries whose
 * files have disappeared. A row tap either opens ShowCreatedGifActivity at once or first shows an
 * interstitial ad, and ClickPosition carries the tapped row across to the ad's dismissal callback.
 */
package com.zenvator.gifmaker.free.videotogif.gif.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;

public class MyGifActivity extends AppCompatActivity {
    /**
     * Backing list for the adapter. It is filled once in onCreate and then only shrinks, in
     * onResume and in the delete dialog, so positions read from it must be taken at click time.
     */
    private ArrayList<GifModel> gifModels;
    private AdView facebook_banner;
    private InterstitialAd interstitialAd;
    /**
     * Incremented after every row tap, and an ad may only be shown when it is even. Starting at 1,
     * the first tap (1, odd) opens the gif directly, the second (2, even) shows the ad if one is
     * ready, the third opens directly again, and so on.
     */
    private int AdCount = 1;
    /**
     * Row position saved at tap time, so that onInterstitialDismissed can open the same gif after
     * the ad closes.
     */
    int ClickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gif);

        Toolbar toolbar = findViewById(R.id.mygif_toolabr);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.vec_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        gifModels = new ArrayList<>();

        // Built as storage root / app name / gif folder name. This is the same two-level shape
        // that Utils.GetGifOutputMediaFile creates when it is given those two names.
        String DirectoryPath = Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.gif_folder);

        File GifDirectory = new File(DirectoryPath);
        // A missing directory, a null listing and an empty listing are handled alike: each one
        // only reveals no_gif_found and leaves the RecyclerView without an adapter.
        if (GifDirectory.isDirectory()) {
            File[] listFile = GifDirectory.listFiles();
            if (listFile != null) {
                if (listFile.length > 0) {
                    // Every entry becomes a model, with no filter on the extension. The order is
                    // whatever listFiles returns.
                    for (File gifFile : listFile) {
                        String name = gifFile.getName();
                        String path = gifFile.getAbsolutePath();
                        gifModels.add(new GifModel(name, path));
                    }
                    // The adapter is attached only when at least one file was found. onResume
                    // checks for a null adapter because of this.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyGifActivity.this, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    GifAdapter gifAdapter = new GifAdapter();
                    recyclerView.setAdapter(gifAdapter);
                } else findViewById(R.id.no_gif_found).setVisibility(View.VISIBLE);
            } else findViewById(R.id.no_gif_found).setVisibility(View.VISIBLE);
        } else findViewById(R.id.no_gif_found).setVisibility(View.VISIBLE);

        // The banner is added to its container before loading and is destroyed in onDestroy.
        facebook_banner = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.facebook_banner);
        adContainer.addView(facebook_banner);
        facebook_banner.loadAd();

        // Loaded once here. After that, a reload happens after each dismissal, or when a tap finds
        // no ad loaded.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_inter));
        LoadInterstitialAd();
    }

    /**
     * Every load attaches the same listener, so a dismissed ad always leads on to ButtonClick.
     */
    private void LoadInterstitialAd() {
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A gif deleted on its own screen is dropped from the list when the user comes back.
        for (int i = gifModels.size() - 1; i >= 0; i--) {
            if (!new File(gifModels.get(i).GifPath).exists()) gifModels.remove(i);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A full refresh is used because the removals above are not reported one by one.
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (facebook_banner != null) facebook_banner.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Reads gifModels directly, so the activity's list and the displayed rows share one source.
     */
    class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(MyGifActivity.this).inflate(R.layout.gif_model, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                try {
                    // Any exception while binding is swallowed, which leaves that row showing
                    // whatever it held before.
                    File GifFile = new File(gifModels.get(position).GifPath);
                    viewHolder.Gifname.setText(gifModels.get(position).GifName);
                    Glide.with(MyGifActivity.this)
                            .asGif()
                            .load(GifFile)
                            .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(String.valueOf(GifFile.lastModified()))))
                            .into(viewHolder.Gif_thumbnail);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public int getItemCount() {
            return gifModels.size();
        }

        /**
         * The listeners are set once per holder and resolve the row through getAdapterPosition
         * only when clicked. A recycled holder therefore acts on whichever gif it currently shows.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView Gif_thumbnail;
            private RelativeLayout GifLayout;
            private ImageView GifShare, Gifdelete;
            private TextView Gifname;

            ViewHolder(View itemView) {
                super(itemView);
                try {
                    Gif_thumbnail = itemView.findViewById(R.id.gif_thumbnail);
                    GifLayout = itemView.findViewById(R.id.video_lay);
                    GifShare = itemView.findViewById(R.id.drafy_video_share);
                    Gifname = itemView.findViewById(R.id.gif_name);
                    Gifdelete = itemView.findViewById(R.id.drafy_video_delete);
                    GifShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareGif();
                        }
                    });
                    Gifdelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeleteGif();
                        }
                    });
                    GifLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored before the ad is shown, because the gif is opened later from
                            // the dismissal callback.
                            ClickPosition = getAdapterPosition();
                            // The interstitial is shown on every second click; otherwise the gif opens directly
                            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && (AdCount % 2) == 0) {
                                interstitialAd.show();
                            } else {
                                ButtonClick(getAdapterPosition());
                                // Reloads only when nothing is loaded. A ready ad skipped on an
                                // odd tap stays available for the next even tap.
                                if (!interstitialAd.isAdLoaded())
                                    LoadInterstitialAd();
                            }
                            // Counts every tap, whether or not the ad was shown.
                            AdCount = AdCount + 1;
                        }
                    });

                } catch (Exception ee) {
                }
            }

            /**
             * On API 23 and later the file is shared through a FileProvider content URI with a
             * read grant; below that a plain file URI is used. The intent is started only if some
             * activity can handle image/gif sends.
             */
            void ShareGif() {
                Uri uri = null;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(MyGifActivity.this, "com.zenvator.gifmaker.free.videotogif.gif.editor.fileprovider", new File(gifModels.get(getAdapterPosition()).GifPath));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(new File(gifModels.get(getAdapterPosition()).GifPath));
                }
                shareIntent.setType("image/gif");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(shareIntent);
                }
            }

            /**
             * Asks for confirmation first. On yes, the file, the list entry and the row are
             * removed, but only if the file still exists; otherwise nothing changes.
             */
            void DeleteGif() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyGifActivity.this);
                alertDialogBuilder.setTitle(getString(R.string.want_to_delete));
                alertDialogBuilder.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File GifFile = new File(gifModels.get(getAdapterPosition()).GifPath);
                        if (GifFile.exists()) {
                            GifFile.delete();
                            Toast.makeText(MyGifActivity.this, "File Deleted", Toast.LENGTH_SHORT).show();
                            gifModels.remove(getAdapterPosition());
                            notifyItemRemoved(getAdapterPosition());
                            notifyDataSetChanged();
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.create();
                alertDialogBuilder.show();
            }
        }
    }

    /**
     * Only dismissal does any work here. It opens the gif at ClickPosition and starts loading the
     * next ad.
     */
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            ButtonClick(ClickPosition);
            LoadInterstitialAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    /**
     * Opens ShowCreatedGifActivity with the path under the "GifPath" key, which is the key that
     * activity reads. A position outside the list, such as -1, throws inside the try and is
     * swallowed, so nothing opens.
     */
    private void ButtonClick(int Position) {
        try {
            Intent intent = new Intent(MyGifActivity.this, ShowCreatedGifActivity.class);
            intent.putExtra("GifPath", gifModels.get(Position).GifPath);
            startActivity(intent);
        } catch (Exception e) {
        }
    }
}
