/*
 * Opens the SDK's SQLite database through one shared helper and holds the table names, column
 * names and create statements that FTDDBUtil uses. When the database is first created it builds
 * the event, tag, rule-counter and key-value tables. FTDDBUtil also re-runs the IF NOT EXISTS
 * statements for the rule and key-value tables before using them. Changes between schema versions
 * go through onUpgrade, one version step at a time.
 */
package com.peldevo.www.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldevo.www.logical.PELDEVOLogical;

public class FTDDatabaseHelper extends SQLiteOpenHelper {
    private static volatile FTDDatabaseHelper mHelper;
    /**
     * Passed to SQLiteOpenHelper; raising it makes the platform call onUpgrade with the stored and
     * new versions on the next open.
     */
    private static final int VERSION = 1;
    private static final String DBNAME = "FTDSDKDB";
    protected static String TABALENAME_FTDSDKDATA = "ftdsdkdata";
    protected static String FTDSDKDATA_FIELD_HEADER = "header";
    protected static String FTDSDKDATA_FIELD_BODY = "body";

    protected static String TABALENAME_SDKTAGS = "ftdsdktags";

    protected static String TABALENAME_EVENT_FORWARD_RULES = "event_forward_rules";
    protected static String MATCH_TIMES_FIELD_KEY = "rule_key";
    protected static String MATCH_TIMES_FIELD_TIMES = "times";
    protected static String MATCH_TIMES_FIELD_NOWTIMES = "now_times";
    protected static String MATCH_TIMES_FIELD_SUMVALUE = "sum_value";

    protected static String FTDSDKTAGS_FIELD_TAGS = "tags";

    protected static String TABALENAME_SP_DATA = "ftd_sp_data";
    protected static String FTDSDKSP_DATA_FIELD_KEY = "sp_key";
    protected static String FTDSDKSP_DATA_FIELD_VALUE = "sp_value";
    /**
     * sp_key is UNIQUE, which lets FTDDBUtil.insertSpData replace an existing entry with
     * CONFLICT_REPLACE.
     */
    static final String SP_DATA_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABALENAME_SP_DATA +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            FTDSDKSP_DATA_FIELD_KEY + " TEXT UNIQUE, " +
            FTDSDKSP_DATA_FIELD_VALUE + " TEXT)";
    /**
     * Counters and sums are TEXT; FTDDBUtil parses them with Integer.parseInt and
     * Double.parseDouble.
     */
    public static final String RULES_MATCH_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABALENAME_EVENT_FORWARD_RULES +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            MATCH_TIMES_FIELD_KEY + " TEXT, " +
            MATCH_TIMES_FIELD_TIMES + " TEXT, " +
            MATCH_TIMES_FIELD_NOWTIMES + " TEXT, " +
            MATCH_TIMES_FIELD_SUMVALUE + " TEXT)";
    /**
     * This statement and the tags statement lack IF NOT EXISTS, so they run only from onCreate on
     * a new database.
     */
    final String CREATETABLE = "CREATE TABLE " + TABALENAME_FTDSDKDATA +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + FTDSDKDATA_FIELD_HEADER + " TEXT, " +
            FTDSDKDATA_FIELD_BODY + " TEXT)";
    final String SDKTAGS_CREATETABLE = "CREATE TABLE " + TABALENAME_SDKTAGS +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            FTDSDKTAGS_FIELD_TAGS + " TEXT)";

    /**
     * PELDEVOLogical.appContext must be set before the first getInstance call, because the helper
     * is built with it.
     */
    private FTDDatabaseHelper() {
        super(PELDEVOLogical.appContext, DBNAME, null, VERSION);
    }

    /**
     * Double-checked locking; the volatile field lets a thread that skips the lock still see a
     * fully built helper.
     */
    public static FTDDatabaseHelper getInstance() {
        if (mHelper == null) {
            synchronized (FTDDatabaseHelper.class) {
                if (mHelper == null) {
                    mHelper = new FTDDatabaseHelper();
                }
            }
        }
        return mHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATETABLE);
        db.execSQL(SDKTAGS_CREATETABLE);
        db.execSQL(RULES_MATCH_CREATETABLE);
        db.execSQL(SP_DATA_CREATETABLE);
        // With equal versions the upgrade loop runs zero times.
        onUpgrade(db, VERSION, VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int oldV = oldVersion;
        // Runs one step per version from oldVersion up to newVersion - 1; for example, from 1 to
        // 3, oldV 1 runs upgrade2Version2 and oldV 2 runs nothing.
        while (oldV < newVersion) {
            if (oldV == 1) {
                upgrade2Version2(db);
            }
            oldV++;
        }
    }

    private void upgrade2Version2(SQLiteDatabase db) {

    }
}
