/*
 * Previews a gif that has just been created, whose path arrives in the "GifPath" extra, and asks
 * the user to keep or discard it. The file is already on disk when this screen opens: Save only
 * sets IsFileSaved, while leaving unsaved deletes the file. Both the toolbar back icon and the
 * system back button go through CheckSaved, which either finishes or shows the keep-or-delete
 * dialog. Sharing is gated behind an interstitial in the same way as on the saved-gif screen, with
 * the ad listener sharing after dismissal.
 */
package com.zenvator.gifmaker.free.videotogif.gif.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

public class ShowGifActivity extends AppCompatActivity {
    private ImageView gif_pre;
    private String GifPath;
    Bundle Extra;
    private AdView facebook_banner;
    private InterstitialAd interstitialAd;
    /**
     * Decides what leaving the screen does. While false, leaving asks whether to keep the gif, and
     * it becomes true through the Save button or the dialog's Save choice.
     */
    private Boolean IsFileSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_gif);
        Toolbar toolbar = findViewById(R.id.show_gif_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.vec_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through CheckSaved, the same as the system back button, so neither way
                // out can skip the keep-or-delete choice.
                CheckSaved();
            }
        });
        gif_pre = findViewById(R.id.gif_pre);

        Extra = getIntent().getExtras();

        if (Extra != null) {
            GifPath = Extra.getString("GifPath");
            Glide.with(this).asGif().load(GifPath).into(gif_pre);
            // Shown only when extras were passed, because the gif preview is loaded in the same
            // branch.
            Toast.makeText(this, "Your Gif has been created !!", Toast.LENGTH_SHORT).show();
        }

        // Loaded at startup so that an ad may be ready for the first share tap.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_inter));
        LoadInterstitialAd();

        facebook_banner = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.facebook_banner);
        adContainer.addView(facebook_banner);
        facebook_banner.loadAd();

        findViewById(R.id.share_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the ad is shown, the share waits for onInterstitialDismissed; otherwise it
                // happens at once and a new ad starts loading.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                } else {
                    ShareGif();
                    LoadInterstitialAd();
                }
            }
        });

        // No file is written here, because the gif already exists at GifPath. The tap only sets
        // the flag, so that leaving later finishes without a prompt.
        findViewById(R.id.save_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ShowGifActivity.this, "Gif has been Saved !", Toast.LENGTH_SHORT).show();
                IsFileSaved = true;
            }
        });
    }

    private void LoadInterstitialAd() {
        // Every load attaches the same listener, so a dismissed ad always continues into a share.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    @Override
    protected void onDestroy() {
        if (facebook_banner != null) facebook_banner.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }

    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Shares after the ad closes and loads the next ad for a later share tap.
            ShareGif();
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
     * Uses a FileProvider content URI with a read grant on API 23 and later, and a plain file URI
     * below that. The share is started only if some activity handles image/gif.
     */
    private void ShareGif() {
        Uri uri = null;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(ShowGifActivity.this, "com.zenvator.gifmaker.free.videotogif.gif.editor.fileprovider", new File(GifPath));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(GifPath));
        }
        shareIntent.setType("image/gif");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    @Override
    public void onBackPressed() {
        CheckSaved();
    }

    private void CheckSaved() {
        // Once the gif is saved, the screen closes without asking.
        if (IsFileSaved) {
            finish();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShowGifActivity.this);
            alertDialogBuilder.setTitle("Delete Gif");
            alertDialogBuilder.setMessage("Save Gif File otherwise it will be delete !!");
            alertDialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marks the gif as saved but keeps the screen open. The next back press then
                    // finishes directly.
                    IsFileSaved = true;
                    dialog.dismiss();
                    Toast.makeText(ShowGifActivity.this, "Gif has been Saved !", Toast.LENGTH_SHORT).show();
                }
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The negative button discards the gif: it deletes the file if it still exists
                    // and then closes the screen.
                    File GifFile = new File(GifPath);
                    if (GifFile.exists()) {
                        GifFile.delete();
                    }
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialogBuilder.create();
            alertDialogBuilder.show();
        }
    }
}
