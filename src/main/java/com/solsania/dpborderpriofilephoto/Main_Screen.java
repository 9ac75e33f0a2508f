/*
 * Home screen activity that gets a photo from the camera or the gallery and hands it to
 * Frame_Screen through the static selectedBitmap, after requesting permissions chosen by SDK
 * level. The start and creation buttons ask PermissionHelper for permissions, and its result
 * callbacks either open the camera/gallery dialog or MyCreation_Screen, or show a settings dialog
 * for the denied permission. Photos come back in onActivityResult under request code 1001 (camera)
 * or 1002 (gallery); the camera path relies on imageTimestamp, which openCamera sets and
 * onSaveInstanceState keeps across recreation. When filesDir has no BorderData folder, an
 * AsyncTask extracts a bundled zip asset into internal storage. The screen also loads a native ad,
 * offers share, rate and privacy through a popup, and may show a rate dialog on back press before
 * finishing.
 */
package com.solsania.dpborderpriofilephoto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Main_Screen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to true just before finish() on back press; static, so the value outlives this activity
     * instance.
     */
    public static boolean exitRequested = false;
    /**
     * Set to true just before the camera or gallery is launched; this class never sets it back to
     * false.
     */
    public static boolean pickingImage = false;
    /**
     * Static hand-off of the decoded, orientation-corrected photo, assigned before Frame_Screen is
     * started; it can be left null after a failed decode.
     */
    public static Bitmap selectedBitmap = null;
    /**
     * Rebuilt on each showCameraGalleryDialog call, so the click handlers dismiss whichever
     * instance was created last.
     */
    public Dialog cameraGalleryDialog;
    ImageView optionButton;
    ImageView startButton;
    ImageView creationButton;
    ImageView statusImage;
    //variable related to popup
    PopupWindow optionPopup;
    //camera gallery dialog
    ImageView cameraButton;
    ImageView galleryButton;
    ImageView closeDialogButton;
    //manual rate us dialog
    public Dialog manualRateDialog;
    ImageView manualRateNowButton;
    Dialog autoRateDialog;
    /**
     * Becomes true once the automatic rate dialog has been built; nothing here resets it, so the
     * dialog appears at most once per activity instance and later back presses exit.
     */
    boolean autoRateShown = false;
    ImageView autoRateNowButton;
    ImageView autoRateLaterButton;
    /**
     * Millisecond timestamp naming the camera file "temp<timestamp>.jpg"; openCamera and the 1001
     * branch of onActivityResult must see the same value to find the same file.
     */
    String imageTimestamp;
    TextView nativeExitText;
    /**
     * Ad currently shown in the placeholder; it is destroyed when a newer ad replaces it and in
     * onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * Kept so a dialog that is still showing can be dismissed before a new one is built.
     */
    AlertDialog permissionDialog;

    /**
     * Opens the URI through the content resolver and decodes it with the given options, so a
     * caller can pass inSampleSize to shrink the result; decoding errors propagate to the caller.
     * The gallery fallback uses this with inSampleSize 8.
     */
    public static Bitmap decodeBitmapFromUri(ContentResolver cr, Uri uri, BitmapFactory.Options opts)
            throws IOException {
        InputStream input = cr.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, opts);
        input.close();
        return bitmap;
    }

    /**
     * Counts "later" taps in AppUtils; the tap that brings the stored count to exactly 3 marks
     * rating as finished, after which onBackPressed no longer offers the dialog. Example: a stored
     * count of 2 becomes 3 and sets the flag. The activity itself stays open.
     */
    private void onAutoRateLaterClick(View view) {
        autoRateDialog.dismiss();
        int setCount = AppUtils.getSetLaterCount() + 1;
        AppUtils.setSetLaterCount(setCount);
        if (setCount == 3) AppUtils.setRateUsFinish(true);
    }

    /**
     * Marks rating as finished before leaving for the store page, so the automatic dialog is not
     * offered again.
     */
    private void onAutoRateNowClick(View view) {
        autoRateDialog.dismiss();
        AppUtils.setRateUsFinish(true);
        openPlayStorePage();
    }

    private void onGalleryClick(View view) {
        cameraGalleryDialog.dismiss();
        pickingImage = true;
        openGallery();
    }

    private void onCloseDialogClick(View view) {
        cameraGalleryDialog.dismiss();
    }

    private void onCameraClick(View view) {
        cameraGalleryDialog.dismiss();
        pickingImage = true;
        openCamera();
    }

    /**
     * Opens this package's app-details settings so the user can grant a denied permission by hand;
     * onActivityResult only reacts to 1001 and 1002, so returning with code 103 triggers nothing
     * here.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent objIntent = new Intent();
        objIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        objIntent.setData(uri);
        objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(objIntent, 103);
    }

    private static void dismissPermissionDialog(DialogInterface dialog,
            int which) {}

    /**
     * Dismisses the manual rate dialog first, then opens the store listing built from this package
     * name.
     */
    private void dismissManualRateAndOpenStore() {
        manualRateDialog.dismiss();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    private void onManualRateNowClick(View v) {
        // The dismiss-and-open step runs 200 ms later through a Handler bound to the looper of the
        // clicking (main) thread.
        new Handler().postDelayed(this::dismissManualRateAndOpenStore, 200);
    }

    private static void onMediaScanned(String path,
            Uri uri1) {}

    /**
     * Android 13+ result for the start button: when everything is granted the camera/gallery
     * choice opens; otherwise a notification denial is handled ahead of a media-images denial, so
     * one result shows at most one settings prompt.
     */
    private void onStartPermissionsResult(boolean allGranted, int requestCode,
            ArrayList<String> granted, ArrayList<String> denied) {
        if (!allGranted) {
            if (denied.contains(Manifest.permission.POST_NOTIFICATIONS))
                showPermissionSettingsDialog(Manifest.permission.POST_NOTIFICATIONS);
            else if (denied.contains(Manifest.permission.READ_MEDIA_IMAGES))
                showPermissionSettingsDialog(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            showCameraGalleryDialog();
        }
    }

    /**
     * Pre-Android 13 result for the start button, where only write-storage access is requested.
     */
    private void onStartStoragePermissionResult(boolean allGranted, int requestCode,
            ArrayList<String> granted, ArrayList<String> denied) {
        if (!allGranted) {
            if (denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                showPermissionSettingsDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            showCameraGalleryDialog();
        }
    }

    /**
     * Android 13+ result for the creation button; on full grant it opens MyCreation_Screen and
     * finishes this screen, so back from there does not return here.
     */
    private void onCreationPermissionsResult(boolean allGranted, int requestCode,
            ArrayList<String> granted, ArrayList<String> denied) {
        if (!allGranted) {
            if (denied.contains(Manifest.permission.POST_NOTIFICATIONS))
                showPermissionSettingsDialog(Manifest.permission.POST_NOTIFICATIONS);
            else if (denied.contains(Manifest.permission.READ_MEDIA_IMAGES))
                showPermissionSettingsDialog(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            startActivity(new Intent(Main_Screen.this, MyCreation_Screen.class));
            finish();
        }
    }

    /**
     * Pre-Android 13 counterpart of the creation result, checking only write-storage access.
     */
    private void onCreationStoragePermissionResult(boolean allGranted, int requestCode,
            ArrayList<String> granted, ArrayList<String> denied) {
        if (!allGranted) {
            if (denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                showPermissionSettingsDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            startActivity(new Intent(Main_Screen.this, MyCreation_Screen.class));
            finish();
        }
    }

    /**
     * Sends a plain-text message with the store link through the system chooser, then closes the
     * options popup.
     */
    private void onShareClick(View view) {
        Intent intent_share = new Intent(Intent.ACTION_SEND);
        intent_share.setType("text/plain");
        String shareBody = "Try this awesome application "
                + getResources().getString(R.string.app_name)
                + " .click the link to download now http://play.google.com/store/apps/details?id="
                + getPackageName();
        intent_share.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent_share, "Share using"));
        optionPopup.dismiss();
    }

    private void onRateUsClick(View view) {
        optionPopup.dismiss();
        showManualRateDialog();
    }

    private void onPrivacyClick(View view) {
        optionPopup.dismiss();
        startActivity(new Intent(Main_Screen.this, Privacy_Screen.class));
    }

    private void onNativeAdLoaded(NativeAd ad) {
        // The exit text is hidden as soon as any ad arrives, even one that is destroyed just
        // below.
        nativeExitText.setVisibility(View.GONE);
        // An ad that arrives while the activity is going away is not kept or shown; it only gets
        // destroy() before returning.
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            ad.destroy();
            return;
        }
        // The previous ad gets the same destroy() call that onDestroy makes, before its reference is
        // replaced.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = ad;
        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.ad_unified, null);
        populateNativeAdView(ad, adView);
        // Clearing the placeholder first keeps exactly one ad view in it when ads load more than
        // once.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    /**
     * Builds a new untitled dialog on each call, with a transparent window background and 0.8
     * dimming behind it.
     */
    private void showManualRateDialog() {
        manualRateDialog = new Dialog(Main_Screen.this);
        manualRateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        manualRateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        manualRateDialog.setContentView(R.layout.mannualratelayout);
        manualRateNowButton = manualRateDialog.findViewById(R.id.mRateNowBtn);
        manualRateNowButton.setOnClickListener(this::onManualRateNowClick);
        WindowManager.LayoutParams objLayoutParam = manualRateDialog.getWindow().getAttributes();
        objLayoutParam.dimAmount = 0.8f;
        manualRateDialog.getWindow().setAttributes(objLayoutParam);
        manualRateDialog.show();
    }

    /**
     * Registers every asset view with the NativeAdView first, so the getters below return them,
     * then fills each one. Headline and media are always set; each optional asset that is null is
     * hidden, and setNativeAd is called last, after all assets are filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        //media content
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            // The icon uses GONE so its space collapses; the other missing assets use INVISIBLE
            // and keep their layout space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        //to assign native ad to the view
        adView.setNativeAd(nativeAd);
    }

    private void openPlayStorePage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    /**
     * Requests one native ad using the unit id from the ad_native string resource, with video
     * starting muted; a successful load is routed to onNativeAdLoaded. onCreate calls this once.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder =
                new AdLoader.Builder(Main_Screen.this, getString(R.string.ad_native));
        builder.forNativeAd(ad -> onNativeAdLoaded(ad));
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions
                adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(),
                                        loadAdError.getCode(),
                                        loadAdError.getMessage());
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * autoRateShown is set before the dialog is shown, so a back press while it is open, or after
     * it closes, finishes the activity.
     */
    private void showAutoRateDialog() {
        autoRateDialog = new Dialog(Main_Screen.this);
        autoRateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        autoRateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        autoRateDialog.setContentView(R.layout.autoratelayout);
        autoRateNowButton = autoRateDialog.findViewById(R.id.aRateNowBtn);
        autoRateLaterButton = autoRateDialog.findViewById(R.id.aLaterBtn);
        autoRateShown = true;
        autoRateLaterButton.setOnClickListener(this::onAutoRateLaterClick);
        autoRateNowButton.setOnClickListener(this::onAutoRateNowClick);
        autoRateDialog.show();
    }

    /**
     * Cancelable, so back or an outside tap closes it as the close button does; each of the three
     * buttons dismisses the dialog before acting.
     */
    private void showCameraGalleryDialog() {
        cameraGalleryDialog = new Dialog(Main_Screen.this);
        cameraGalleryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraGalleryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraGalleryDialog.setCancelable(true);
        cameraGalleryDialog.setContentView(R.layout.camgallayout);
        closeDialogButton = cameraGalleryDialog.findViewById(R.id.dicloseBtn);
        cameraButton = cameraGalleryDialog.findViewById(R.id.cameraBtn);
        galleryButton = cameraGalleryDialog.findViewById(R.id.galleryBtn);
        closeDialogButton.setOnClickListener(this::onCloseDialogClick);
        cameraButton.setOnClickListener(this::onCameraClick);
        galleryButton.setOnClickListener(this::onGalleryClick);
        WindowManager.LayoutParams objLayoutParam = cameraGalleryDialog.getWindow().getAttributes();
        objLayoutParam.dimAmount = 0.8f;
        cameraGalleryDialog.getWindow().setAttributes(objLayoutParam);
        cameraGalleryDialog.show();
    }

    /**
     * Copies the stream into filesDir/<outputFileName> through a 1 KB buffer, stopping when read
     * returns -1; both streams are closed in the finally block even if a write fails. It returns
     * the file, or null after logging an IOException.
     */
    private File copyStreamToFile(InputStream inputStream, String outputFileName) {
        try {
            File outputFile = new File(getFilesDir() + "/" + outputFileName);
            OutputStream out = new FileOutputStream(outputFile);

            byte buf[] = new byte[1024];
            int len;
            try {
                while ((len = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
                inputStream.close();
            }
            return outputFile;
        } catch (IOException e) {
            Log.e("error", e.getMessage());
        }
        return null;
    }

    /**
     * Lets the user pick one image from external media; the result arrives in onActivityResult
     * under request code 1002.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 1002);
    }

    /**
     * Copies the asset into internal storage, opens the copy with zip4j, sets the password only if
     * the archive is encrypted, and extracts every entry into the filesDir root. It returns true
     * only when extraction finishes, and false after an IOException or ZipException. onCreate
     * checks for filesDir/BorderData, so extraction repeats on each launch until that folder
     * exists.
     */
    public boolean extractAssetZip(String inputAssetName, String password, String outputFileName) {
        AssetManager assetManager = getAssets();
        try {
            InputStream inputStream = assetManager.open(inputAssetName);
            File zipCopy = copyStreamToFile(inputStream, outputFileName);
            try {
                ZipFile zip = new ZipFile(zipCopy);
                if (zip.isEncrypted()) {
                    zip.setPassword(password);
                }
                zip.extractAll(getFilesDir() + "/");
                return true;
            } catch (ZipException e) {
                Log.e("error", e.getMessage());
            }
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * Code 1001 (camera) and 1002 (gallery) both end by storing selectedBitmap, starting
     * Frame_Screen and finishing this screen; any failure shows the same toast and keeps the user
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            try {
                // A cancelled capture returns without a toast or any other change.
                if (resultCode == Activity.RESULT_OK) {
                    File mfile = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "temp" + imageTimestamp + ".jpg");
                    // decodeFile returns null when the file is empty or cannot be decoded, for
                    // example after a cancelled write, and that leads to the toast below.
                    selectedBitmap = BitmapFactory.decodeFile(mfile.getAbsolutePath());
                    if (selectedBitmap != null) {
                        selectedBitmap = ExifRotator.correctOrientation(mfile, selectedBitmap);
                        // Halves both dimensions without filtering, e.g. 4000x3000 becomes
                        // 2000x1500.
                        selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap,
                                selectedBitmap.getWidth() / 2, selectedBitmap.getHeight() / 2, false);
                        // The temporary capture is deleted, then the media scanner is asked to
                        // recheck its path so the media index reflects the removal.
                        mfile.delete();
                        MediaScannerConnection.scanFile(Main_Screen.this,
                                new String[] {mfile.getAbsolutePath()},
                                null,
                                (path, uri) -> onMediaScanned(path, uri));
                        startActivity(new Intent(this, Frame_Screen.class));
                        finish();
                    } else {
                        Toast.makeText(Main_Screen.this,
                                "Image is not valid, try another",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(Main_Screen.this,
                        "Image is not valid, try another",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1002 && data != null) {
            try {
                Uri imageUri = data.getData();
                try {
                    // First attempt decodes at full resolution; orientation is corrected using a
                    // file path resolved from the content URI.
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            imageUri);
                    selectedBitmap = ExifRotator.correctOrientation(
                            new File(AppUtils.getFilePathFromUri(Main_Screen.this, imageUri)),
                            selectedBitmap);
                    if (selectedBitmap == null) {
                        Toast.makeText(Main_Screen.this,
                                "Image is not valid, try another",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(Main_Screen.this, Frame_Screen.class));
                        finish();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Sampling by 8 reduces each side to one eighth, e.g. 4000x3000 decodes as
                        // 500x375, about 1/64 of the pixels.
                        options.inSampleSize = 8;
                        selectedBitmap = decodeBitmapFromUri(getContentResolver(), imageUri,
                                options);
                        selectedBitmap = ExifRotator.correctOrientation(
                                new File(AppUtils.getFilePathFromUri(Main_Screen.this, imageUri)),
                                selectedBitmap);
                        if (selectedBitmap == null) {
                            Toast.makeText(Main_Screen.this,
                                    "Image is not valid, try another",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(new Intent(Main_Screen.this, Frame_Screen.class));
                            finish();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Main_Screen.this,
                                "Image is not valid, try another",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                Toast.makeText(Main_Screen.this,
                        "Image is not valid, try another",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Offers the automatic rate dialog only when it has not been shown in this instance and rating
     * is not finished. It appears when the first-time flag is still false, as on the very first
     * back press, or when AppUtils.randomValue() falls in 35..40. In every other case the activity
     * finishes directly, without calling super.
     */
    @Override
    public void onBackPressed() {
        if (!autoRateShown && !AppUtils.isRateUsFinished()) {
            int intRandom = AppUtils.randomValue();
            boolean rateUsFirst = AppUtils.isFirstTimeRateUs();
            if ((intRandom >= 35 && intRandom <= 40) || !rateUsFirst) {
                AppUtils.setFirstTimeRateUs(true);
                showAutoRateDialog();
            } else {
                exitRequested = true;
                finish();
            }
        } else {
            exitRequested = true;
            finish();
        }

    }

    /**
     * Handles the three home buttons by view id: the options popup, start (photo selection) and
     * creation (saved work).
     */
    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        if (buttonId == R.id.optionBtn) {
            // A new popup is built on each tap; being focusable and outside-touchable, it closes
            // on an outside tap, and it drops down 1 px below the button.
            optionPopup = new PopupWindow(Main_Screen.this);
            optionPopup.setBackgroundDrawable(new BitmapDrawable());
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams")
            View customView = inflater.inflate(R.layout.optionlayout, null);
            optionPopup.setContentView(customView);
            LinearLayout shareBtn = customView.findViewById(R.id.ShareAppBtn);
            LinearLayout rateUsBtn = customView.findViewById(R.id.RateusBtn);
            LinearLayout privacyBtn = customView.findViewById(R.id.PrivacyBtn);
            shareBtn.setOnClickListener(this::onShareClick);
            rateUsBtn.setOnClickListener(this::onRateUsClick);
            privacyBtn.setOnClickListener(this::onPrivacyClick);
            optionPopup.setFocusable(true);
            optionPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            optionPopup.setOutsideTouchable(true);
            optionPopup.showAsDropDown(v, 0, 1);
        } else if (buttonId == R.id.startBtn) {
            // Android 13 (API 33) and later ask for notification and media-image access; older
            // versions ask only for write-storage access.
            if (Build.VERSION.SDK_INT >= 33) {
                String[] permissions = {Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.READ_MEDIA_IMAGES};
                PermissionHelper.requestPermissions(this,
                        permissions,
                        (allGranted, requestCode, granted, denied) ->
                                onStartPermissionsResult(allGranted, requestCode, granted, denied));
            } else {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionHelper.requestPermissions(this,
                        permissions,
                        (allGranted, requestCode, granted, denied) ->
                                onStartStoragePermissionResult(allGranted, requestCode, granted,
                                        denied));
            }
        } else if (buttonId == R.id.creationBtn) {
            if (Build.VERSION.SDK_INT >= 33) {
                String[] permissions = {Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.READ_MEDIA_IMAGES};
                PermissionHelper.requestPermissions(this,
                        permissions,
                        (allGranted, requestCode, granted, denied) ->
                                onCreationPermissionsResult(allGranted, requestCode, granted,
                                        denied));
            } else {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionHelper.requestPermissions(this,
                        permissions,
                        (allGranted, requestCode, granted, denied) ->
                                onCreationStoragePermissionResult(allGranted, requestCode, granted,
                                        denied));
            }
        }
    }

    /**
     * Loads the ad early, replaces the StrictMode VM policy with one that has no checks enabled,
     * constructs AppUtils before its static helpers are used below, wires the buttons, and starts
     * zip extraction when the data folder is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        // Restored so a camera shot taken while this screen was recreated is still found.
        if (savedInstanceState != null) imageTimestamp = savedInstanceState.getString("imageTimestamp");
        nativeExitText = findViewById(R.id.tv_nativeexit);
        loadNativeAd();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        new AppUtils(Main_Screen.this);
        statusImage = findViewById(R.id.statusimg);
        ViewGroup.LayoutParams params = statusImage.getLayoutParams();
        // Makes the status image exactly as tall as the system status bar.
        params.height = AppUtils.getStatusBarHeight(Main_Screen.this);
        optionButton = findViewById(R.id.optionBtn);
        startButton = findViewById(R.id.startBtn);
        creationButton = findViewById(R.id.creationBtn);
        optionButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
        //for unzip data
        File folderFile = new File(getFilesDir(), "/BorderData");
        if (!folderFile.exists()) {
            UnzipDataTask unzipDataTask = new UnzipDataTask("BorderData.zip", "YOUR_ZIP_PASSWORD",
                    "BorderData.zip");
            unzipDataTask.execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageTimestamp", imageTimestamp);
    }

    @Override
    protected void onDestroy() {
        // destroy() is called before super.onDestroy, the same call used when an ad is replaced.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Passes permission results to PermissionHelper, which calls back the lambdas registered in
     * onClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Creates an empty file named with the current time in the public Pictures folder and hands
     * the camera its FileProvider content URI (authority: package name + ".provider") as the
     * output target, with a read grant. A failure in createNewFile is only printed, and the camera
     * is launched anyway.
     */
    public void openCamera() {
        imageTimestamp = String.valueOf(System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "temp" + imageTimestamp + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileProvider = FileProvider.getUriForFile(Main_Screen.this,
                getPackageName() + ".provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 1001);
    }

    public void showPermissionSettingsDialog(String permission) {
        // When shouldShowRequestPermissionRationale() returns true, only a toast is shown; otherwise the settings dialog is built.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        if (showRationale) {
            Toast.makeText(Main_Screen.this, "Please allow the permission",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Dismissing a dialog that is still showing keeps at most one settings dialog on
            // screen.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = new AlertDialog.Builder(this)
                    .setMessage("Please allow the permissions to use this application. Open settings to allow it.")
                    .setPositiveButton("Open settings", this::openAppSettings)
                    .setNegativeButton("Later", Main_Screen::dismissPermissionDialog)
                    .create();
            // Not cancelable, so the dialog closes only through "Open settings" or "Later".
            permissionDialog.setCancelable(false);
            permissionDialog.show();
        }
    }

    /**
     * Runs asset extraction off the main thread: onPreExecute shows a non-cancelable progress
     * dialog on the main thread, doInBackground calls the outer extractAssetZip, and onPostExecute
     * dismisses the dialog, so the user cannot interact until extraction ends.
     */
    public class UnzipDataTask extends AsyncTask<String, String, String> {
        String assetName;
        String zipPassword;
        String outputName;
        Boolean extractionSucceeded = false;
        ProgressDialog progressDialog;

        /**
         * All inputs come from these fields; execute() is called without arguments, and
         * doInBackground does not read its params.
         */
        UnzipDataTask(String assetName, String zipPassword, String outputName) {
            this.assetName = assetName;
            this.zipPassword = zipPassword;
            this.outputName = outputName;
        }

        @Override
        protected String doInBackground(String... params) {
            // extractAssetZip catches its own exceptions and reports failure as false, so
            // onPostExecute always runs and dismisses the dialog.
            extractionSucceeded = extractAssetZip(assetName, zipPassword, outputName);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Main_Screen.this);
            progressDialog.setMessage("Preparing data...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
