package com.quaronex.photo.video.story.status.statussaver.storysaver.activity;

/**
 * The player for saved WhatsApp videos; it plays them as VideoPlayer does.
 */
public class SavedVideoPlayer extends VideoPlayer {
}
