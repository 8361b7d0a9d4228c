/*
 * Sets up playback in onCreate only: a VideoView gets a MediaController anchored to it, its path
 * comes from the launching intent, and play starts at once.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.Shkeys;

/**
 * Plays the video whose path comes in the "VplayPath" extra.
 */
public class VideoPlayer extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the controller's play, pause and seek bar over the video view when it
        // is shown.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra(Shkeys.videoPlayPath));
        videoView.start();
    }
}
