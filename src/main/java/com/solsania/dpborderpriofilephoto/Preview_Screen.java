/*
 * Shows one saved image full size and offers share, delete, and setting it as a profile picture
 * through a messaging app. The file path arrives as the "uri" extra from MyCreation_Screen and is
 * parsed into imageUri in onCreate; every action uses its path part. A banner loads at start, and
 * an interstitial is loaded early so it can be shown on back. Leaving or deleting starts a new
 * MyCreation_Screen, which reloads the folder, because that screen finished itself when it opened
 * this one.
 */
package com.solsania.dpborderpriofilephoto;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

public class Preview_Screen extends AppCompatActivity implements View.OnClickListener{

    ImageView pBack,statusimg4,shareBtn,deleteBtn,wpsBtn,previewimage;
    Uri imageUri=null;
    private FrameLayout adContainer;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Same conversion as the list screen: screen width in px divided by density gives the banner
     * width in dp.
     */
    private AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_screen);
        // Loading starts first so the ad may be ready by the time back is pressed.
        loadInterstitialAd();

        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);        adView.setAdUnitId(getString(R.string.ad_banner));
        adContainer.addView(adView);
        loadBannerAd();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ////get status bar height
        AppUtils appUtils = new AppUtils(Preview_Screen.this);
        statusimg4=findViewById(R.id.statusimg4);
        statusimg4.getLayoutParams().height = appUtils.getStatusBarHeight(Preview_Screen.this);

        Intent i=this.getIntent();
        // The extra is a plain absolute path, so the parsed URI has no scheme, and its path is
        // that file path.
        imageUri=Uri.parse(i.getStringExtra("uri"));
        pBack=findViewById(R.id.pBack);
        shareBtn=findViewById(R.id.shareBtn);
        deleteBtn=findViewById(R.id.deleteBtn);
        wpsBtn=findViewById(R.id.wpsBtn);
        pBack.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        wpsBtn.setOnClickListener(this);

        previewimage=findViewById(R.id.previewimage);
        // getPathFromUri resolves the file location from imageUri before Glide loads it.
        File imageFile=new File(getPathFromUri(imageUri));
        Glide.with(this)
                .load(imageFile)
                .into(previewimage);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. interstitialAd stays null until onAdLoaded, and a failed load
        // keeps it null, so showInterstitialAd skips it.
        InterstitialAd.load(this,getString(R.string.ad_interstitial),adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Shows the ad only if one has loaded; once it is on screen the field is cleared so the same
     * ad is not shown again.
     */
    void showInterstitialAd() {

        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {}
                    });
        }
    }

    /**
     * When the resolver returns a cursor, reads the "_data" column of its first row; without a
     * cursor, falls back to the URI's own path.
     */
    private String getPathFromUri(Uri uri){
        String filePath;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            filePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            filePath = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
        }
        return filePath;
    }
    /**
     * Starts a fresh list screen before showing the interstitial and finishing, since the list
     * screen finished itself when it opened this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MyCreation_Screen.class));
        showInterstitialAd();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pBack:
                onBackPressed();

                break;
            case R.id.deleteBtn:
                // Yes and No both go to onDeleteConfirmed, which tells them apart by button id.
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> onDeleteConfirmed(dialog, which);
                AlertDialog.Builder builder = new AlertDialog.Builder(Preview_Screen.this);
                builder.setMessage("Do you want to delete this image?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);
                AlertDialog alertDialog = builder.show();

                // The message and buttons exist only after show(), so styling is applied to the
                // shown dialog.
                TextView message = alertDialog.findViewById(android.R.id.message);
                TextView pButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                TextView nButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Typeface typeface = Typeface.createFromAsset(getAssets(), "Poppins-Regular.otf");
                message.setTextSize(16);
                nButton.setTextSize(15);
                pButton.setTextSize(15);
                message.setTypeface(typeface);
                nButton.setTypeface(typeface);
                pButton.setTypeface(typeface);
                message.setAllCaps(false);
                pButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                nButton.setTextColor(getResources().getColor(R.color.colorPrimary));

                break;
            case R.id.shareBtn:
                Intent share=new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                File sharedFile=new File(imageUri.getPath());
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharedFile));
                share.putExtra(Intent.EXTRA_TEXT, "I created this DP Border image using this "+getResources().getString(R.string.app_name)+" App. Click on the link to download now:"+"\nhttp://play.google.com/store/apps/details?id="+getPackageName());
                startActivity(Intent.createChooser(share, "Share via"));
                break;
            case R.id.wpsBtn:
                // Sends the image as attach-data restricted to one messaging package. If no
                // activity there handles it, the second package is tried, and then a toast asks to
                // install the app.
                try {
                    Intent wp_intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // Gives the PNG MIME type whatever the file's real extension is.
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
                    wp_intent.setDataAndType(Uri.fromFile(new File(imageUri.getPath())), mimetype);
                    wp_intent.putExtra("mimeType", mimetype);
                    wp_intent.setPackage("com.whatsapp");
                    startActivity(wp_intent);

                } catch (ActivityNotFoundException exception) {
                    try {
                        Intent wb_intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
                        wb_intent.setDataAndType(Uri.fromFile(new File(imageUri.getPath())), mimetype);
                        wb_intent.putExtra("mimeType", mimetype);
                        wb_intent.setPackage("com.whatsapp.w4b");
                        startActivity(wb_intent);
                    } catch (ActivityNotFoundException ex2) {
                        Toast.makeText(Preview_Screen.this, "Install Whatsapp to set DP", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Only a successful delete rescans the path, shows the toast and returns to a fresh list. If
     * the file is already gone or the delete fails, this screen stays open once the dialog closes.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                File file = new File(imageUri.getPath());
                if (file.exists()){
                    if (file.delete()){
                        MediaScannerConnection.scanFile(Preview_Screen.this, new String[]{imageUri.getPath()}, null, null);
                        Toast.makeText(Preview_Screen.this, "Deleted", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(Preview_Screen.this, MyCreation_Screen.class));
                        finish();
                    }
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
        }
    }

}
