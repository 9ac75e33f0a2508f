/*
 * Shows the images saved in the app's folder under external media storage as a grid, opens one in
 * Preview_Screen on tap, and lets the user mark several for deletion. loadImagePaths fills
 * filepath once in onCreate, and imagePaths is that same list, so the adapter, the tap handler and
 * the delete code all index one list. deletearr holds one mark flag per entry at the same index.
 * selectionShown switches the grid between open-on-tap and mark-on-tap, and the toolbar buttons
 * change visibility with it. After a confirmed delete the activity restarts itself so the folder
 * is read again.
 */
package com.solsania.dpborderpriofilephoto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreation_Screen extends AppCompatActivity implements View.OnClickListener{

    ImageView cBack,statusimg5,select_img,img_delsel,imgSelAll;
    TextView txempty;
    /**
     * True while in marking mode: cells show check boxes, and a tap toggles the cell's flag
     * instead of opening the preview.
     */
    boolean selectionShown;
    GridView cgridview;
    /**
     * Filled and returned by loadImagePaths, so imagePaths refers to this same list object.
     */
    ArrayList<String> filepath= new ArrayList<>();
    ArrayList<String> imagePaths;
    File[] files;
    GalleryAdapter adptr;
    /**
     * One flag per image, at the same index as imagePaths. Several methods replace it with a new
     * list rather than edit it; the adapter's listeners read the field on each click, so they see
     * the replacement.
     */
    ArrayList<Boolean> deletearr=new ArrayList<>();
    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Converts the display width from pixels to density-independent pixels for the adaptive
     * banner; for example 1080 px at density 2.625 gives 411 dp after truncation.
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
    /**
     * Elapsed-realtime time of the last tap that opened a preview; together with loadedRecently it
     * drops a second open within 1000 ms.
     */
    private long lastClickTime=0;
    private boolean loadedRecently=false;
    /**
     * Decides whether the next imgSelAll tap selects every image or clears every mark.
     */
    boolean allSelected=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycreation_screen);

        adContainer = findViewById(R.id.ad_view_container);
        // The unit id is set here, before loadBannerAd calls loadAd, which needs it.
        adView = new AdView(this);        adView.setAdUnitId(getString(R.string.ad_banner));
        adContainer.addView(adView);
        loadBannerAd();

        ////get status bar height
        AppUtils appUtils = new AppUtils(MyCreation_Screen.this);
        statusimg5=findViewById(R.id.statusimg5);
        statusimg5.getLayoutParams().height = appUtils.getStatusBarHeight(MyCreation_Screen.this);


        cBack=findViewById(R.id.cBack);
        select_img=findViewById(R.id.select_img);
        img_delsel=findViewById(R.id.img_delsel);
        imgSelAll=findViewById(R.id.imgSelAll);
        txempty=findViewById(R.id.txempty);
        cBack.setOnClickListener(this);
        select_img.setOnClickListener(this);
        img_delsel.setOnClickListener(this);
        imgSelAll.setOnClickListener(this);



        cgridview=findViewById(R.id.cgridview);
        // loadImagePaths both fills filepath and returns it, so imagePaths and filepath are one
        // list.
        imagePaths=loadImagePaths();

        // Flags and the adapter are created only when there are images. With an empty folder, the
        // grid and the select, delete and select-all controls are hidden, only the empty-state
        // text shows, and adptr is not created.
        if (imagePaths.size()>0) {
            for (int i=0;i<imagePaths.size();i++){
                deletearr.add(false);
            }
            adptr = new GalleryAdapter(imagePaths);
            cgridview.setAdapter(adptr);
            cgridview.setVisibility(View.VISIBLE);
            select_img.setVisibility(View.VISIBLE);
            txempty.setVisibility(View.GONE);
        } else {
            cgridview.setVisibility(View.GONE);
            select_img.setVisibility(View.GONE);
            img_delsel.setVisibility(View.GONE);
            imgSelAll.setVisibility(View.GONE);
            txempty.setVisibility(View.VISIBLE);
        }

        // A transparent selector, so pressed cells show no highlight.
        cgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Adapter over the path list: each cell loads its image with Glide and shows a check box bound
     * to deletearr at the cell's position.
     */
    class GalleryAdapter extends BaseAdapter{
        ArrayList<String> items;
        LayoutInflater inflater;
        public GalleryAdapter(ArrayList<String> items){
            this.items=items;
            this.inflater=(LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the path; code that needs the path reads items or
            // filepath.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class ViewHolder{
            ImageView thumbnail;
            RelativeLayout lincheckbox;
            CheckBox imgcheckbox;
            RelativeLayout mygeneratemain;
            int position;
        }

        /**
         * Reuses a recycled cell through its ViewHolder tag. Size, check-box visibility,
         * listeners, image and check state are all set again for the given position, because a
         * recycled view still carries the previous position's state.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if(view==null){
                holder=new ViewHolder();
                view = inflater.inflate(R.layout.crtdimgitem, null);
                holder.thumbnail=view.findViewById(R.id.adptimgitem);
                holder.lincheckbox=view.findViewById(R.id.lincheckbox);
                holder.imgcheckbox=view.findViewById(R.id.imgcheckbox);
                holder.mygeneratemain=view.findViewById(R.id.mygeneratemain);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }

            // Square thumbnails at half the screen width minus 2 px; on a 1080 px wide screen each
            // side is 538 px.
            int width = getResources().getDisplayMetrics().widthPixels / 2 - 2;
            holder.thumbnail.getLayoutParams().width = width;
            holder.thumbnail.getLayoutParams().height = width;


            if (selectionShown){
                holder.imgcheckbox.setVisibility(View.VISIBLE);
            } else {
                holder.imgcheckbox.setVisibility(View.GONE);
            }

            // The view id carries the position, so the check-box listener reads which flag to flip
            // from the clicked view itself.
            holder.imgcheckbox.setId(position);
            holder.thumbnail.setId(position);

            // Taps on the area around the box are forwarded to it, so they flip the same flag and
            // toggle the box.
            holder.lincheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.imgcheckbox.performClick();
                }
            });

            // Flips the flag at the index stored in the view id. The box toggles its own checked
            // state on click, so no grid refresh is needed here.
            holder.imgcheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id= view.getId();
                    if(deletearr.get(id)){
                        deletearr.set(id,false);
                    }else{
                        deletearr.set(id,true);
                    }

                }
            });


            // Outside marking mode a tap opens the preview and finishes this screen. In marking
            // mode it flips this cell's flag and refreshes the grid so the box redraws.
            holder.mygeneratemain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selectionShown){
                        // A tap within 1000 ms of the last accepted one is dropped once
                        // loadedRecently has been set.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                            if (loadedRecently){
                                return;
                            }
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        loadedRecently = true;
                        Intent i=new Intent(MyCreation_Screen.this,Preview_Screen.class);
                        // Passes the plain absolute file path, which Preview_Screen parses as a
                        // URI; the boolean extra is always false from here.
                        i.putExtra("uri",filepath.get(position));
                        i.putExtra("bool",false);
                        startActivity(i);
                        finish();
                    }else{
                        if(deletearr.get(position)){
                            deletearr.set(position,false);
                        }else{
                            deletearr.set(position,true);
                        }
                        adptr.notifyDataSetChanged();
                    }
                }
            });

            // An exception thrown while starting the load is printed, and the cell is still bound
            // and returned.
            try {
                Glide.with(MyCreation_Screen.this)
                        .load(items.get(position))
                        .into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checked state comes from deletearr, so it stays correct after recycling and after
            // each refresh.
            holder.imgcheckbox.setChecked(deletearr.get(position));
            holder.position=position;
            return view;
        }
    }


    /**
     * Collects every regular file in the app folder under the first external media directory,
     * skipping subfolders and creating the folder if it is absent. Each call appends to filepath,
     * and it runs once, from onCreate.
     */
    ArrayList<String> loadImagePaths(){
        File filesFolder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            filesFolder = new File(this.getExternalMediaDirs()[0] + "/" + getResources().getString(R.string.folder_name));
        }
        if (!filesFolder.exists()) {
            filesFolder.mkdirs();
        }
        if (filesFolder.isDirectory()) {
            this.files = filesFolder.listFiles();
            if (this.files != null) {
                for (int i = this.files.length - 1; i >= 0; i--) {
                    if (this.files[i].isFile())this.filepath.add(this.files[i].getAbsolutePath());
                }
            }
        }
        // The backwards loop does not affect the result: sorting by full path, case-insensitively,
        // then reversing gives descending order. For example, a.png, B.png and c.png end as c.png,
        // B.png, a.png.
        Collections.sort(filepath,String.CASE_INSENSITIVE_ORDER);
        Collections.reverse(filepath);
        return filepath;
    }
    /**
     * The delete button's visibility marks selection mode. In that mode, back clears every flag
     * and restores the normal toolbar instead of leaving; otherwise it opens Main_Screen and
     * finishes.
     */
    @Override
    public void onBackPressed() {

        if (img_delsel.getVisibility()==View.VISIBLE){
            if (imagePaths.size()>0) {
                deletearr.clear();
                deletearr=new ArrayList<>();
                for (int i=0;i<imagePaths.size();i++){
                    deletearr.add(false);
                }
            }
            selectionShown=false;
            allSelected=false;
            adptr.notifyDataSetChanged();
            select_img.setVisibility(View.VISIBLE);
            img_delsel.setVisibility(View.GONE);
            imgSelAll.setVisibility(View.GONE);
        }else{
            startActivity(new Intent(this,Main_Screen.class));
            finish();
        }
    }

    /**
     * The three toolbar actions run 100 ms later through a Handler on the main looper, not inside
     * the click. For imgSelAll, allSelected picks select-all or clear-all.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cBack:
                onBackPressed();
                break;
            case R.id.select_img:
                new Handler().postDelayed(() -> enterSelectionMode(), 100);

                break;
            case R.id.img_delsel:
                new Handler().postDelayed(() -> showDeleteDialog(), 100);
                break;
            case R.id.imgSelAll:
                if(!allSelected) {
                    new Handler().postDelayed(() -> selectAll(), 100);
                }else{
                    new Handler().postDelayed(() -> deselectAll(), 100);
                }
                break;
        }
    }

    /**
     * Turns marking mode on without changing any flag, then refreshes so every cell shows its
     * check box.
     */
    private void enterSelectionMode() {
        selectionShown=true;
        adptr.notifyDataSetChanged();
        select_img.setVisibility(View.GONE);
        img_delsel.setVisibility(View.VISIBLE);
        imgSelAll.setVisibility(View.VISIBLE);
    }

    /**
     * Snapshots the paths of all flagged entries before the dialog opens, so the confirm handler
     * deletes exactly that set. With nothing flagged, it only shows a toast.
     */
    private void showDeleteDialog() {
        ArrayList<String> selectedImages= new ArrayList<>();
        boolean anyMarked=false;
        for (int i=0;i<deletearr.size();i++){
            if (deletearr.get(i)){
                anyMarked=true;
                selectedImages.add(imagePaths.get(i));
            }
        }
        if (anyMarked){
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> onDeleteConfirmed(selectedImages,dialog, which);
            AlertDialog.Builder builder = new AlertDialog.Builder(MyCreation_Screen.this);
            builder.setMessage("Do you want to delete selected images?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);
            AlertDialog alertDialog = builder.show();

            // The message view and buttons exist only after show(), so font, size and color are
            // applied here and not on the builder.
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
        } else {
            Toast.makeText(MyCreation_Screen.this, "Image not selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On Yes, deletes each selected file that still exists and asks the media scanner to rescan
     * its path so the media index drops it. It then restarts this activity from its own intent
     * with no transition, so onCreate reloads the folder and rebuilds the flags. On No, it cancels
     * the dialog.
     */
    private void onDeleteConfirmed(ArrayList<String> selectedImages,DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                for (int i=0;i<selectedImages.size();i++){
                    File file = new File(selectedImages.get(i));
                    if (file.exists()){
                        file.delete();
                        MediaScannerConnection.scanFile(MyCreation_Screen.this, new String[]{file.getAbsolutePath()}, null, (str, uri) -> {});
                    }
                }
                Toast.makeText(MyCreation_Screen.this, "Deleted", Toast.LENGTH_SHORT).show();
                MyCreation_Screen.this.finish();
                overridePendingTransition(0, 0);
                Intent intent = getIntent();
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
        }
    }

    /**
     * Replaces deletearr with all-true flags and forces marking mode on, so it works even if
     * marking mode was off; with no images nothing changes.
     */
    private void selectAll() {
        if (imagePaths.size()>0) {
            deletearr.clear();
            deletearr=new ArrayList<>();
            for (int i=0;i<imagePaths.size();i++){
                deletearr.add(true);
            }
            selectionShown=true;
            allSelected=true;
            adptr.notifyDataSetChanged();
            select_img.setVisibility(View.GONE);
            img_delsel.setVisibility(View.VISIBLE);
            imgSelAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as selectAll but with all-false flags: marking mode stays on, and allSelected is reset
     * so the next tap selects all again.
     */
    private void deselectAll() {
        if (imagePaths.size()>0) {
            deletearr.clear();
            deletearr=new ArrayList<>();
            for (int i=0;i<imagePaths.size();i++){
                deletearr.add(false);
            }
            selectionShown=true;
            allSelected=false;
            adptr.notifyDataSetChanged();
            select_img.setVisibility(View.GONE);
            img_delsel.setVisibility(View.VISIBLE);
            imgSelAll.setVisibility(View.VISIBLE);
        }
    }
}
