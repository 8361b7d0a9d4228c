/*
 * Binds a list of ImageFileModel entries to rows that show a circular thumbnail, loaded with Glide
 * from each entry's path, plus a play icon when isImage is false. Tapping a row first advances the
 * stored click counter through showFullScreenAd. It then starts RecentImageGalleryActivity with
 * the file name, the position and a type flag when isImage is true, or VideoPlayer with the file
 * path otherwise. The list and isImage are set only by the three-argument constructor.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentImageGalleryActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.VideoPlayer;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.ImageFileModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ImageRecycerAdapter extends RecyclerView.Adapter<ImageRecycerAdapter.ViewHolderImages> {

    /**
     * The caller's list object itself; null after the context-only constructor, in which case
     * getItemCount returns 0 and no row is bound.
     */
    ArrayList<ImageFileModel> fileModelArrayList;
    private Context context;
    private ClickListener clickListener;
    /**
     * Chooses both whether the play icon is shown and which activity a tap starts.
     */
    Boolean isImage ;
    String filePath;
    /**
     * Shared by every row's click handler; each click builds a new Intent here and starts it
     * straight away.
     */
    Intent intent;

    public ImageRecycerAdapter(Context context){
        this.context = context;
    }

    public ImageRecycerAdapter(Context context, ArrayList<ImageFileModel> fileModelArrayList, Boolean isImage) {
        this.context = context;
        this.fileModelArrayList = fileModelArrayList;
        this.isImage = isImage;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public ViewHolderImages onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater= LayoutInflater.from(parent.getContext());
        View view =layoutInflater.inflate(R.layout.custom_row_image_recyler_view,parent,false);
        return new ViewHolderImages(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolderImages holder,  final int position) {

        ImageFileModel fileModel = fileModelArrayList.get(position);
        final String imagePath = fileModel.getImageFilePath();
        final String fileName = fileModel.getImageFileName();

        Glide.with(context).load(imagePath).into(holder.circleImageView);
        // Only a video list makes the play icon visible.
        if (!isImage){
            holder.imageView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter advances on every tap before the activity starts; the returned flag
                // is not used here.
                showFullScreenAd(context);
                if (isImage) {
                    intent = new Intent(context, RecentImageGalleryActivity.class);
                    intent.putExtra("fileName", fileName);
                    // The adapter position captured when this row was bound.
                    intent.putExtra("filePosition", position);
                    intent.putExtra("type", true);
                }

                else {
                    intent = new Intent(context, VideoPlayer.class);
                    // The path is read from the list when tapped, not from the value captured at
                    // bind time.
                    intent.putExtra("VplayPath", fileModelArrayList.get(position).getImageFilePath());
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return  (fileModelArrayList != null ?fileModelArrayList.size():0);
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * Counts clicks in stored values and returns true on the call that finds the count at 15 or
     * more, resetting it to 0. Starting from 0, the 16th call returns true.
     */
    public boolean showFullScreenAd(Context context) {

        // Reads and writes under the same key as VideoGridRecycerAdapter.showFullScreenAd.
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
     * Looks up the thumbnail and play-icon views once per inflated row, so binding does not search
     * the layout again.
     */
    class ViewHolderImages extends RecyclerView.ViewHolder
    {
        CircleImageView circleImageView;
        ImageView imageView;

        public ViewHolderImages(View itemView) {
            super(itemView);

            circleImageView=itemView.findViewById(R.id.imgProfile);
            imageView = itemView.findViewById(R.id.imgPlay);

        }


    }
}
