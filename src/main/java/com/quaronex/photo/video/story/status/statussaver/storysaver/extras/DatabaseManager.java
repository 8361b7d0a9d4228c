/*
 * Writes and reads purchase rows in story_tab through a database opened by DatabaseHelper. The
 * constructor opens a writable database and stores it in a static field, so every instance shares
 * the handle opened most recently. insertIntoStory adds a row inside a transaction, and getPur
 * returns the purchased-flag column of every row. Both catch exceptions, reporting false or an
 * empty or partial list instead of throwing.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.extras;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseManager {
    private static SQLiteDatabase mDatabase;
    private DatabaseHelper mHelper;




    /**
     * These names repeat DatabaseHelper's constants and must stay equal to them, or queries will
     * name a table or column that was never created.
     */
    public static final String tableStory = "story_tab";
    public static final String tableStoryId = "story_id";
    public static final String tableStoryProductId = "story_pur_product_id";
    public static final String tableStoryTime = "story_pur_time";
    public static final String tableStoryPurchaseToken = "story_pur_token";
    public static final String tableStoryOrderId = "story_pur_order_id";
    public static final String tableStoryIsPur = "story_is_pur";




    public DatabaseManager(Context context) {
        mHelper = new DatabaseHelper(context);
        mDatabase = mHelper.getWritableDatabase();
    }

    /**
     * Returns true once the statement runs and the transaction commits. A null argument makes
     * bindString throw, which is logged and turned into false.
     */
    public boolean insertIntoStory(String productId, String productTime, String productToken,String productOrderId,String isPur) {
        try {
            // story_id (index 1) stays unbound so SQLite assigns it
            String sqlIntoq = "INSERT OR REPLACE INTO " + tableStory + " VALUES (?,?,?,?,?,?);";
            SQLiteStatement stat = mDatabase.compileStatement(sqlIntoq);
            mDatabase.beginTransaction();
            // Bindings are cleared so only positions 2 to 6 carry values; position 1 stays unset.
            stat.clearBindings();
            stat.bindString(2, productId);
            stat.bindString(3, productTime);
            stat.bindString(4, productToken);
            stat.bindString(5, productOrderId);
            stat.bindString(6, isPur);
            stat.execute();
            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();
            return true;
        } catch (Exception e) {
            Log.e("error in insert", "" + e);
            return false;
        }
    }

    public ArrayList<String> getPur(){
        ArrayList<String> ispurchased = new ArrayList<>();
        try{
            String[] selectedColumns = {tableStoryIsPur };
            // No selection, grouping or ordering is given, so every row comes back in SQLite's
            // default order, one string per row; a stored null flag is added as null.
            Cursor cursor= mDatabase.query(tableStory,selectedColumns ,null,null,null,null,null);
            if (cursor.moveToFirst()) {
                do {
                    String ispurched = cursor.getString(0);
                    ispurchased.add(ispurched);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e){
            Log.e("Exception in read data", "" + e);
        }
        // An empty list means either no rows or a query that failed before reading any.
        return ispurchased;
    }



}
