/*
 * Shows a grid of image thumbnails over a shared list of FileModel entries, switching between
 * browsing and multi-selection through the checkBoxVisibility field. Browsing taps open the recent
 * or saved gallery activity for the tapped position. A long press turns selection on with that row
 * checked and reports the position to the registered listener. Selection-mode taps and checkbox
 * changes update checked flags in the list, which the select, hide, reset and delete methods then
 * rewrite or read before a full rebind. Taps advance a persisted click counter, and loadBannerAd
 * places a Facebook banner in a container, trying a Google Mobile Ads banner only when the first
 * one reports an error.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentImageGalleryWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedImageGalleryWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.Constants;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.SmoothCheckBox;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.FileModel;

import java.io.File;
import java.util.ArrayList;

public class ImageGridRecycerWAAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Has to be an Activity, since onBindViewHolder casts it for display metrics; it also launches
     * the gallery activities, builds the delete dialog and is passed to the network check.
     */
    private Context context;
    /**
     * Holds the caller's own list object, not a copy, so changes made here and by the caller are
     * shared.
     */
    ArrayList<FileModel> fileModelArrayList;
    int activity_type;
    /**
     * GONE keeps the grid in browse mode; VISIBLE puts it in selection mode. It is read on every
     * bind and tap, so a new value shows only after a rebind.
     */
    int checkBoxVisibility = View.GONE;

    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 1;
    private static final int EMPTY_TYPE = 2;

    /**
     * With no list given, getItemCount treats the grid as empty.
     */
    public ImageGridRecycerWAAdapter(Context context) {
        this.context = context;
    }

    ImageGridRecycerWAAdapter.onItemLongClickListener onItemLongClickListener;
    boolean isAllSelected;
    int selectedImageCount;
    Toolbar toolbar;

    public ImageGridRecycerWAAdapter(Context context, ArrayList<FileModel> fileModelArrayList, int activity_type) {
        this.context = context;
        this.fileModelArrayList = fileModelArrayList;
        this.activity_type = activity_type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;


            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_row_for_image_recycler, parent, false);
            return new ViewHolderImages(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        ViewHolderImages viewHolderImages = (ViewHolderImages) holder;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Looked up on every bind to size the Glide request.
        int width = displayMetrics.widthPixels;
        FileModel fileModel = fileModelArrayList.get(position);

        final String imagePath = fileModel.getImageFilePath();
        String fileName = fileModel.getImageFileName();
        final Boolean isImageSelected = fileModel.getImageChecked();
        // When the path is null nothing is bound, so a recycled holder keeps its previous
        // thumbnail, checkbox and listeners.
        if (imagePath != null) {

            // Sizes each cell to about half the screen: a 720-pixel-wide screen gives (720-10)/2 =
            // 355 by (720-30)/2 = 345 pixels, then centre-cropped.
            Glide.with(context)
                    .load(new File(imagePath))
                    .override((width - 10) / 2, (width - 30) / 2)
                    .fitCenter()
                    .centerCrop()
                    .into(viewHolderImages.img);


            viewHolderImages.chkbx.setVisibility(checkBoxVisibility);
            // A recycled holder's listener belongs to the row it showed before, so it goes first.
            viewHolderImages.chkbx.setOnCheckedChangeListener(null);
            viewHolderImages.chkbx.setChecked(isImageSelected);
            viewHolderImages.chkbx.setTag(imagePath);
            // position is fixed at bind time; later notifyDataSetChanged calls rebind rows so it
            // keeps matching the list.
            viewHolderImages.img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // If either call throws, for instance because no listener was registered, the
                    // error is logged and the press still counts as handled.
                    try {
                        setVisible(position, View.VISIBLE);
                        onItemLongClickListener.onItemLongClick(position);
                    } catch (Exception e) {
                        Log.e("Exception in filemodel array list", "");
                    }
                    return true;
                }

            });

            // The checked listener is only attached while checkboxes are showing.
            if (checkBoxVisibility == View.VISIBLE) {

                viewHolderImages.chkbx.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                        // Replaces the list entry with a new model carrying its path, name and
                        // checked flag.
                        FileModel model = new FileModel();
                        model.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
                        model.setImageFileName(fileModelArrayList.get(position).getImageFileName());
                        if (isChecked) {
                            model.setImageChecked(true);
                            fileModelArrayList.set(position, model);

                        } else {
                            model.setImageChecked(false);
                            fileModelArrayList.set(position, model);

                        }
                    }
                });
            }


            viewHolderImages.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click counter moves on every tap, in both modes.
                    showFullScreenAd(context);

                    // While checkboxes show, a tap toggles this row's checkbox rather than opening
                    // a gallery.
                    if(checkBoxVisibility==View.VISIBLE){
                        if(viewHolderImages.chkbx.isChecked()){
                            viewHolderImages.chkbx.setChecked(false);
                        }
                        else {
                            viewHolderImages.chkbx.setChecked(true);
                        }

                    }
                    else{

                    // RECENT_IMAGE and SAVED_IMAGE pick the recent or saved gallery; any other
                    // activity_type makes the tap open nothing.
                    if (activity_type == Constants.RECENT_IMAGE) {

                        Intent intent = new Intent(context, RecentImageGalleryWAActivity.class);
                        // Passes the tapped row's file name and adapter position to the gallery.
                        intent.putExtra("fileName", fileName);
                        intent.putExtra("filePosition", position);
                        context.startActivity(intent);
                    }
                     else if (activity_type == Constants.SAVED_IMAGE) {
                        Intent intent = new Intent(context, SavedImageGalleryWAActivity.class);
                        intent.putExtra("fileName", fileName);
                        intent.putExtra("filePosition", position);
                        context.startActivity(intent);
                    }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return fileModelArrayList != null ? fileModelArrayList.size() : 0;
    }

    /**
     * Rebinds every row after the caller has edited the shared list.
     */
    public void refreshadapter() {

        notifyDataSetChanged();
    }

    /**
     * Clears flags on the existing models in place, unlike the other bulk methods that swap in new
     * ones, and puts the grid back into browse mode.
     */
    public void resetAdapter() {
        for(FileModel fileModel : fileModelArrayList){
            fileModel.isImageChecked = false;
        }
        isAllSelected = false;
        checkBoxVisibility = View.GONE;
        selectedImageCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Holds the thumbnail view and the selection checkbox found in the row layout.
     */
    public class ViewHolderImages extends RecyclerView.ViewHolder {
        ImageView img;
        SmoothCheckBox chkbx;

        public ViewHolderImages(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);

            chkbx = itemView.findViewById(R.id.chkbox);

        }
    }

    /**
     * Its fields match loadBannerAd's container and fallback banner parameters.
     */
    public class ViewHolderAd extends RecyclerView.ViewHolder {

        FrameLayout mAdView;
        com.google.android.gms.ads.AdView adView;
        public ViewHolderAd(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.adview);
            adView = itemView.findViewById(R.id.adView);


        }
    }

    /**
     * Receives the long-pressed position once selection mode is already on.
     */
    public interface onItemLongClickListener {
        void onItemLongClick(int position);
    }

    public void setOnItemLongClickListener(ImageGridRecycerWAAdapter.onItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Marks every entry checked without toggling, swapping in checked copies; nothing changes for
     * an empty list apart from a rebind.
     */
    public void setAsAllSelected() {
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            FileModel model = new FileModel();
            model.setImageFileName(fileModelArrayList.get(i).getImageFileName());
            model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
            model.setImageChecked(true);
            fileModelArrayList.set(i, model);
        }
        notifyDataSetChanged();
    }
    /**
     * The position's entry is rebuilt checked, and the rebind applies the new visibility to every
     * row.
     */
    public void setVisible(int position, int visibility){

        // Set first so the rebind triggered at the end already applies the new mode to every row.
        this.checkBoxVisibility = visibility;
        FileModel model = new FileModel();
        model.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
        model.setImageFileName(fileModelArrayList.get(position).getImageFileName());
        model.setImageChecked(true);
        fileModelArrayList.set(position, model);
        notifyDataSetChanged();

    }
    /**
     * Acts as a toggle: all checked becomes all unchecked, anything less becomes all checked. For
     * example, 2 of 4 checked gives 4, and 4 of 4 gives 0. An empty list takes the uncheck branch.
     */
    public void selectAllImages(){
        int selectedCount = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            if (fileModelArrayList.get(i).getImageChecked()) {
                selectedCount++;
            }
        }

        if (selectedCount == fileModelArrayList.size()) {
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                FileModel model = new FileModel();
                model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
                model.setImageFileName(fileModelArrayList.get(i).getImageFileName());
                model.setImageChecked(false);
                fileModelArrayList.set(i, model);
            }

        } else {
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                FileModel model = new FileModel();
                model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
                model.setImageFileName(fileModelArrayList.get(i).getImageFileName());
                model.setImageChecked(true);
                fileModelArrayList.set(i, model);
            }
        }
        notifyDataSetChanged();
    }
    public void deleteFiles(){
        // Counts checked entries once, for the dialog text, at the moment the dialog is built.
        int selectedCount = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            if (fileModelArrayList.get(i).getImageChecked()) {
                selectedCount++;
            }
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Confirm")
                .setMessage("Are you sure to delete " + selectedCount + " Images ?")
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        showFullScreenAd(context);

                        // Iterates while removing. For example, with X unchecked and Y and Z
                        // checked: X is skipped at 0, Y is removed at 1 and i drops back to 1,
                        // then Z is removed at 1.
                        for(int i = 0 ; i< fileModelArrayList.size(); i++){
                            String filePath = fileModelArrayList.get(i).getImageFilePath();
                            if(fileModelArrayList.get(i).getImageChecked()){
                                File file = new File(filePath);
                                boolean deleted = file.delete();
                                // Entries whose file could not be deleted stay in the list and
                                // stay checked.
                                if(deleted){
                                    fileModelArrayList.remove(i);
                                    notifyItemRemoved(i);
                                    // the next item has shifted into index i
                                    i--;
                                }
                            }
                        }
                        // A closing full rebind so each row's handlers get their new positions
                        // after the removals.
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();

    }
    /**
     * Ends selection mode and swaps every entry for an unchecked copy.
     */
    public void hideAllCheckbox(){
        checkBoxVisibility = View.GONE;
        for(int i=0; i<fileModelArrayList.size(); i++){
            FileModel model = new FileModel();
            model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
            model.setImageFileName(fileModelArrayList.get(i).getImageFileName());
            model.setImageChecked(false);
            fileModelArrayList.set(i, model);
        }
        notifyDataSetChanged();
    }
    /**
     * Uses the "clickCount" value stored via UtilsV. Under 15 it saves the value plus one and
     * returns false; at 15 or above it saves 0 and returns true. So a stored 15 yields true and
     * restarts the count.
     */
    public boolean showFullScreenAd(Context context) {
        int clickCount = UtilsV.getValue(context, "clickCount");
        if (clickCount >= 15) {
            UtilsV.putValue(context, "clickCount", 0);
            return true;
        } else {
            clickCount = clickCount + 1;
            UtilsV.putValue(context, "clickCount", clickCount);
            return false;
        }
    }

    /**
     * Shows fbAdView inside adContainer after clearing the container; adView is only loaded when
     * fbAdView reports an error and the network is available.
     */
    public void loadBannerAd(final FrameLayout adContainer, final AdView fbAdView, final com.google.android.gms.ads.AdView adView) {
        // Empties the container so repeated calls leave only fbAdView in it.
        adContainer.removeAllViews();
        adContainer.addView(fbAdView);
        // The listener is registered before loadAd below, so an error from that load reaches
        // onError.
        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                // Fall back to the second banner view when the first one fails
                if (AdLoaders.isNetworkAvailable(context)) {

                    AdRequest adRequest = new AdRequest.Builder()

                            .addTestDevice("")
                            .build();
                    // adView is not added to adContainer here; this listener only shows it once it
                    // loads and hides it if it fails.
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            adView.setVisibility(View.GONE);
                        }
                    });
                    adView.loadAd(adRequest);

                }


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
        });

        // loading a banner ad
        fbAdView.loadAd();
    }
}
