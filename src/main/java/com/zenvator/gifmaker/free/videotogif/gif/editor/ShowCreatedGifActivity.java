/*
 * Shows one saved gif, whose path arrives in the "GifPath" extra, with share and delete actions.
 * Sharing goes through an interstitial when one is ready: the ad listener performs the share after
 * dismissal and reloads the ad. Otherwise it shares at once and starts a reload. Deleting asks for
 * confirmation, removes the file and closes the screen, and MyGifActivity's onResume then drops
 * the missing entry from its list.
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

public class ShowCreatedGifActivity extends AppCompatActivity {
    private ImageView gif_pre;
    private String GifPath;
    private AdView facebook_banner;
    private InterstitialAd interstitialAd;
    /**
     * Holds the launching intent's extras. When these are null, GifPath stays unset and no preview
     * is loaded.
     */
    Bundle Extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_created_gif);
        Toolbar toolbar = findViewById(R.id.show_gif_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.vec_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        facebook_banner = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.facebook_banner);
        adContainer.addView(facebook_banner);
        facebook_banner.loadAd();

        // Created and loaded as soon as the screen opens, so that an ad may be ready by the first
        // share tap.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_inter));
        LoadInterstitialAd();

        gif_pre = findViewById(R.id.gif_pre);
        Extra = getIntent().getExtras();
        if (Extra != null) {
            GifPath = Extra.getString("GifPath");
            Glide.with(this).asGif().load(GifPath).into(gif_pre);
        }

        findViewById(R.id.share_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the ad defers the share to onInterstitialDismissed, so each branch
                // shares exactly once per tap that opens an ad or shares directly.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                } else {
                    ShareGif();
                    // Starts a fresh load after sharing without an ad. The next share tap may then
                    // go through the ad.
                    LoadInterstitialAd();
                }
            }
        });
        findViewById(R.id.delete_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteGif();
            }
        });
    }

    private void LoadInterstitialAd() {
        // Every load attaches the same listener, so any ad shown here ends in a share.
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
            // The share runs only after the user closes the ad. The reload prepares an ad for the
            // next share tap.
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
     * below that. Nothing starts if no app accepts an image/gif send.
     */
    private void ShareGif() {
        Uri uri = null;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(ShowCreatedGifActivity.this, "com.zenvator.gifmaker.free.videotogif.gif.editor.fileprovider", new File(GifPath));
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

    /**
     * Delete confirms before removing, while Cancel only closes the dialog and leaves the screen
     * open.
     */
    private void DeleteGif() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShowCreatedGifActivity.this);
        alertDialogBuilder.setTitle("Delete Gif");
        alertDialogBuilder.setMessage("Do you Want to Delete Gif ?");
        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File GifFile = new File(GifPath);
                // A file that is already gone is skipped, but the screen still closes below.
                if (GifFile.exists()) {
                    GifFile.delete();
                }
                dialog.dismiss();
                // Closing returns to whichever screen opened this one. From the list, its onResume
                // then prunes the deleted file.
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }
}
