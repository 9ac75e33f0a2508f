/*
 * Receives an image shared through the launching intent's EXTRA_STREAM, copies it into the
 * external cache directory, and decodes it on a background task into Main_Screen.selectedBitmap.
 * It also shows frame categories as a horizontal tab list linked to a ViewPager of
 * FrameListFragment pages. The tabs and the pager share selectedIndex: tapping a tab moves the
 * pager, and a page change redraws the tabs so that only the selected one shows its indicator.
 * Back presses, including the on-screen back arrow, go through a confirmation dialog. An adaptive
 * banner ad sized to the screen width is loaded during onCreate.
 */
package com.solsania.dpborderpriofilephoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Frame_Screen extends AppCompatActivity implements View.OnClickListener {
    public static Bitmap frameBitmap;
    /**
     * Set to this instance in onCreate, so other classes can reach the running screen statically.
     */
    public static Activity currentActivity;
    ImageView statusImage;
    ViewPager viewPager;
    RecyclerView categoryRecycler;
    CategoryAdapter categoryAdapter;
    List<String> categoryNames;
    String[] categories;
    /**
     * Category of the tapped tab; starts as the first entry of the category array.
     */
    String selectedCategory;
    /**
     * Cache copy of the incoming image, produced by copyUriToCache and read by LoadImageTask; null
     * until a copy succeeds.
     */
    File imageFile;
    /**
     * Position of the highlighted tab, written by both the tab click handler and the pager
     * listener and read when tabs are bound.
     */
    int selectedIndex = 0;
    ImageView backButton;
    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Needs imageFile to be non-null, because doInBackground builds a file Uri from it; onCreate
     * only calls this after a successful copy.
     */
    private void startImageLoad() {
        new LoadImageTask().execute();
    }


    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, because the adaptive banner API takes a dp width; for example
        // 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
        int adWidth = (int) (widthPixels / density);

        // Return the computed AdSize
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Decodes straight from the resolver's stream, so options such as inSampleSize shrink the
     * bitmap during decoding instead of after a full-size load.
     */
    public static Bitmap decodeUri(ContentResolver contentResolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream inputStream = contentResolver.openInputStream(uri);
        Bitmap image = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        return image;
    }

    /**
     * "Yes" returns to Main_Screen and closes this screen, and "No" only dismisses the dialog.
     */
    private void onExitDialogClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                startActivity(new Intent(Frame_Screen.this, Main_Screen.class));
                finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.cancel();
                break;
        }
    }

    /**
     * adView must already have its ad unit id and be attached to its container, which onCreate
     * does before calling this.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    public void showExitDialog() {
        DialogInterface.OnClickListener btnclick = (dialog, which) -> onExitDialogClick(dialog, which);
        AlertDialog exitalert = new AlertDialog.Builder(Frame_Screen.this)
                .setMessage("Do you want to go back without selecting frame?")
                .setPositiveButton("Yes", btnclick)
                .setNegativeButton("No", btnclick)
                .show();

        // The styling runs after show(), because the dialog's message view and buttons are only
        // available once the dialog has been created.
        TextView messageView = exitalert.findViewById(android.R.id.message);
        TextView yesbtn = exitalert.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView nobtn = exitalert.getButton(AlertDialog.BUTTON_NEGATIVE);
        // The font is loaded from assets anew each time the dialog opens.
        Typeface font = Typeface.createFromAsset(getAssets(), "Poppins-Regular.otf");
        messageView.setTextSize(16);
        nobtn.setTextSize(15);
        yesbtn.setTextSize(15);
        messageView.setTypeface(font);
        nobtn.setTypeface(font);
        yesbtn.setTypeface(font);
        yesbtn.setTextColor(getResources().getColor(R.color.colorPrimary));
        nobtn.setTextColor(getResources().getColor(R.color.colorPrimary));

    }
    /**
     * Copies in 1024-byte chunks until read returns 0 or -1; the nested finally blocks close the
     * output first and then the input, so the input is still closed if closing the output throws.
     */
    public void copyStream(InputStream input, OutputStream output)
            throws IOException {
        try {
            try {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) > 0) {
                    output.write(buffer, 0, bytesRead);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }
    /**
     * Maps the MIME type reported by the resolver to an extension, for example image/png to "png";
     * the result is null when no extension is mapped.
     */
    public String getFileExtension(final Uri uri) {
        final String mimeType = getContentResolver().getType(uri);
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /**
     * Produces a name that carries an extension where one can be found: a display name "photo"
     * with type image/png becomes "photo.png", and a missing display name becomes "temp_file.png";
     * without a mapped extension the names stay "photo" and "temp_file".
     */
    public String getFileName(final Uri uri) {
        String fileName = queryDisplayName(uri);
        if (fileName == null) {
            // Retrieve extension from uri
            String fileExtension = getFileExtension(uri);
            fileName = "temp_file" + (fileExtension != null ? "." + fileExtension : "");
        } else if (!fileName.contains(".")) {
            // Retrieve extension from uri
            String fileExtension = getFileExtension(uri);
            fileName = fileName + (fileExtension != null ? "." + fileExtension : "");
        }
        return fileName;
    }

    /**
     * Reads only the first row; returns null when the query yields no cursor, no rows, or no
     * DISPLAY_NAME column, and the cursor is closed in every case.
     */
    public String queryDisplayName(final Uri uri) {
        Cursor cursor = getContentResolver()
                .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        String displayName = null;
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (columnIndex != -1) {
                displayName = cursor.getString(columnIndex);
            }
        }
        if (cursor != null) cursor.close();
        return displayName;
    }
    public File copyUriToCache(Uri uri) throws IOException {
        // Taking getName() drops any directory parts of the reported name, for example "a/b.jpg"
        // becomes "b.jpg", so the copy stays directly inside the cache directory.
        String fileName = new File(getFileName(uri)).getName();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = "temp_file";
        }
        // Files with the same name share this path; FileOutputStream truncates the file, so a
        // later copy replaces an earlier one, and createNewFile's result is not checked.
        File file = new File(getExternalCacheDir(), fileName);
        file.createNewFile();
        try (
                OutputStream output = new FileOutputStream(file);
                InputStream input = getContentResolver().openInputStream(uri)) {

            // copyStream already closes both streams, and the surrounding try-with-resources
            // closes them again afterwards.
            copyStream(input, output);
            output.flush();
        }
        return file;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; only the dialog's Yes button leaves it.
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow registers this listener.
        if (view.getId() == R.id.fBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_screen);
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_banner));
        adContainer.addView(adView);
        // The ad is requested before the layout's other views are looked up or the image is
        // handled.
        loadAd();


        // Installs a VM policy built with no checks enabled, which replaces any VM policy set
        // earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Only an incoming intent with extras triggers the copy and load. imageFile is reset
        // first, so a failed copy leaves it null rather than holding an earlier file, and closes
        // this screen.
        if (this.getIntent().getExtras() != null) {
            Uri data = this.getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            imageFile = null;
            try {
                imageFile = copyUriToCache(data);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image is not valid, try another", Toast.LENGTH_SHORT).show();
                finish();
            }
            // execute() runs onPreExecute immediately on this thread, so the progress dialog
            // appears before the remaining views are set up.
            if (imageFile != null) startImageLoad();
        }
        new AppUtils(this);
        currentActivity = this;
        statusImage = findViewById(R.id.statusimg1);
        // The spacer view's height is set to the status bar height so that the content starts
        // below the bar.
        statusImage.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
        backButton = findViewById(R.id.fBack);
        backButton.setOnClickListener(this);
        categories = getResources().getStringArray(R.array.catarray);

        categoryNames = new ArrayList<>(Arrays.asList(categories));

        // The category array must have at least one entry, or get(0) throws.
        selectedCategory = categoryNames.get(0);
        selectedIndex = 0;

        categoryRecycler = findViewById(R.id.sctRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(layoutManager);
        // The adapter holds the same list object as the pager adapter, so tab positions and page
        // positions match one to one.
        categoryAdapter = new CategoryAdapter(categoryNames);
        categoryRecycler.setAdapter(categoryAdapter);

        viewPager = findViewById(R.id.fviewpager);
        FramePagerAdapter adapter = new FramePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes: the index is stored, every tab is
                // rebound, and the list scrolls so that the selected tab is visible.
                selectedIndex = position;
                categoryAdapter.notifyDataSetChanged();
                categoryRecycler.scrollToPosition(selectedIndex);
            }
        });
    }

    /**
     * One page per category; the pager asks getItem only when a position has no fragment yet in
     * the fragment manager, so each category gets its own FrameListFragment.
     */
    public class FramePagerAdapter extends FragmentPagerAdapter {

        public FramePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return categoryNames.size();
        }

        @Override
        public Fragment getItem(int position) {
            return new FrameListFragment(categoryNames.get(position));
        }
    }

    /**
     * Each tab shows the category name, and its indicator is visible only at selectedIndex; clicks
     * are routed to onCategoryClicked.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        List<String> items;

        public CategoryAdapter(List<String> categoryNames) {
            this.items = categoryNames;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catrecycleritem, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.categoryName.setText(items.get(position));
            holder.selectedIndicator.setText(items.get(position));
            // The listener captures the bound position, which stays valid because the category
            // list is never changed after onCreate.
            holder.categoryContainer.setOnClickListener(view -> onCategoryClicked(position, view));
            if (selectedIndex == position) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIndicator.setVisibility(View.GONE);
            }
        }

        /**
         * The tab redraw is not done here; it comes from the pager's onPageSelected, which fires
         * when setCurrentItem actually changes the page.
         */
        private void onCategoryClicked(int position, View view) {
            selectedIndex = position;
            selectedCategory = items.get(position);
            viewPager.setCurrentItem(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView categoryName;
            LinearLayout categoryContainer;
            TextView selectedIndicator;

            public CategoryViewHolder(View itemView) {
                super(itemView);

                categoryName = itemView.findViewById(R.id.cattxt);
                categoryContainer = itemView.findViewById(R.id.maincatview);
                selectedIndicator = itemView.findViewById(R.id.slectedpatti);
            }
        }
    }

    /**
     * Shows a modal progress dialog that cannot be cancelled, decodes imageFile off the main
     * thread, then dismisses the dialog on the main thread and closes the screen if no bitmap was
     * produced.
     */
    class LoadImageTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            this.progressDialog.dismiss();
            if (Main_Screen.selectedBitmap == null) {
                Toast.makeText(Frame_Screen.this, "Image is not valid, try another", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Frame_Screen.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Uri uri = Uri.fromFile(imageFile);
            try {
                // A full-size decode is tried first. On any exception or OutOfMemoryError, the
                // image is decoded again at 1/8 scale per side, e.g. 4000x3000 becomes 500x375,
                // which is 1/64 of the pixels. If that also fails, selectedBitmap is null and the
                // screen closes.
                Main_Screen.selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (Exception | OutOfMemoryError e) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    Main_Screen.selectedBitmap = decodeUri(getContentResolver(), uri, options);
                } catch (Exception e1) {
                    // A null bitmap here is what makes onPostExecute show the error toast and
                    // finish.
                    Main_Screen.selectedBitmap = null;
                }
            }
            // The orientation correction runs only when the file Uri resolves to a filesystem
            // path; on IOException the bitmap is kept as decoded, without rotation.
            String realPath = AppUtils.getRealPathFromUri(Frame_Screen.this, uri);
            if (realPath != null) {
                try {
                    Main_Screen.selectedBitmap = AppUtils.fixBitmapOrientation(Frame_Screen.this, Main_Screen.selectedBitmap, uri);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        }

    }
}
