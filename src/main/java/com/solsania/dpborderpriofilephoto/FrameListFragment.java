/*
 * Shows one category's frame images as a three-column grid and opens the editor for the frame
 * tapped. onAttach stores the context, and onCreateView inflates the grid and calls loadFrames,
 * which lists the files in the category folder under the app's files directory, sorts their paths
 * and hands them to FrameAdapter. A tap decodes the chosen file into the static
 * Frame_Screen.frameBitmap before starting Editing_Screen. The editor therefore gets the image
 * through that field and the category and position through intent extras.
 */
package com.solsania.dpborderpriofilephoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FrameListFragment extends Fragment {

    Context context;
    String categoryName;
    RecyclerView frameRecyclerView;
    /**
     * Replaced by a fresh list each time loadFrames finds the folder.
     */
    ArrayList<String> framePaths;
    FrameAdapter frameAdapter;
    View rootView;
    File[] frameFiles;

    /**
     * Used when the system recreates the fragment. categoryName then stays null.
     */
    public FrameListFragment() {
        framePaths = new ArrayList<String>();
    }

    public FrameListFragment(String categoryName) {
        this.categoryName = categoryName;
        framePaths = new ArrayList<String>();
    }

    public void loadFrames(String categoryName) {
        // When the folder is absent, no adapter is set and the grid stays empty.
        File frameFolder = new File(context.getFilesDir() + "/BorderData/" + categoryName);
        if (frameFolder.isDirectory()) {
            frameFiles = frameFolder.listFiles();

            framePaths = new ArrayList<>();
            for (File file : frameFiles) {
                framePaths.add(file.getAbsolutePath());
            }

            // Plain string order, so a path ending in frame10.png sorts before one ending in
            // frame2.png; adapter positions follow this order.
            Collections.sort(framePaths, (p1, p2) -> p1.compareTo(p2));

            frameAdapter = new FrameAdapter(framePaths);
            frameRecyclerView.setHasFixedSize(true);
            frameRecyclerView.setAdapter(frameAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_frame, container, false);
        frameRecyclerView = rootView.findViewById(R.id.frameRecyclerView);

        frameRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Runs after onAttach, which the fragment lifecycle calls first, so context is already set
        // here.
        loadFrames(categoryName);

        return rootView;
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        ArrayList<String> paths;

        public FrameAdapter(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frameitem, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            // Glide loads each thumbnail asynchronously from its file path.
            Glide.with(context).load(paths.get(position)).into(holder.thumbnail);
            holder.container.setOnClickListener((View view) -> {
                openEditor(position, view);
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        private void openEditor(int position, View view) {
            // Decodes the whole file at full size before the editor starts; BitmapFactory returns
            // null if the file cannot be decoded.
            Frame_Screen.frameBitmap = BitmapFactory.decodeFile(paths.get(position));
            Intent intent = new Intent(context, Editing_Screen.class);
            intent.putExtra("Frame_NAME", categoryName);

            intent.putExtra("Frame_Position", position);

            startActivity(intent);
        }

        /**
         * Caches the thumbnail view and the tappable container of one grid cell.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            RelativeLayout container;

            public FrameViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.imagedis);
                container = view.findViewById(R.id.mainimageview);
            }

        }

    }

}
