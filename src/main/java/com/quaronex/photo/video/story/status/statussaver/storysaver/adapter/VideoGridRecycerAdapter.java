/*
 * Shows FileModel entries as a grid of video thumbnails, with a selection mode that
 * checkBoxVisibility sets for all rows at once. A long press turns that mode on, checks the
 * pressed entry and tells the long-click listener; in that mode a tap flips the row's checkbox,
 * whose listener writes the new state back by replacing the list entry. Outside the mode a tap
 * opens SavedVideoPlayer or VideoPlayer, chosen by activity_type, with the file's path and name.
 * The public bulk methods change every entry's check or the mode and then redraw, and deleteFiles
 * removes checked files from disk and list after confirmation. loadBannerAd separately loads a
 * Facebook banner and falls back to a Google banner on error.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedVideoPlayer;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.VideoPlayer;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.Constants;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.SmoothCheckBox;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.FileModel;

import java.io.File;
import java.util.ArrayList;

public class VideoGridRecycerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list object, changed in place: entries are replaced when their check changes
     * and removed when their file is deleted. Null after the context-only constructor, where
     * getItemCount returns 0.
     */
    ArrayList<FileModel> fileModelArrayList;
    boolean isAllSelected;
    int selectedImageCount;
    /**
     * One setting for every row: GONE is normal browsing and VISIBLE is selection mode. setVisible
     * turns it on; hideAllCheckbox and resetAdapter turn it off.
     */
    int checkBoxVisibility = View.GONE;
    private Context context;
    /**
     * Compared with Constants.SAVED_VIDEO on tap; the context-only constructor leaves it at 0.
     */
    private int activity_type;
    /**
     * May be null; the long-press handler calls it inside a try, so a missing listener is logged
     * rather than thrown, after selection mode is already on.
     */
    onItemLongClickListener onItemLongClickListener;



    public VideoGridRecycerAdapter(Context context) {
        this.context = context;
    }

    /**
     * activity_type SAVED_VIDEO routes taps to SavedVideoPlayer, and any other value routes them to
     * VideoPlayer.
     */
    public VideoGridRecycerAdapter(Context context, ArrayList<FileModel> fileModelArrayList, int activity_type) {
        this.context = context;
        this.fileModelArrayList = fileModelArrayList;
        this.activity_type = activity_type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewTypes) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.custom_row_for_video_recycler, parent, false);
        return new ViewHolderImages(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder only creates ViewHolderImages.
        final ViewHolderImages holder = (ViewHolderImages) viewHolder;


        // The context must be an Activity, since it is cast to reach the window manager; any other
        // context throws ClassCastException here.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        FileModel fileModel = fileModelArrayList.get(position);

        final String imagePath = fileModel.getImageFilePath();
        final Boolean isChecked = fileModel.getImageChecked();


        // A null path leaves the row's views and listeners as the holder last had them.
        if (imagePath != null) {
            // Thumbnail size comes from the screen width: at 1080 pixels wide, override asks for
            // 535 by 525 pixels, about half the width per cell.
            Glide.with(context).load(new File(imagePath))
                    .override((width - 10) / 2, (width - 30) / 2)
                    .fitCenter()
                    .centerCrop()
                    .into(holder.img);

            holder.chkbx.setVisibility(checkBoxVisibility);
            // A recycled holder's listener belongs to the row it showed before, so it goes first.
            holder.chkbx.setOnCheckedChangeListener(null);
            holder.chkbx.setChecked(isChecked);
            holder.chkbx.setTag(imagePath);

            holder.img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // setVisible checks this entry and redraws every row with checkboxes
                        // before the listener hears of it.
                        setVisible(position, View.VISIBLE);
                        onItemLongClickListener.onItemLongClick(position);

                    } catch (Exception e) {
                        Log.e("Exception in filemodel arrat list", "");
                    }

                    // Returning true consumes the press, so no click is delivered after the long
                    // press.
                    return true;
                }
            });


            // The check listener is attached only in selection mode.
            if (checkBoxVisibility == View.VISIBLE) {
                holder.chkbx.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean newIsChecked) {

                        FileModel model = new FileModel();
                        // Replaces the list entry with a new model that keeps the path, the name
                        // and the checked flag.
                        model.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
                        model.setImageFileName(fileModelArrayList.get(position).getImageFileName());
                        if (newIsChecked) {
                            model.setImageChecked(true);
                            // position is the one captured at bind time; a redraw after any list
                            // change rebinds rows with fresh positions.
                            fileModelArrayList.set(position, model);

                        } else {
                            model.setImageChecked(false);
                            fileModelArrayList.set(position, model);
                        }
                    }
                });
            }

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The counter advances on every tap, whether the tap toggles a check or opens
                    // a player.
                    showFullScreenAd(context);
                    if (checkBoxVisibility == View.VISIBLE) {
                        // Flipping the checkbox fires the check listener attached above, which
                        // stores the new state in the list.
                        if (holder.chkbx.isChecked()) {
                            holder.chkbx.setChecked(false);
                        } else {
                            holder.chkbx.setChecked(true);
                        }
                    } else {
                        Intent intent;
                        if (activity_type == Constants.SAVED_VIDEO) {
                            intent = new Intent(context, SavedVideoPlayer.class);

                        } else {
                            intent = new Intent(context, VideoPlayer.class);
                        }
                        // Path and name are read from the list at tap time and passed to the
                        // player.
                        intent.putExtra("VplayPath", fileModelArrayList.get(position).getImageFilePath());
                        intent.putExtra("VplayName", fileModelArrayList.get(position).getImageFileName());
                        context.startActivity(intent);
                    }
                }
            });


        }

    }


    @Override
    public int getItemCount() {
        return (fileModelArrayList != null ? fileModelArrayList.size() : 0);
    }



    public void refreshadapter() {
        // Redraws every row, for callers that changed the list themselves.
        notifyDataSetChanged();
    }

    /**
     * Stores the given count under arrayListCount in the private PrefData preferences; apply
     * writes it in the background without blocking.
     */
    public void putArrayCountInSharedPref(int arrayListCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("PrefData", Context.MODE_PRIVATE).edit();
        editor.putInt("arrayListCount", arrayListCount);
        editor.apply();
    }

    public void resetAdapter() {
        // Unlike the other bulk methods, this clears the flag on the existing models instead of
        // replacing them.
        for (FileModel fileModel : fileModelArrayList) {
            fileModel.isImageChecked = false;
        }
        isAllSelected = false;
        checkBoxVisibility = View.GONE;
        selectedImageCount = 0;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(onItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }


    /**
     * Rebuilds every entry checked, keeping its path and name.
     */
    public void setAsAllSelected() {

        // Leaves checkBoxVisibility as it is, so the checks are set even if the boxes are hidden.
        for (int i = 0; i < fileModelArrayList.size(); i++) {

            FileModel model = new FileModel();
            model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
            model.setImageFileName(fileModelArrayList.get(i).getImageFileName());
            model.setImageChecked(true);
            fileModelArrayList.set(i, model);


        }
        notifyDataSetChanged();
    }




    /**
     * Receives the position of the long-pressed row after that row is already checked.
     */
    public interface onItemLongClickListener {
        void onItemLongClick(int position);

    }

    public void setVisible(int position, int visible) {

        // Selection mode applies to all rows at once, but only the entry at position is checked;
        // the others keep their flags.
        checkBoxVisibility = visible;

        FileModel model = new FileModel();
        model.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
        model.setImageFileName(fileModelArrayList.get(position).getImageFileName());
        model.setImageChecked(true);
        fileModelArrayList.set(position, model);

        notifyDataSetChanged();
    }


    public void selectAllImages() {
        int checkedCount = 0;
        // Toggles as a whole: if every entry is already checked all are cleared, otherwise all are
        // checked. With 3 of 5 checked all 5 become checked; with 5 of 5 all 5 are cleared. An
        // empty list matches the first case and nothing changes.
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            boolean isChecked = fileModelArrayList.get(i).getImageChecked();
            if (isChecked) {
                checkedCount++;
            }
        }
        if (checkedCount == fileModelArrayList.size()) {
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

    /**
     * Asks for confirmation, showing the count of checked items. Each file that is deleted leaves
     * the list; one whose delete fails keeps its row and its check.
     */
    public void deleteFiles() {
        // The count is taken before the dialog opens and only feeds its message; the OK handler
        // checks each entry again.
        int checkedCount = 0;
        for (int j = 0; j < fileModelArrayList.size(); j++) {
            Boolean isChecked = fileModelArrayList.get(j).getImageChecked();
            if (isChecked) {
                checkedCount++;
            }

        }
        // Cancel, back and outside taps close the dialog with the list unchanged, since the dialog
        // is cancelable.
        new AlertDialog.Builder(context)
                .setTitle("Confirm")
                .setMessage("Are you sure to delete " + checkedCount + " Videos ?")
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // OK also advances the click counter before deleting.
                        showFullScreenAd(context);
                        for (int k = 0; k < fileModelArrayList.size(); k++) {
                            String mediaFilePath = fileModelArrayList.get(k).getImageFilePath();

                            if (fileModelArrayList.get(k).getImageChecked()) {

                                File file = new File(mediaFilePath);
                                if (file.delete()) {
                                    fileModelArrayList.remove(k);
                                    // the next item has shifted into index k
                                    k--;
                                }
                            }
                        }
                        // One redraw after the loop; selection mode is not turned off here.
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                })
                .show();

    }


    public void hideAllCheckbox() {
        // Ends selection mode and clears every check by replacing each entry with an unchecked
        // copy of its path and name.
        checkBoxVisibility = View.GONE;
        for (int p = 0; p < fileModelArrayList.size(); p++) {
            FileModel model = new FileModel();
            model.setImageFilePath(fileModelArrayList.get(p).getImageFilePath());
            model.setImageFileName(fileModelArrayList.get(p).getImageFileName());
            model.setImageChecked(false);
            fileModelArrayList.set(p, model);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts clicks in stored values and returns true on the call that finds the count at 15 or
     * more, resetting it to 0. Starting from 0, the 16th call returns true. The return value is
     * ignored by both callers.
     */
    public boolean showFullScreenAd(Context context) {

        // Same key as ImageRecycerAdapter.showFullScreenAd.
        int clickCount = UtilsV.getValue(context,"clickCount");
        if (clickCount>=15) {
            UtilsV.putValue(context,"clickCount",0);
            return true;
        }else {
            UtilsV.putValue(context,"clickCount",clickCount+1);
        }

        return false;
    }

    /**
     * Clears adContainer, puts the Facebook banner in it and loads it. Only when that banner
     * reports an error and the network is up is the Google adView loaded. That view is not added
     * to adContainer here, and its own listener shows it on load and hides it on failure.
     */
    public void loadBannerAd(final FrameLayout adContainer, final AdView fbAdView, final com.google.android.gms.ads.AdView adView) {
        adContainer.removeAllViews();
        adContainer.addView(fbAdView);
        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                if (AdLoaders.isNetworkAvailable(context)) {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            adView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            adView.setVisibility(View.VISIBLE);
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
        // The load starts only after the listener is set, so an early error still reaches the
        // fallback.
        fbAdView.loadAd();
    }


    /**
     * Finds the thumbnail and checkbox views once per inflated row.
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
}
