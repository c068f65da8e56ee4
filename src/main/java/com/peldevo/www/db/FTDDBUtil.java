/*
 * Keeps a single process-wide handle to the SDK's SQLite database and offers synchronized helpers
 * over four tables: queued event rows with a header and a body, a set of distinct tags, per-rule
 * counters and running sums keyed by rule_key, and a key-value store. Table names, column names
 * and create statements come from FTDDatabaseHelper. Event rows are added by insertEventData, read
 * back with their ids by selectData or selectDataLimit, and removed one at a time by
 * deleteEventDataById. Every public method is synchronized on the one instance, so calls from
 * different threads run one at a time. Most methods catch and print exceptions instead of throwing
 * them.
 */
package com.peldevo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldevo.www.utils.LogUtil;

import java.util.ArrayList;

public class FTDDBUtil {
    /**
     * Created lazily by getInstance and never reset, so the database handle lasts for the whole
     * process.
     */
    private static FTDDBUtil mFTDDBUtil;
    private SQLiteDatabase db;
    private FTDDatabaseHelper dbHelper;

    private FTDDBUtil() {
        dbHelper = FTDDatabaseHelper.getInstance();
        db = dbHelper.getReadableDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and open the database
     * only once.
     */
    public static synchronized FTDDBUtil getInstance() {
        if (mFTDDBUtil == null) {
            mFTDDBUtil = new FTDDBUtil();
        }
        return mFTDDBUtil;
    }

    public synchronized void insertEventData(String header, String body) {
        try {
            ContentValues value = new ContentValues();
            value.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER, header);
            value.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY, body);
            // The id that insert returns is not used; the row's id comes from the AUTOINCREMENT
            // column.
            db.insert(FTDDatabaseHelper.TABALENAME_FTDSDKDATA, null, value);
            value.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one more match of the rule with this key and returns the new count. If a row exists,
     * its now_times text is parsed, incremented and written back together with the new times
     * value; otherwise a row is created with now_times 1. Example: a stored now_times of "3" gives
     * 4, both stored and returned; an unknown key gives 1.
     */
    public synchronized int insertRuleMatchTimesData(String key, String times) {
        int nowTimes = 1;
        // This runs outside the try, so a failure while creating the table reaches the caller; IF
        // NOT EXISTS makes it a no-op when the table already exists.
        db.execSQL(FTDDatabaseHelper.RULES_MATCH_CREATETABLE);
        Cursor cursor = null;
        try {
            cursor = db.query(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, null,
                    FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY + "=?", new String[]{key.trim()},
                    null, null, null);
            // Only the first matching row is read because the body returns, but the update applies
            // to every row with this key.
            while (cursor.moveToNext()) {
                String nt = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.MATCH_TIMES_FIELD_NOWTIMES));
                // A non-numeric now_times throws here, and the catch leaves nowTimes at 1, which
                // is returned without any write.
                nowTimes = Integer.parseInt(nt);
                nowTimes++;
                ContentValues value = new ContentValues();
                value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_TIMES, times);
                value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_NOWTIMES, nowTimes + "");
                db.update(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, value, FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY + "=?", new String[]{key.trim()});
                value.clear();
                return nowTimes;
            }
            // Reached only when no row has this key.
            ContentValues value = new ContentValues();
            value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY, key.trim());
            value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_TIMES, times);
            value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_NOWTIMES, nowTimes + "");
            db.insert(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, null, value);
            value.clear();
            return nowTimes;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return nowTimes;
    }

    public synchronized void insertSpData(String key, String value) {
        try {
            db.execSQL(FTDDatabaseHelper.SP_DATA_CREATETABLE);
            ContentValues values = new ContentValues();
            values.put(FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_KEY, key);
            values.put(FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_VALUE, value);
            // sp_key is UNIQUE, so CONFLICT_REPLACE deletes any row with the same key and inserts
            // this one. The key is stored as given, while selectSpByKey trims its argument before
            // matching.
            db.insertWithOnConflict(FTDDatabaseHelper.TABALENAME_SP_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void removeSpData(String key) {
        try {
            db.execSQL(FTDDatabaseHelper.SP_DATA_CREATETABLE);
            // delete returns the number of rows removed, which is 0 when the key is absent; the
            // count is only logged.
            int result = db.delete(FTDDatabaseHelper.TABALENAME_SP_DATA, FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_KEY + "=?", new String[]{key});
            LogUtil.print("removeSpData Key = "+key+" | result = "+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds sum to the running total stored for this rule key and returns the new total. Example: a
     * stored sum_value of "2.5" and a sum of 1.0 store and return 3.5. An unknown key creates a
     * row with times "0", now_times "1" and sum_value "1.0", so a later insertRuleMatchTimesData
     * call on that key returns 2.
     */
    public synchronized double insertRuleMatchSumValue(String key, double sum) {
        // As in insertRuleMatchTimesData, this runs outside the try, so a failure here is thrown
        // to the caller.
        db.execSQL(FTDDatabaseHelper.RULES_MATCH_CREATETABLE);
        Cursor cursor = null;
        // set once the sum is known; a failure before that yields 0
        boolean sumKnown = false;
        try {
            cursor = db.query(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, null,
                    FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY + "=?", new String[]{key.trim()},
                    null, null, null);
            if (cursor.moveToNext()) {
                // A row created by insertRuleMatchTimesData has no sum_value yet: it counts as 0.
                String s = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.MATCH_TIMES_FIELD_SUMVALUE));
                double oldSum = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
                sum += oldSum;
                sumKnown = true;
                ContentValues value = new ContentValues();
                // The double goes into a TEXT column, where SQLite stores it as text that
                // Double.parseDouble reads back on the next call.
                value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_SUMVALUE, sum);
                db.update(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, value, FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY + "=?", new String[]{key.trim()});
                value.clear();
            } else {
                sumKnown = true;
                ContentValues value = new ContentValues();
                value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY, key.trim());
                value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_TIMES, "0");
                value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_NOWTIMES, "1");
                value.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_SUMVALUE, sum + "");
                db.insert(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, null, value);
                value.clear();
            }
        } catch (Exception e) {
            if (!sumKnown) {
                sum = 0.0;
            }
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        LogUtil.testPrint("key:"+key+" | 当前求和值："+sum);
        return sum;
    }

    /**
     * Adds each non-blank tag, trimmed, unless a row with that exact trimmed text already exists,
     * so tags written through this method are not duplicated. A null or empty array does nothing;
     * a null element throws at trim, which is outside the try.
     */
    public synchronized void insertTags(String... tags) {
        if (tags == null || tags.length < 1) {
            return;
        }
        Cursor cursor = null;
        for (String s : tags) {
            if (!TextUtils.isEmpty(s.trim())) {
                try {
                    cursor = db.query(FTDDatabaseHelper.TABALENAME_SDKTAGS, null,
                            FTDDatabaseHelper.FTDSDKTAGS_FIELD_TAGS + "=?", new String[]{s.trim()},
                            null, null, null);
                    // The loop runs at most once: on a match it closes the cursor and sets it to
                    // null to signal that the tag is already stored.
                    while (cursor.moveToNext()) {
                        cursor.close();
                        cursor = null;
                        break;
                    }
                    // A null cursor means a duplicate was found, so the insert is skipped; the
                    // finally block still runs on continue.
                    if (cursor == null) {
                        continue;
                    }
                    ContentValues value = new ContentValues();
                    value.put(FTDDatabaseHelper.FTDSDKTAGS_FIELD_TAGS, s.trim());
                    db.insert(FTDDatabaseHelper.TABALENAME_SDKTAGS, null, value);
                    value.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = null;
                }
            }
        }
    }

    /**
     * Returns every stored tag in the order SQLite yields them. It returns null if the query
     * itself fails and a partial list if reading a row fails.
     */
    public synchronized ArrayList<String> selectTags() {
        ArrayList<String> tagsList = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + FTDDatabaseHelper.TABALENAME_SDKTAGS, null);
            tagsList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String tags = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKTAGS_FIELD_TAGS));
                tagsList.add(tags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return tagsList;
    }


    /**
     * Returns the value for the trimmed key, or null when the key is absent or on any failure,
     * including a null key. The table is created first so that the query cannot fail on a missing
     * table.
     */
    public synchronized String selectSpByKey(String key) {
        String result = null;
        Cursor cursor = null;
        try {
            db.execSQL(FTDDatabaseHelper.SP_DATA_CREATETABLE);
            cursor = db.query(FTDDatabaseHelper.TABALENAME_SP_DATA, null,
                    FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_KEY + "=?", new String[]{key.trim()},
                    null, null, null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_VALUE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return result;
    }

    /**
     * Returns all queued event rows with the ids that deleteEventDataById needs. On failure it
     * returns the rows read so far, possibly none.
     */
    public synchronized ArrayList<FTDDBDataModel> selectData() {
        ArrayList<FTDDBDataModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + FTDDatabaseHelper.TABALENAME_FTDSDKDATA, null);
            while (cursor.moveToNext()) {
                String header = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER));
                String body = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                FTDDBDataModel dataModel = new FTDDBDataModel();
                dataModel.setBody(body);
                dataModel.setHeader(header);
                dataModel.setId(id);
                list.add(dataModel);
                LogUtil.print("header:" + header + " body:" + body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return list;
    }

    public synchronized ArrayList<FTDDBDataModel> selectDataLimit(int count) {
        ArrayList<FTDDBDataModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest rows come first by id, limited to count rows from offset 0; for example, a
            // count of 50 returns the 50 highest ids, and a count of 0 returns nothing.
            cursor = db.query(FTDDatabaseHelper.TABALENAME_FTDSDKDATA, null, null, null, null, null, "id DESC", "0," + count);
            while (cursor.moveToNext()) {
                String header = cursor.getString(cursor.getColumnIndex("header"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                FTDDBDataModel dataModel = new FTDDBDataModel();
                dataModel.setBody(body);
                dataModel.setHeader(header);
                dataModel.setId(id);
                list.add(dataModel);
                LogUtil.print("header:" + header + " body:" + body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return list;
    }

    public synchronized void deleteEventDataById(int id) {
        // No try here, so SQLite errors reach the caller; an id that is not present removes
        // nothing.
        db.delete(FTDDatabaseHelper.TABALENAME_FTDSDKDATA, "id = ?", new String[]{id + ""});
    }
}
