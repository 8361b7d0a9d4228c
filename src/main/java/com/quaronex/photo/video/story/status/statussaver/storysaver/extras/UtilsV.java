/*
 * Helpers for the app's screens. They list saved .mp4 files from the StorySaver/Images folder on
 * external storage as FileModel entries. They read and write int and boolean values in the
 * prefData preferences file, measure the screen width, and launch the rating dialog, the store
 * page and a share chooser. Instance methods use the Context given to the constructor, which must
 * be able to show dialogs; static ones take a Context on each call. rateCount and rateApp share
 * MainActivity's static rateCount and rate fields.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.extras;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.MainActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class UtilsV {
    private Context _context;
    /**
     * Reassigned to the prefData file by every static preference call; nothing depends on its
     * value between calls.
     */
    private static SharedPreferences sp;

    public UtilsV(Context context) {
        _context = context;
    }

    /**
     * Returns one unchecked FileModel per accepted file, holding its absolute path and name. An
     * empty list is returned whenever a dialog is shown instead.
     */
    public ArrayList<FileModel> getFilePaths() {
        ArrayList<FileModel> filePaths = new ArrayList<>();
        File directory = new File(Environment.getExternalStorageDirectory() + "/" + "StorySaver" + "/" + "Images" + "/");
        // check for directory
        if (directory.isDirectory()) {
            // getting list of file paths
            File[] listFiles = directory.listFiles();
            // listFiles returns null when the folder cannot be read (e.g. no read permission);
            // that is taken as an empty folder.
            if (listFiles == null) {
                listFiles = new File[0];
            }
            // Reverse natural order sorts by pathname descending, so a.mp4, c.mp4, b.mp4 come out
            // as c.mp4, b.mp4, a.mp4.
            Arrays.sort(listFiles, Collections.reverseOrder());
            // Check for count
            if (listFiles.length > 0) {
                // loop through all files
                for (File listFile : listFiles) {
                    // get file path
                    String filePath = listFile.getAbsolutePath();
                    String fileName = listFile.getName();

                    // Files that fail the check are skipped silently. A folder holding only such
                    // files yields an empty list without any dialog.
                    if(IsSupportedFile(filePath)) {
                        FileModel fileModel = new FileModel();
                        fileModel.setImageChecked(false);
                        fileModel.setImageFilePath(filePath);
                        fileModel.setImageFileName(fileName);
                        filePaths.add(fileModel);
                    }

                }
            } else {
                // directory is empty
                AlertDialog.Builder alert = new AlertDialog.Builder(_context);
                // Shown only when the folder has no entries at all, which includes a folder that
                // could not be read.
                alert.setTitle("No videos found !");
                alert.setMessage("Your saved videos will appear here");

                alert.setPositiveButton("OK", null);
                alert.show();
            }

        } else {
            // Reached when the path does not exist or is not a directory.
            AlertDialog.Builder alert = new AlertDialog.Builder(_context);
            alert.setTitle("Error!");
            alert.setMessage("Sorry, this is embarrasing!!\nLet us know about this via email");
            alert.setPositiveButton("OK", null);
            alert.show();
        }
        return filePaths;
    }

    /**
     * Matches .mp4 anywhere in the absolute path and is case-sensitive, so clip.mp4.jpg passes and
     * CLIP.MP4 does not.
     */
    private boolean IsSupportedFile(String filePath) {

        //Add extension if you want more file types
        return filePath.contains(".mp4");
    }

    public void database(){
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. apply updates the in-memory preferences at once, so getValue
     * sees the value immediately, while the disk write happens later.
     */
    public static void putValue(Context context, String key, int intVal) {
        sp = context.getSharedPreferences(Shkeys.prefData, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, intVal);
        editor.apply();
    }

    /**
     * Returns 0 for a key that was never stored.
     */
    public static int getValue(Context context, String key) {
        sp = context.getSharedPreferences(Shkeys.prefData, 0);
        return sp.getInt(key, 0);
    }

    public static void putSuValue(Context context, String key, Boolean intVal) {
        sp = context.getSharedPreferences(Shkeys.prefData, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, intVal);
        editor.apply();
    }

    /**
     * Returns false for a key that was never stored.
     */
    public static Boolean getSuValue(Context context, String key) {
        sp = context.getSharedPreferences(Shkeys.prefData, 0);
        Boolean val = sp.getBoolean(key, false);
        return val;
    }

    /**
     * Returns the width in pixels from getSize, falling back to getWidth where getSize does not
     * exist.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point.x;
    }

    /**
     * Resets the session rate counter before showing the dialog. threshold(3) is the rating
     * cut-off handed to the library, and submitted feedback is discarded.
     */
    public static void rateApp(final Context context) {
        MainActivity.rateCount = 0;
        final RatingDialog ratingDialog = new RatingDialog.Builder(context)
                .threshold(3)
                .negativeButtonText("Never")
                .positiveButtonText("Not Now")
                .positiveButtonTextColor(R.color.black)
                .negativeButtonTextColor(R.color.black)
                .title("How was your experience with us ? Rate us :)")
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {

                    }
                }).build();
        ratingDialog.show();

    }

    /**
     * Opens the developer's store page with a VIEW intent. If no activity handles it, an equal
     * intent without the reorder flag is tried, which throws again if it is still unhandled.
     */
    public static void MoreApp(Context context) {
        Intent viewIntent =
                new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
        }
    }

    /**
     * Shares the app's store link, built from the package name and prefixed by the share_subject
     * string, through a system chooser.
     */
    public static void shareApp(Context context) {
        String shareBody = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/*");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_subject) + shareBody);
        context.startActivity(Intent.createChooser(emailIntent, "choose one"));
    }

    /**
     * Increments and saves MainActivity.rateCount. It then sets MainActivity.rate to true only
     * when the count exceeds the stored total and the stored rate-now and rate-later counts are
     * below 5 and 9. Example: with total 3, rate-now 0 and rate-later 2, the fourth call sets
     * rate. This method never sets rate back to false.
     */
    public static void rateCount(Context context) {
        int value;
        MainActivity.rateCount = MainActivity.rateCount + 1;
        putValue(context, PrefKeys.keyRateCountPref, MainActivity.rateCount);
        value = getValue(context, PrefKeys.keyTotalRateCountPref);
        int rateNowCount = getValue(context, PrefKeys.keyRateNowCountPref);
        int rateLaterCount = getValue(context, PrefKeys.keyRateLaterCountPref);
        if (MainActivity.rateCount > value) {
            if (rateNowCount < 5) {
                if (rateLaterCount < 9) {
                    MainActivity.rate = true;
                }
            }
        }

    }
}
