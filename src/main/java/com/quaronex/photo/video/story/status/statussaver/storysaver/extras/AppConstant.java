/*
 * Fixed app settings: the accepted image extensions, an album folder name and a two-column grid
 * count.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.extras;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
    public static final String PHOTO_ALBUM = "InstaGallery";
    public static final int NUM_OF_COLUMNS = 2;
}
