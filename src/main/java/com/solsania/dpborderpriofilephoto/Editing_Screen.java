/*
 * Shows a chosen photo under a border frame inside a square, screen-wide layout, and lets the user
 * drag the photo, flip it, replace it from the camera or gallery, pick another frame, or apply a
 * filter. Static fields carry state between screens: Main_Screen.selectedBitmap is the unfiltered
 * base that filters and thumbnails start from, currentBitmap is what the photo view shows, and
 * Frame_Screen.frameBitmap is the current frame. Camera and gallery results come back through
 * onActivityResult, which replaces the base bitmap and rebuilds the filter thumbnails. Saving
 * draws the layout to a bitmap on the main thread and writes it as a PNG in a background task. It
 * then opens Preview_Screen with the saved path, shows an interstitial ad if one has loaded, and
 * finishes this task's activities.
 */
package com.solsania.dpborderpriofilephoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import filterpack.FilterProvider;
import filters.FilterEffect;
import thumbnails.FilterItem;
import thumbnails.FilterListener;
import thumbnails.FilterManager;
import touch.TouchListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for every toolbar button and as the FilterListener that
 * FilterAdapter calls when a thumbnail is tapped, so both adapters and the buttons all act on this
 * instance's fields.
 */
public class Editing_Screen extends AppCompatActivity implements View.OnClickListener, FilterListener {
    static {
        // Runs once, when the class is first initialized, so the native library is loaded before
        // any instance's onCreate.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Raw listing of the frame category directory; loadFrames fills it and the sorted copy in
     * frameFilePaths is what FrameAdapter shows.
     */
    File[] frameFiles;
    RecyclerView frameRecyclerView;
    MaskableFrameLayout frameLayout;
    Dialog dialog;
    ImageView photoImage, statusImage, photoButton, flipButton, frameButton, effectButton, saveButton, backButton, frameImage,
            galleryButton, cameraButton, closeDialogButton;
    RelativeLayout saveLayout, framePanel, filterPanel;
    FilterAdapter filterAdapter;
    /**
     * Timestamp that openCamera puts in the temp file name; onActivityResult rebuilds the same
     * path from it, so it must not change between launching the camera and getting its result.
     */
    String tempPhotoName;
    FrameAdapter frameAdapter;
    ArrayList<String> frameFilePaths = new ArrayList<>();
    /**
     * framePosition indexes the highlighted frame in the sorted path list; filterPosition indexes
     * the highlighted thumbnail, and -1 means none is highlighted.
     */
    int framePosition = 0, filterPosition = 0;
    Activity activity;
    List<FilterItem> filterItems;
    RecyclerView filterRecyclerView;
    /**
     * Displayed bitmap, possibly filtered or flipped; the filter base stays in
     * Main_Screen.selectedBitmap.
     */
    Bitmap currentBitmap;
    ProgressDialog progressDialog;
    /**
     * Guards against overlapping save tasks; see the save branch of onClick for when it is set and
     * cleared.
     */
    boolean saving = false;
    private File outputDir;
    /**
     * Written by the save task's background thread and read in onPostExecute to pass to
     * Preview_Screen.
     */
    String savedPath;
    private InterstitialAd interstitialAd;
    /**
     * lastSaveTime and hasSaved together drop save taps that come within 2.5 seconds of the
     * previous accepted one.
     */
    private long lastSaveTime = 0;
    private boolean hasSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editing_screen);

        // Requested first so the ad has the whole editing session to load before a save may want
        // to show it.
        loadInterstitialAd();

        new AppUtils(this);
        statusImage = findViewById(R.id.statusimg2);
        ViewGroup.LayoutParams statusParams = statusImage.getLayoutParams();
        // Sizes the spacer view to the status bar height by changing its existing layout params
        // object.
        statusParams.height = AppUtils.getStatusBarHeight(this);

        activity = this;
        // The displayed bitmap starts as the same object as the shared base; the two only diverge
        // once a filter is applied.
        currentBitmap = Main_Screen.selectedBitmap;

        backButton = findViewById(R.id.seBack);
        saveButton = findViewById(R.id.seSave);
        frameLayout = findViewById(R.id.framelayout2);
        frameImage = findViewById(R.id.image1);
        photoImage = findViewById(R.id.image2);
        photoButton = findViewById(R.id.photoBtn);
        flipButton = findViewById(R.id.flipBtn);
        frameButton = findViewById(R.id.frameBtn);
        effectButton = findViewById(R.id.effectBtn);

        saveLayout = findViewById(R.id.savelayout);
        framePanel = findViewById(R.id.framelayout);
        filterPanel = findViewById(R.id.filterlaout);

        backButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);

        // The frame chosen on the previous screen arrives through the static
        // Frame_Screen.frameBitmap.
        frameImage.setImageBitmap(Frame_Screen.frameBitmap);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        // The frame view and its container both get a height equal to the screen width, so the
        // editing area is square; for example, a 1080 px wide screen gives a 1080 by 1080 area.
        frameImage.getLayoutParams().height = screenWidth;
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.height = screenWidth;
        frameLayout.setLayoutParams(layoutParams);

        photoImage.setImageBitmap(Main_Screen.selectedBitmap);
        frameRecyclerView = findViewById(R.id.fcatRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecyclerView.setLayoutManager(layoutManager);

        // The launching intent must carry Frame_NAME, the frame category folder name, and
        // Frame_Position, the index to highlight in the sorted frame list.
        Bundle extras = getIntent().getExtras();
        String categoryName = extras.getString("Frame_NAME");
        framePosition = extras.getInt("Frame_Position");
        // Builds the frame adapter before the scroll below, so the scroll has items to reach.
        loadFrames(categoryName);
        frameRecyclerView.scrollToPosition(framePosition);
        photoImage.setOnTouchListener(new TouchListener());
        outputDir = createOutputDir();

        filterItems = new ArrayList<>();
        filterRecyclerView = findViewById(R.id.filterRecyclerView);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Thumbnails are built in a later message rather than inline, so onCreate returns first.
        postLoadFilters();
    }

    /**
     * The Handler is bound to the calling thread's looper, the main thread here, so loadFilters
     * runs on the main thread once the current work, such as onCreate or a result callback, has
     * finished.
     */
    private void postLoadFilters() {
        new Handler().post(this::loadFilters);
    }

    /**
     * Builds a new dialog on each call and keeps it in the dialog field, which the close, camera
     * and gallery handlers use to dismiss it.
     */
    private void showPhotoDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.camgallayout);

        closeDialogButton = dialog.findViewById(R.id.dicloseBtn);
        cameraButton = dialog.findViewById(R.id.cameraBtn);
        galleryButton = dialog.findViewById(R.id.galleryBtn);

        closeDialogButton.setOnClickListener(this::onCloseDialog);
        cameraButton.setOnClickListener(this::onCameraClick);
        galleryButton.setOnClickListener(this::onGalleryClick);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dims the screen behind the dialog to 80 percent.
        params.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Places the output folder, named by the folder_name string, under the first external media
     * directory; mkdirs returns false without error if the folder already exists.
     */
    private File createOutputDir() {
        File outputDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outputDir = new File(getExternalMediaDirs()[0],
                    getResources().getString(R.string.folder_name));
        }

        outputDir.mkdirs();

        return outputDir;
    }

    /**
     * Decodes with the caller's options, for example a sample size, and returns null when
     * BitmapFactory cannot decode the stream.
     */
    public static Bitmap decodeUri(ContentResolver contentResolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream inputStream = contentResolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        return bitmap;
    }

    /**
     * Builds one FilterItem per effect, all sharing the current base bitmap. FilterManager is
     * cleared first so repeated calls after a flip or a new photo do not pile up items. Each call
     * installs a new adapter, so that adapter's selectedPosition starts again at -1.
     */
    private void loadFilters() {
        Bitmap bitmap = Main_Screen.selectedBitmap;

        FilterManager.clear();
        List<FilterEffect> effects = FilterProvider.getEffects(getApplicationContext());

        for (FilterEffect effect : effects) {
            FilterItem item = new FilterItem();
            item.bitmap = bitmap;
            item.effect = effect;
            FilterManager.add(item);
        }
        List<FilterItem> filterItems = FilterManager.getItems(this);

        // The activity itself implements FilterListener, so filter taps come back to
        // onFilterSelected.
        filterAdapter = new FilterAdapter(filterItems, (FilterListener) activity);
        filterRecyclerView.setAdapter(filterAdapter);
    }

    private void onCloseDialog(View v) {
        dialog.dismiss();
    }

    private void onCameraClick(View v) {
        dialog.dismiss();
        openCamera();
    }

    private void onGalleryClick(View v) {
        dialog.dismiss();
        openGallery();
    }

    private static void onScanCompleted(String path, Uri uri) {
    }

    /**
     * Creates an empty temp file named temp plus the current milliseconds plus .jpg in the public
     * Pictures folder and asks the camera to write into it. The content URI comes from
     * FileProvider with the authority package name plus .provider, which has to match the provider
     * the app declares. A failure in createNewFile is only printed, and the camera is launched
     * anyway.
     */
    public void openCamera() {
        tempPhotoName = String.valueOf(System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "temp" + tempPhotoName + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(this,
                getPackageName() + ".provider",
                file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(cameraIntent, 2001);
    }

    /**
     * preScale(-1, 1) mirrors the image left to right; the result is a new bitmap of the same
     * size, and the input bitmap is left as it is.
     */
    public Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 2001 is the camera request and 2002 the gallery request. A camera result is used only
        // when resultCode is RESULT_OK; a cancelled capture leaves the current photo as it is.
        if (requestCode != 2001) {
            // Gallery branch: any failure here, including a missing intent, ends in the same
            // toast, and the current photo stays.
            if (requestCode == 2002) {
                try {
                    if (intent != null) {
                        Uri data = intent.getData();
                        try {
                            // Full-size decode first; an exception or OutOfMemoryError falls
                            // through to the downsampled retry below.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data);
                            // No thumbnail is highlighted for a new photo, since the new base is
                            // unfiltered.
                            filterPosition = -1;
                            // The EXIF orientation is read from the file path resolved from the
                            // content URI, and the decoded pixels are rotated to match.
                            Bitmap rotatedBitmap = ExifRotator.correctOrientation(new File(AppUtils.getFilePathFromUri(this, data)), bitmap);
                            if (rotatedBitmap != null) {
                                Main_Screen.selectedBitmap = rotatedBitmap;
                                currentBitmap = Main_Screen.selectedBitmap;
                                photoImage.setImageBitmap(Main_Screen.selectedBitmap);
                                postLoadFilters();
                                filterRecyclerView.scrollToPosition(filterPosition);
                                return;
                            } else {
                                Toast.makeText(this, "Image is not valid, try another", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            // Retry with a downsampled bitmap
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // A sample size of 8 decodes one pixel in eight along each side;
                                // for example, a 4000 by 3000 photo becomes 500 by 375, one
                                // sixty-fourth of the memory.
                                options.inSampleSize = 8;
                                Bitmap sampledBitmap = decodeUri(getContentResolver(), data, options);
                                if (sampledBitmap == null) {
                                    Toast.makeText(this, "Image is not valid, try another", Toast.LENGTH_SHORT).show();
                                } else {
                                    Bitmap rotatedSampled = ExifRotator.correctOrientation(new File(AppUtils.getFilePathFromUri(this, data)), sampledBitmap);
                                    Main_Screen.selectedBitmap = rotatedSampled;
                                    filterPosition = -1;
                                    currentBitmap = rotatedSampled;
                                    photoImage.setImageBitmap(rotatedSampled);
                                    postLoadFilters();
                                    filterRecyclerView.scrollToPosition(filterPosition);
                                }
                            } catch (Exception fallbackError) {
                                Toast.makeText(this, "Image is not valid, try another", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "Image is not valid, try another", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception readError) {
                    Toast.makeText(this, "Image is not valid, try another", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_OK) {
            try {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "temp" + tempPhotoName + ".jpg");
                // decodeFile returns null when the camera wrote nothing or the file cannot be
                // decoded, which the null check below catches.
                Bitmap capturedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                Main_Screen.selectedBitmap = capturedBitmap;
                if (capturedBitmap == null) {
                    Toast.makeText(this, "Image is not valid, try another", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The orientation is read from the temp file before it is deleted below.
                Main_Screen.selectedBitmap = ExifRotator.correctOrientation(file, capturedBitmap);

                // Halves each side; for example, a 4000 by 3000 capture becomes 2000 by 1500. The
                // false flag turns off bilinear filtering.
                Main_Screen.selectedBitmap = Bitmap.createScaledBitmap(Main_Screen.selectedBitmap,
                        Main_Screen.selectedBitmap.getWidth() / 2, Main_Screen.selectedBitmap.getHeight() / 2, false);

                // The temp file is removed once decoded, and the scan tells the media store that
                // the path has changed.
                file.delete();
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, (path, uri) -> onScanCompleted(path, uri));

                filterPosition = -1;
                currentBitmap = Main_Screen.selectedBitmap;
                photoImage.setImageBitmap(Main_Screen.selectedBitmap);
                postLoadFilters();
                filterRecyclerView.scrollToPosition(filterPosition);
            } catch (Exception e) {
                Toast.makeText(this, "Image is not valid, try another", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View view) {
        // The filter and frame panels are exclusive: each branch closes the other panel and resets
        // its button image before acting.
        switch (view.getId()) {
            case R.id.effectBtn:
                framePanel.setVisibility(View.GONE);
                frameButton.setImageResource(R.drawable.frame_normal);
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                    effectButton.setImageResource(R.drawable.filter_effect_normal);
                    return;
                }
                filterPanel.setVisibility(View.VISIBLE);
                effectButton.setImageResource(R.drawable.filter_effect_press);
                return;
            case R.id.flipBtn:
                filterPanel.setVisibility(View.GONE);
                effectButton.setImageResource(R.drawable.filter_effect_normal);
                framePanel.setVisibility(View.GONE);
                frameButton.setImageResource(R.drawable.frame_normal);
                // Both the displayed bitmap and the base are flipped, so a filter applied later
                // starts from the mirrored base. The thumbnails are then rebuilt from the new
                // base.
                currentBitmap = flipBitmap(currentBitmap);
                Main_Screen.selectedBitmap = flipBitmap(Main_Screen.selectedBitmap);
                photoImage.setImageBitmap(currentBitmap);
                postLoadFilters();
                filterRecyclerView.scrollToPosition(filterPosition);
                return;
            case R.id.frameBtn:
                filterPanel.setVisibility(View.GONE);
                effectButton.setImageResource(R.drawable.filter_effect_normal);
                if (framePanel.getVisibility() == View.VISIBLE) {
                    framePanel.setVisibility(View.GONE);
                    frameButton.setImageResource(R.drawable.frame_normal);
                    return;
                }
                framePanel.setVisibility(View.VISIBLE);
                frameButton.setImageResource(R.drawable.frame_press);
                return;
            case R.id.photoBtn:
                filterPanel.setVisibility(View.GONE);
                effectButton.setImageResource(R.drawable.filter_effect_normal);
                framePanel.setVisibility(View.GONE);
                frameButton.setImageResource(R.drawable.frame_normal);
                showPhotoDialog();
                return;
            case R.id.seBack:
                onBackPressed();
                return;
            case R.id.seSave:
                // Ignore repeated taps within 2.5 seconds
                long currentTime = SystemClock.elapsedRealtime();
                // For example, with taps at 10000 and 11000 ms the second is dropped, since 1000
                // is under 2500, while a tap at 13000 ms is accepted.
                if (hasSaved && currentTime - lastSaveTime < 2500) {
                    return;
                }
                lastSaveTime = currentTime;
                hasSaved = true;

                // saving stays true while a save task runs, and after a successful one, so at most
                // one save task runs at a time; a failed save clears it for another try.
                if (!saving) {
                    saving = true;
                    filterPanel.setVisibility(View.GONE);
                    effectButton.setImageResource(R.drawable.filter_effect_normal);
                    framePanel.setVisibility(View.GONE);
                    frameButton.setImageResource(R.drawable.frame_normal);

                    // onPreExecute and onPostExecute run on the main thread and doInBackground on
                    // a worker, so the view is captured before the worker only compresses and
                    // writes the captured bitmap.
                    new AsyncTask<Void, Void, File>() {
                        ProgressDialog waitDialog;
                        Bitmap saveLayoutBitmap;

                        @Override
                        protected File doInBackground(Void... params) {
                            File file = null;
                            // If outputDir is absent, file stays null and the getAbsolutePath call
                            // below throws into the catch, so the task returns null and the user
                            // sees Try again.
                            if (outputDir != null && outputDir.exists()) {
                                // The name is Dp Border followed by the current milliseconds, so
                                // saves made at different milliseconds get different files.
                                file = new File(outputDir, "Dp Border" + System.currentTimeMillis() +
                                        ".png");
                            }
                            try {
                                savedPath = file.getAbsolutePath();
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    // PNG is lossless, and Android ignores the quality argument
                                    // for it.
                                    saveLayoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                    fileOutputStream.flush();
                                } finally {
                                    fileOutputStream.close();
                                }
                                // Registers the new file with the media store under an image MIME
                                // type so galleries can list it.
                                MediaScannerConnection.scanFile(Editing_Screen.this, new String[]{
                                        file.getAbsolutePath()
                                }, new String[]{
                                        "image/*"
                                }, null);
                                return file;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(File file) {
                            // The wait dialog is dismissed on both the success and the failure
                            // path.
                            waitDialog.dismiss();
                            if (file != null) {
                                Toast.makeText(Editing_Screen.this, "Image Saved", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(Editing_Screen.this, Preview_Screen.class);
                                intent.putExtra("uri", savedPath);
                                startActivity(intent);
                                showInterstitialAd();
                                // Closes this activity and the ones below it in the task that
                                // share its affinity, so going back from Preview_Screen does not
                                // return to this editor.
                                finishAffinity();

                            } else {
                                saving = false;
                                Toast.makeText(Editing_Screen.this, "Try again", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            // The layout is drawn here, on the main thread.
                            saveLayoutBitmap = captureSaveLayout();
                            waitDialog = new ProgressDialog(Editing_Screen.this);
                            waitDialog.setMessage("Please wait...");
                            waitDialog.setCancelable(false);
                            waitDialog.show();
                        }
                    }.execute();
                    return;
                }
                return;
        }
    }

    /**
     * Uses request code 2002, which onActivityResult routes to the gallery branch.
     */
    public void openGallery() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, 2002);
    }

    public void loadFrames(String categoryName) {
        // Frames come from BorderData/<categoryName> under the app files directory. If that is not
        // a directory, no adapter is set and the frame list stays empty.
        File file = new File(getFilesDir() + "/BorderData/" + categoryName);
        if (file.isDirectory()) {
            frameFiles = file.listFiles();
            frameFilePaths = new ArrayList<>();
            for (File frameFile : frameFiles) {
                frameFilePaths.add(frameFile.getAbsolutePath());
            }
            // Plain string order, so frame10.png sorts before frame2.png; the incoming
            // Frame_Position indexes this sorted order.
            Collections.sort(frameFilePaths, String::compareTo);
            frameAdapter = new FrameAdapter(frameFilePaths);
            frameRecyclerView.setHasFixedSize(true);
            frameRecyclerView.setAdapter(frameAdapter);
        }
    }

    /**
     * buildDrawingCache draws the layout in its current state on the calling thread, and
     * createBitmap copies the cache, so the cache can be destroyed before the copy is returned.
     */
    public Bitmap captureSaveLayout() {
        saveLayout.postInvalidate();
        saveLayout.setDrawingCacheEnabled(true);
        saveLayout.buildDrawingCache();
        Bitmap layoutBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
        saveLayout.destroyDrawingCache();
        return layoutBitmap;
    }

    /**
     * Each filter starts from the unfiltered base, so choosing filter A and then filter B gives B
     * alone, not B over A. The mutable ARGB_8888 copy is what the effect receives. The
     * progressDialog dismissed here is the one onFilterClick creates, so this method depends on
     * being reached through that tap path.
     */
    @Override
    public void onFilterSelected(FilterEffect filterEffect) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(Main_Screen.selectedBitmap,
                Main_Screen.selectedBitmap.getWidth(), Main_Screen.selectedBitmap.getHeight(), false);
        Bitmap filteredBitmap = filterEffect.apply(scaledBitmap.copy(Bitmap.Config.ARGB_8888, true));
        currentBitmap = filteredBitmap;
        photoImage.setImageBitmap(filteredBitmap);
        progressDialog.dismiss();
    }

    /**
     * Shows frame thumbnails from file paths. A tap decodes the full frame file into the shared
     * Frame_Screen.frameBitmap and moves the highlight.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
        ArrayList<String> frameFiles;

        public class FrameHolder extends RecyclerView.ViewHolder {
            RelativeLayout frameContainer;
            ImageView frameImage;

            public FrameHolder(View view) {
                super(view);
                frameImage = view.findViewById(R.id.eimagedis);
                frameContainer = view.findViewById(R.id.emainview);
            }
        }

        public FrameAdapter(ArrayList<String> frameFiles) {
            this.frameFiles = frameFiles;
        }

        @Override
        public int getItemCount() {
            return frameFiles.size();
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FrameHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.eframeitem, viewGroup, false));
        }

        private void onFrameClick(int position, View v) {
            Frame_Screen.frameBitmap = BitmapFactory.decodeFile(frameFiles.get(position));
            // Inside this adapter, frameImage resolves to the activity's frame view, not a
            // holder's view.
            frameImage.setImageBitmap(Frame_Screen.frameBitmap);
            Editing_Screen.this.framePosition = position;
            // Rebinds every row so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(FrameHolder frameHolder, @SuppressLint("RecyclerView") int position) {
            Glide.with(Editing_Screen.this)
                    .load(frameFiles.get(position))
                    .into(frameHolder.frameImage);
            // The listener keeps the position from bind time; this holds because each tap rebinds
            // every row with notifyDataSetChanged.
            frameHolder.frameContainer.setOnClickListener(v -> onFrameClick(position, v));
            // The highlight follows the activity's framePosition, which onCreate first sets from
            // the intent.
            frameHolder.frameContainer.setBackground(Editing_Screen.this.framePosition == position ? getResources().getDrawable(R.drawable.border) : null);
        }
    }
    /**
     * selectedPosition, local to each adapter, only stops a repeat tap on the same thumbnail. The
     * highlight follows the activity's filterPosition, which carries over when loadFilters builds
     * a new adapter after a flip.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
        List<FilterItem> filterItems;
        int selectedPosition = -1;
        private FilterListener filterListener;

        public class FilterHolder extends RecyclerView.ViewHolder {
            LinearLayout filterContainer;
            ImageView filterImage;

            public FilterHolder(View view) {
                super(view);
                filterImage = view.findViewById(R.id.thumbnail);
                filterContainer = view.findViewById(R.id.mainfilterview);
            }
        }

        public FilterAdapter(List<FilterItem> filterItems, FilterListener filterListener) {
            this.filterItems = filterItems;
            this.filterListener = filterListener;
        }

        /**
         * The delayed Handler already runs on the main thread, where runOnUiThread calls the
         * action at once.
         */
        private void applyFilterOnUiThread(FilterItem filterItem, int position) {
            runOnUiThread(() -> applyFilter(filterItem, position));
        }

        private void applyFilter(FilterItem filterItem, int position) {
            filterListener.onFilterSelected(filterItem.effect);
            selectedPosition = position;
            // Mirrors the choice into the activity so a rebuilt adapter after a flip still
            // highlights it.
            filterPosition = selectedPosition;
            notifyDataSetChanged();
        }

        private void onFilterClick(int position, FilterItem filterItem, View v) {
            if (selectedPosition != position) {
                // The spinner is created before the filter runs, and onFilterSelected dismisses
                // it.
                progressDialog = new ProgressDialog(Editing_Screen.this);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The 100 ms delay lets the spinner draw before the filter work takes up the main
                // thread.
                new Handler().postDelayed(() -> applyFilterOnUiThread(filterItem, position), 100);
            }
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FilterHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.thumbnail_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder filterHolder, @SuppressLint("RecyclerView") int position) {
            FilterItem filterItem = filterItems.get(position);
            filterHolder.filterImage.setImageBitmap(filterItem.bitmap);
            filterHolder.filterImage.setOnClickListener(view -> onFilterClick(position, filterItem, view));
            // Highlights the row whose index equals filterPosition; with -1 no row matches.
            filterHolder.filterContainer.setBackground(filterPosition == position ? getResources().getDrawable(R.drawable.border) : null);
        }
    }

    /**
     * The ad unit id comes from a string resource. A failed load leaves the field null, so
     * showInterstitialAd then does nothing.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.ad_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Shows the ad only if one has loaded. The field is cleared in the onAdShowedFullScreenContent() callback, so a loaded
     * ad is shown at most once.
     */
    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Only onCreate calls loadInterstitialAd, so once a shown ad clears the field,
                    // no further ad is shown from this screen.
                    interstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Do nothing
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Do nothing
                }
            });
        }
    }
}
