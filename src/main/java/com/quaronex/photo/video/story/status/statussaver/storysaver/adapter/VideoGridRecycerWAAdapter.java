/*
 * Shows a list of video files as a grid of thumbnails and lets the user pick, open or delete them.
 * Each row's checked state lives in the FileModel entries of the list passed to the constructor,
 * which the adapter changes in place. The single checkBoxVisibility field switches every row
 * between browse mode and selection mode at once. A long press enters selection mode through
 * setVisible; in that mode a tap toggles the row's checkbox, and otherwise a tap opens
 * VideoPlayer. The bulk methods rewrite the flags across the whole list and then call
 * notifyDataSetChanged so every row is bound again.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.VideoPlayer;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.SmoothCheckBox;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.FileModel;

import java.io.File;
import java.util.ArrayList;

public class VideoGridRecycerWAAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    ArrayList<FileModel> fileModelArrayList;
    /**
     * Shared by all rows: GONE means browse mode and VISIBLE means selection mode.
     * onBindViewHolder reads it to set each checkbox, to decide whether the checkbox listener is
     * attached, and to decide what a tap does.
     */
    int checkBoxVisibility = View.GONE;
    int selectedImageCount;
    boolean isAllSelected;
    /**
     * Called after setVisible has run on a long press; if it was never set, the call throws inside
     * the try in onLongClick and is only logged.
     */
    onItemLongClickListener onItemLongClickListener;
    private int activity_type;

    /**
     * Sets only the context, so activity_type stays 0 and the list stays null.
     */
    public VideoGridRecycerWAAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, so the caller sees the checked flags, replacements and
     * removals made here.
     */
    public VideoGridRecycerWAAdapter(Context context, ArrayList<FileModel> files, int activity_type) {
        this.context = context;
        this.fileModelArrayList = files;
        this.activity_type = activity_type;
    }

    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 1;
    private static final int EMPTY_TYPE = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {
        // view_type is not consulted: every row is inflated from the video row layout as a
        // ViewHolderImages, and onBindViewHolder relies on this when it casts the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_for_video_recycler, parent, false);
        return new ViewHolderImages(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolderImages holder = (ViewHolderImages) viewHolder;
        // The context must be an Activity, because its window manager supplies the screen width
        // used to size thumbnails.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;
        FileModel model = fileModelArrayList.get(position);

        final String imagePath = model.getImageFilePath();
        final Boolean isImageSelected = model.getImageChecked();
        // With a null path nothing on the holder is touched, so a recycled holder keeps what it
        // showed for its previous row.
        if (imagePath != null) {
            // Thumbnails are decoded at about half the screen width; for a 1080 pixel wide screen
            // the override is (1080 - 10) / 2 = 535 by (1080 - 30) / 2 = 525.
            Glide.with(context).load(new File(imagePath)).override((width - 10) / 2, ((width - 30) / 2)).fitCenter().centerCrop().into(holder.img);
            holder.chkbx.setVisibility(checkBoxVisibility);
            // A recycled holder's listener belongs to the row it showed before, so it goes first.
            holder.chkbx.setOnCheckedChangeListener(null);
            // The checked state is applied while no listener is attached, so binding does not
            // write back into the list.
            holder.chkbx.setChecked(isImageSelected);
            holder.chkbx.setTag(imagePath);
            // Listeners capture the position at bind time; removals in deleteFiles are followed by
            // notifyDataSetChanged, which rebinds rows so these indexes match the list again.
            holder.img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v)  {
                    try {
                        // setVisible runs first, so selection mode is on and this row is checked
                        // even when the listener call below fails.
                        setVisible(position, View.VISIBLE);
                        onItemLongClickListener.onItemLongClick(position);

                    } catch (Exception e) {
                        Log.e("Exception in filemodel arrat list", "");
                    }
                    return true;
                }
            });
            // In browse mode a recycled holder keeps no checkbox listener, because the listener
            // was cleared above.
            if (checkBoxVisibility == View.VISIBLE) {
                // The listener is only attached while checkboxes are visible.
                holder.chkbx.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                        // The entry is replaced with a new FileModel that keeps the path and the
                        // file name.
                        FileModel fileModelOnCheckedChange = new FileModel();
                        // Example: checking row 2 puts a new model with row 2's path and name and
                        // a true flag at index 2; the grid is not rebound here, since the checkbox
                        // already shows the new state.
                        fileModelOnCheckedChange.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
                        fileModelOnCheckedChange.setImageFileName(fileModelArrayList.get(position).getImageFileName());
                        if (isChecked) {
                            fileModelOnCheckedChange.setImageChecked(true);
                            fileModelArrayList.set(position, fileModelOnCheckedChange);
                        } else {
                            fileModelOnCheckedChange.setImageChecked(false);
                            fileModelArrayList.set(position, fileModelOnCheckedChange);
                        }
                    }
                });
            }
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap, in either mode, advances the click counter kept by
                    // showFullScreenAd.
                    showFullScreenAd(context);

                    // In selection mode, toggling the checkbox fires the listener attached above,
                    // so the tap updates the list entry the same way a direct checkbox touch
                    // would.
                    if (checkBoxVisibility == View.VISIBLE) {
                        if (holder.chkbx.isChecked()) {
                            holder.chkbx.setChecked(false);
                        } else {
                            holder.chkbx.setChecked(true);
                        }
                    } else {
                        // The player receives the file's path and name under the extras VplayPath
                        // and VplayName.
                        Intent i = new Intent(context, VideoPlayer.class);
                        i.putExtra("VplayPath", fileModelArrayList.get(position).getImageFilePath());
                        i.putExtra("VplayName", fileModelArrayList.get(position).getImageFileName());
                        context.startActivity(i);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the one-argument constructor, shows as an empty grid.
        if (fileModelArrayList != null) {
            return fileModelArrayList.size();
        } else {
            return 0;
        }

    }

    /**
     * Rebinds every row from the current list contents.
     */
    public void refreshadapter() {
        notifyDataSetChanged();
    }

    /**
     * Finds the thumbnail image and the SmoothCheckBox in the row layout by id.
     */
    public class ViewHolderImages extends RecyclerView.ViewHolder {
        ImageView img;
        SmoothCheckBox chkbx;

        public ViewHolderImages(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            chkbx = v.findViewById(R.id.chkbox);
        }


    }
    /**
     * Looks up an ad container and an AdMob banner view by id.
     */
    public class ViewHolderAd extends RecyclerView.ViewHolder {
        FrameLayout mAdView;
        com.google.android.gms.ads.AdView adView;
        public ViewHolderAd(View v) {
            super(v);
            mAdView = v.findViewById(R.id.adview);
            adView=v.findViewById(R.id.adView);
        }


    }

    /**
     * Saves the given size under arrayListCount in the private PrefData preferences; apply writes
     * to disk in the background and returns at once.
     */
    public void putArrayCountInSharedPref(int size) {
        SharedPreferences pref = context.getSharedPreferences("PrefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("arrayListCount", size);
        editor.apply();
    }

    public void resetAdapter() {
        for (FileModel model : fileModelArrayList) {
            // Unlike the other bulk methods, this clears the flag on the existing models instead
            // of replacing them.
            model.isImageChecked = false;
        }
        isAllSelected = false;
        // Leaving selection mode means the next bind hides every checkbox and attaches no checkbox
        // listener.
        checkBoxVisibility = View.GONE;
        selectedImageCount = 0;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface onItemLongClickListener {
        void onItemLongClick(int position);
    }


    /**
     * Each entry is replaced by a checked model holding its path and name.
     */
    public void setAsAllSelected() {
        // checkBoxVisibility is left as it is, so the checks show only if selection mode is
        // already on.
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            FileModel model = new FileModel();
            model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
            model.setImageFileName(fileModelArrayList.get(i).getImageFileName());
            model.setImageChecked(true);
            fileModelArrayList.set(i, model);
        }
        notifyDataSetChanged();
    }

    public void setVisible(int position, int visibility) {
        // Switching the shared visibility flips every row, not only the one at position.
        checkBoxVisibility = visibility;

        // The row at position is marked checked, so a long press both enters selection mode and
        // selects the pressed video.
        FileModel model = new FileModel();
        model.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
        model.setImageFileName(fileModelArrayList.get(position).getImageFileName());
        model.setImageChecked(true);
        fileModelArrayList.set(position, model);
        notifyDataSetChanged();
    }

    public void selectAllImages() {
        // Acts as a toggle: with 5 of 5 rows checked every flag is cleared, while with 3 of 5
        // checked all five become checked. An empty list counts as all checked and is left empty.
        int checkedImages = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            if (fileModelArrayList.get(i).getImageChecked())
                checkedImages++;
        }

        // Both branches rebuild entries with their path and name.
        if (checkedImages == fileModelArrayList.size()) {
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

    public void deleteFiles() {
        // The count is taken before the dialog opens and only feeds its message; the Ok handler
        // reads each flag again at the moment it runs.
        int checkedImages = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            if (fileModelArrayList.get(i).getImageChecked())
                checkedImages++;
        }
        new AlertDialog.Builder(context)
                .setTitle("Confirm")
                .setMessage("Are you sure to delete " + checkedImages + " Videos ?")
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Counts as a click for showFullScreenAd, like tapping a thumbnail.
                        showFullScreenAd(context);
                        // Each deleted file leaves the list; a failed delete keeps its entry.
                        for (int i = 0; i < fileModelArrayList.size(); i++) {
                            String imagePath = fileModelArrayList.get(i).getImageFilePath();
                            if (fileModelArrayList.get(i).getImageChecked()) {

                                File file = new File(imagePath);
                                // Example with A and B checked and C not: A is deleted at index 0,
                                // B moves to index 0 and is deleted on the next pass, then C
                                // stays. A file whose delete returns false stays checked in the
                                // list.
                                if (file.delete()) {
                                    fileModelArrayList.remove(i);
                                    // the next item has shifted into index i
                                    i--;
                                }
                            }
                        }
                        // Selection mode is not turned off here, so the remaining rows keep their
                        // checkboxes.
                        notifyDataSetChanged();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel, or dismissing the cancelable dialog, changes nothing; only Ok
                    // deletes.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                }).show();


    }

    /**
     * Ends selection mode and clears every check by replacing each entry with an unchecked copy of
     * its path and name.
     */
    public void hideAllCheckbox() {
        checkBoxVisibility = View.GONE;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            FileModel model = new FileModel();
            model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
            model.setImageFileName(fileModelArrayList.get(i).getImageFileName());
            model.setImageChecked(false);
            fileModelArrayList.set(i, model);
        }
        notifyDataSetChanged();
    }
    /**
     * Reads clickCount through UtilsV. Once the count reaches 15 it resets it to 0 and returns
     * true; otherwise it stores the count plus one and returns false. Starting from 0, calls 1 to
     * 15 return false and call 16 returns true.
     */
    public boolean showFullScreenAd(Context context){
        int count= UtilsV.getValue(context,"clickCount");
        if(count>=15)
        {
            UtilsV.putValue(context,"clickCount",0);
            return true;
        }
        else
        {
            UtilsV.putValue(context,"clickCount",count+1);
            return false;
        }

    }

    /**
     * Places the Audience Network banner in the container, replacing any earlier children, and
     * loads it; the AdMob view is used only as a fallback when that banner reports an error.
     */
    public void loadBannerAd(FrameLayout adContainerView, AdView adView, final com.google.android.gms.ads.AdView admobAd) {
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(("Error in Load Banner Ad"), adError.getErrorMessage());
                // The fallback request is made only when AdLoaders reports a network connection;
                // otherwise the AdMob view keeps its current visibility.
                if (AdLoaders.isNetworkAvailable(context)) {
                    AdRequest request = new AdRequest.Builder().addTestDevice("").build();
                    admobAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            // The AdMob view is shown only after it has an ad, and is hidden when
                            // its load fails.
                            admobAd.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAdLoaded() {
                            admobAd.setVisibility(View.VISIBLE);
                        }
                    });
                    admobAd.loadAd(request);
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
        // Loading starts after the listener is set, so an error from this load reaches onError.
        adView.loadAd();
    }

}
