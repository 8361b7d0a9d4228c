/*
 * Opens the SQLite database Status.db at version 1 and creates its single table, story_tab. That
 * table has an integer key, story_id, followed by five text columns for product id, time, token,
 * order id and a purchased flag. Both onCreate and onUpgrade run the same CREATE TABLE IF NOT
 * EXISTS statement. An upgrade therefore keeps existing rows and leaves an existing table's
 * columns unchanged.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.extras;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    public static final String DB_NAME = "Status.db";

    public static final String tableStory = "story_tab";
    public static final String tableStoryId = "story_id";
    public static final String tableStoryProductId = "story_pur_product_id";
    public static final String tableStoryTime = "story_pur_time";
    public static final String tableStoryPurchaseToken = "story_pur_token";
    public static final String tableStoryOrderId = "story_pur_order_id";
    public static final String tableStoryIsPur = "story_is_pur";


    /**
     * Built per instance from the column constants, in the column order that DatabaseManager's six
     * positional placeholders rely on.
     */
    String story = "CREATE TABLE IF NOT EXISTS " + tableStory + "("
            + tableStoryId + " INTEGER PRIMARY KEY,"
            + tableStoryProductId + " text,"
            + tableStoryTime + " text,"
            + tableStoryPurchaseToken + " text,"
            + tableStoryOrderId + " text,"
            + tableStoryIsPur + " text)";


    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {

            db.execSQL(story);
        } catch (Exception e) {
            // A failed create is only logged; no exception reaches the caller opening the
            // database.
            Log.e("Create Table", "" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        try {
            db.execSQL(story);
        } catch (Exception e) {
            Log.e("Create Table", "" + e);
        }
    }
}
