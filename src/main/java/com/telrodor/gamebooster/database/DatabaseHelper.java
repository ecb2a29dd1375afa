/*
 * Maps five kinds of app objects (CPU usage records, process restart entries, newsfeed items, the
 * main table row and user entries) to rows of their own SQLite tables and back. Writes go through
 * objectToValues or objectsToValues, which put every column except the primary key. Reads go
 * through cursorToObject, which rebuilds an object from the columns of the cursor's current row.
 * Each synchronized operation gets a database handle, picks the table and key column by switching
 * on CacheKind, and closes the handle through closeDatabase before it returns, also after a
 * failure. A failed operation calls itself again with trysLeft reduced by one, so the count passed
 * in limits the number of attempts.
 */
package com.telrodor.gamebooster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrodor.gamebooster.CPU.CpuServiceData;
import com.telrodor.gamebooster.CPU.CpuStats;
import com.telrodor.gamebooster.GUI.ContactState;
import com.telrodor.gamebooster.NewsfeedActionState;
import com.telrodor.gamebooster.NewsfeedItem;
import com.telrodor.gamebooster.MainTableItem;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ParcelableUserObject;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.PhoneSource;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessRestartEntry;
import com.telrodor.gamebooster.events.EventDispatcher;

import java.util.ArrayList;

/**
 * Stores the app's cached data in one SQLite file with one table per CacheKind. Each public
 * operation opens the database, runs its statements and closes it again, retrying through
 * RetryHelper while trysLeft stays above zero. The operations are synchronized: threads sharing
 * one helper share its database handle, which each operation closes when it ends.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Create a constructor that calls the superclass constructor
    public DatabaseHelper(Context context) {
        // Opens or creates the file simpliDatabase at schema version 5 with the default cursor
        // factory. Raising this number makes the platform call onUpgrade on the next open, and
        // onUpgrade throws away all stored rows.
        super(context, "simpliDatabase", null, 5);
    }

    /**
     * The platform calls this only when the database file is first created. MAINTABLE is created
     * here as well, so a fresh database already holds the single default main row that createTable
     * inserts.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, CacheKind.CPUDATA);
        createTable(db, CacheKind.PROCESSRESTARTLIST);
        createTable(db, CacheKind.NEWSFEED);
        createTable(db, CacheKind.MAINTABLE);
        createTable(db, CacheKind.USERS);
    }

    /**
     * Ignores oldVersion and newVersion and always drops all five tables, then rebuilds them
     * through onCreate. For example, going from version 4 to 5 loses every stored CPU record,
     * newsfeed item and user, and leaves only a fresh default main row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS cpu_service_data");
        db.execSQL("DROP TABLE IF EXISTS process_restart_list");
        db.execSQL("DROP TABLE IF EXISTS newsfeeds");
        db.execSQL("DROP TABLE IF EXISTS main_table");
        db.execSQL("DROP TABLE IF EXISTS users");
        // Must come after the drops, because the CREATE statements use IF NOT EXISTS and would
        // otherwise keep the old schema.
        onCreate(db);
    }

    /**
     * Creates the table of the given kind if it does not exist yet
     * @param cacheKind of data
     * @param trysLeft for the queries
     * @return false if all retries failed, otherwise true
     */
    public synchronized boolean ensureTableExists(CacheKind cacheKind, int trysLeft) {
        String tableName;
        SQLiteDatabase database = null;


        try {
            // getReadableDatabase normally hands back the same writable handle that
            // getWritableDatabase returns, which is why createTable can run its CREATE and INSERT
            // statements on it below.
            database = getReadableDatabase();
            // These names must match those in createTable, onUpgrade and the other switches. With
            // a mismatched name, tableExists would miss an existing table and createTable would
            // run again, and for MAINTABLE that would insert a second default row.
            tableName = "";
            switch (cacheKind) {
                case CPUDATA:
                    tableName = "cpu_service_data";
                    break;

                case PROCESSRESTARTLIST:
                    tableName = "process_restart_list";
                    break;

                case NEWSFEED:
                    tableName = "newsfeeds";
                    break;

                case MAINTABLE:
                    tableName = "main_table";
                    break;

                case USERS:
                    tableName = "users";
                    break;
            }
            // Only a missing table is created. Because the MAINTABLE branch of createTable also
            // inserts a row, this check is what stops repeated calls from adding further default
            // rows.
            if (!tableExists(database, tableName)) {
                createTable(database, cacheKind);
                closeDatabase(database);
                return true;
            }
        } catch (Exception ex) {
            // The handle is closed first so the retry starts from a fresh handle. Worked count:
            // trysLeft 3 allows attempts at 3, 2 and 1, and the third failure brings it to 0,
            // which returns false.
            closeDatabase(database);
            trysLeft--;
            if (trysLeft <= 0) {
                return false;
            }
            // The recursive call runs on the same thread while this monitor is still held, which
            // works because Java's synchronized locks are reentrant.
            if (RetryHelper.shouldRetry(500, 125)) {
                return ensureTableExists(cacheKind, trysLeft);
            }
        }
        // Normally reached when the table already existed, and true is reported.
        closeDatabase(database);
        return true;
    }

    /**
     * Query to delete given data
     * @param data object that should be deleted
     * @param cacheKind of given data
     * @param trysLeft count of retries
     */
    public synchronized int deleteObject(Object data, CacheKind cacheKind, int trysLeft) {
        // Holds the row count that SQLiteDatabase.delete reports. It stays 0 when no row matched,
        // when the kind has no case below, or when every attempt failed.
        int result = 0;
        SQLiteDatabase database = null;

        try {
            String[] whereArgs = null;

            // Each case below casts data to the class that belongs to cacheKind. A mismatched
            // class throws ClassCastException, which goes into the retry path.
            database = getWritableDatabase();
            switch (cacheKind) {
                case CPUDATA:
                    whereArgs = new String[1];
                    // The id is bound as a where argument. For example, an id of 7 becomes {"7"}
                    // and removes only the row whose dataId is 7.
                    whereArgs[0] = String.valueOf(((CpuServiceData)data).getId());
                    result = database.delete("cpu_service_data", "dataId=?", whereArgs);
                    break;

                case PROCESSRESTARTLIST:
                    whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(((ProcessRestartEntry)data).getId());
                    result = database.delete("process_restart_list", "processRestartId=?", whereArgs);
                    break;

                case NEWSFEED:
                    whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(((NewsfeedItem)data).getId());
                    result = database.delete("newsfeeds", "newsfeedId=?", whereArgs);
                    break;

                case MAINTABLE:
                    whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(((MainTableItem)data).getId());
                    result = database.delete("main_table", "mainId=?", whereArgs);
                    break;

                case USERS:
                    whereArgs = new String[1];
                    // Users are keyed by getDbId, the text form of userDbId that cursorToObject
                    // fills in. A user object can only be found here if it carries that id, for
                    // example one returned by loadAllObjects.
                    whereArgs[0] = String.valueOf(((ParcelableUserObject)data).getDbId());
                    result = database.delete("users", "userDbId=?", whereArgs);
                    break;
            }
        } catch (Exception ex) {
            // Worked count: trysLeft 1 allows one attempt. After the first failure it drops to 0,
            // so result stays 0 and no retry is made.
            closeDatabase(database);
            trysLeft--;
            if (trysLeft > 0) {
                if (RetryHelper.shouldRetry(500, 125)) {
                    // The retry's count replaces result, so the caller sees only the outcome of
                    // the last attempt.
                    result = deleteObject(data, cacheKind, trysLeft);
                }
            }
        }
        // closeDatabase ignores a handle that is already closed, so this second close after the
        // catch path does no harm.
        closeDatabase(database);
        return result;
    }

    /**
     * Query to insert given data
     * @param data object that should be inserted
     * @param cacheKind of given data
     * @param trysLeft count of retries
     */
    public synchronized void insertObject(Object data, CacheKind cacheKind, int trysLeft) {
        SQLiteDatabase database = null;

        try {
            // insertRow catches its own exceptions, so this catch mostly sees failures from
            // getWritableDatabase itself.
            database = getWritableDatabase();
            // The same trysLeft is handed on. A failure inside insertRow retries through
            // insertObject with one fewer try and does not change this call's count.
            insertRow(database, data, cacheKind, trysLeft);
        } catch (Exception ex) {
            closeDatabase(database);
            trysLeft--;
            if (trysLeft > 0) {
                if (RetryHelper.shouldRetry(500, 125)) {
                    insertObject(data, cacheKind, trysLeft);
                }
            }
        }
        closeDatabase(database);
    }

    /**
     * Query to insert given data
     * @param database in which the object should be inserted
     * @param data object that should be inserted
     * @param cacheKind of given data
     * @param trysLeft count of retries
     */
    private void insertRow(SQLiteDatabase database, Object data, CacheKind cacheKind, int trysLeft) {
        try {
            // The row is built before the switch. The primary key column is left out, so SQLite
            // assigns a new id through AUTOINCREMENT on every insert, and inserting the same
            // object twice creates two rows.
            ContentValues row = objectToValues(data, cacheKind);

            switch (cacheKind) {
                case CPUDATA:
                    // The second argument names the column SQLite sets to NULL if the row were
                    // empty, so such an insert still produces a row with a new id.
                    database.insert("cpu_service_data", "dataId", row);
                    break;

                case PROCESSRESTARTLIST:
                    database.insert("process_restart_list", "processRestartId", row);
                    break;

                case NEWSFEED:
                    database.insert("newsfeeds", "newsfeedId", row);
                    break;

                case MAINTABLE:
                    database.insert("main_table", "mainId", row);
                    break;

                case USERS:
                    database.insert("users", "userDbId", row);
                    break;
            }
        } catch (Exception ex) {
            // SQLiteDatabase.insert reports SQL failures by returning -1 rather than throwing.
            // This catch is therefore reached mainly by conversion errors, such as data whose
            // class does not match cacheKind.
            trysLeft--;
            if (trysLeft > 0) {
                if (RetryHelper.shouldRetry(500, 125)) {
                    // The retry goes through insertObject, which gets its own handle and closes it
                    // when done.
                    insertObject(data, cacheKind, trysLeft);
                }
            }
        }
    }

    /**
     * Query to update given data
     * @param data object that should be updated
     * @param cacheKind of given data
     * @param trysLeft count of retries
     */
    public synchronized int updateObject(Object data, CacheKind cacheKind, int trysLeft) {
        // Number of rows changed. It is 0 when the object's id is not in the table or when every
        // attempt failed.
        int result = 0;
        SQLiteDatabase database = null;
        try {
            String[] whereArgs = null;
            database = getWritableDatabase();
            // objectToValues leaves out the primary key, so an update rewrites every other column
            // and keeps the row's id.
            ContentValues row = objectToValues(data, cacheKind);
            switch (cacheKind) {
                case CPUDATA:
                    whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(((CpuServiceData)data).getId());
                    // For example, a CpuServiceData with id 7 gives whereArgs {"7"}, and only the
                    // row whose dataId is 7 is rewritten.
                    result = database.update("cpu_service_data", row, "dataId=?", whereArgs);
                    break;

                case PROCESSRESTARTLIST:
                    whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(((ProcessRestartEntry)data).getId());
                    result = database.update("process_restart_list", row, "processRestartId=?", whereArgs);
                    break;

                case NEWSFEED:
                    whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(((NewsfeedItem)data).getId());
                    result = database.update("newsfeeds", row, "newsfeedId=?", whereArgs);
                    break;

                case MAINTABLE:
                    whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(((MainTableItem)data).getId());
                    result = database.update("main_table", row, "mainId=?", whereArgs);
                    break;

                case USERS:
                    whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(((ParcelableUserObject)data).getDbId());
                    // The key comes from getDbId, the same text id that deleteObject uses.
                    result = database.update("users", row, "userDbId=?", whereArgs);
                    break;
            }
        } catch (Exception ex) {
            closeDatabase(database);
            trysLeft--;
            if (trysLeft > 0) {
                if (RetryHelper.shouldRetry(500, 125)) {
                    // The retry's row count replaces result, so only the last attempt's count is
                    // returned.
                    result = updateObject(data, cacheKind, trysLeft);
                }
            }
        }
        closeDatabase(database);
        return result;
    }

    /**
     * Query to update given data
     * @param data object that should be updated
     * @param cacheKind of given data
     * @param trysLeft count of retries
     */
    public synchronized void updateObjects(ArrayList data, CacheKind cacheKind, int trysLeft) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();

            // The list keeps the order of data, so values.get(i) belongs to data.get(i). Both
            // loops below rely on this pairing. It is built before the transaction begins, so a
            // failure here leaves no transaction open.
            ArrayList values = objectsToValues(data, cacheKind);
            // One transaction covers the whole list, so either every update in it is committed or,
            // if anything fails inside the loop, none is.
            database.beginTransaction();

            try {
                switch (cacheKind) {
                    case CPUDATA:
                        // An empty list runs no update and commits an empty transaction.
                        for(int i = 0; i < data.size(); i++) {
                            CpuServiceData currentData = (CpuServiceData)data.get(i);
                            String[] whereArgs = new String[1];
                            whereArgs[0] = String.valueOf(currentData.getId());
                            // An id that is not in the table leaves that row alone without an
                            // error, because update just reports 0 rows for it.
                            database.update("cpu_service_data", (ContentValues)values.get(i), "dataId=?", whereArgs);

                        }
                        break;

                    case PROCESSRESTARTLIST:
                        for(int i = 0; i < data.size(); i++) {
                            ProcessRestartEntry currentData = (ProcessRestartEntry)data.get(i);
                            String[] whereArgs = new String[1];
                            whereArgs[0] = String.valueOf(currentData.getId());
                            database.update("process_restart_list", (ContentValues)values.get(i), "processRestartId=?", whereArgs);
                        }
                        break;

                    case NEWSFEED:
                        for(int i = 0; i < data.size(); i++) {
                            NewsfeedItem currentData = (NewsfeedItem)data.get(i);
                            String[] whereArgs = new String[1];
                            whereArgs[0] = String.valueOf(currentData.getId());
                            database.update("newsfeeds", (ContentValues)values.get(i), "newsfeedId=?", whereArgs);
                        }
                        break;

                    case MAINTABLE:
                        for(int i = 0; i < data.size(); i++) {
                            MainTableItem currentData = (MainTableItem)data.get(i);
                            String[] whereArgs = new String[1];
                            whereArgs[0] = String.valueOf(currentData.getId());
                            database.update("main_table", (ContentValues)values.get(i), "mainId=?", whereArgs);
                        }
                        break;

                    case USERS:
                        for(int i = 0; i < data.size(); i++) {
                            ParcelableUserObject currentData = (ParcelableUserObject)data.get(i);
                            String[] whereArgs = new String[1];
                            whereArgs[0] = String.valueOf(currentData.getDbId());
                            database.update("users", (ContentValues)values.get(i), "userDbId=?", whereArgs);
                        }
                        break;
                }
                // Marking success only after the last row is what lets endTransaction commit. If
                // this line is skipped, endTransaction rolls the batch back.
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                // The failure is printed and swallowed, so the rolled-back batch never reaches the
                // outer catch and is not retried.
                ex.printStackTrace();
            } finally {
                // Runs on success and on failure, so no transaction stays open on the shared
                // handle.
                database.endTransaction();
            }

            // Empties the list of ContentValues once the batch is done.
            values.clear();
        } catch (Exception ex) {
            // Reached by failures opening the database or building the values, before any
            // transaction began. The whole list is then retried with one fewer try.
            closeDatabase(database);
            trysLeft--;
            if (trysLeft > 0) {
                if (RetryHelper.shouldRetry(500, 125)) {
                    updateObjects(data, cacheKind, trysLeft);
                }
            }
        }
        closeDatabase(database);
    }

    /**
     * Starts a query task that returns all objects of the given kind to the dispatcher
     * @param eventDispatcher Interface to return the values
     * @param cacheKind Categorie which items should be returned
     * @param trysLeft count of trys left for database loading
     */
    public void getAllObjects(EventDispatcher eventDispatcher, CacheKind cacheKind, int trysLeft) {
        // Builds a QueryTask from this helper, the GETALLOBJECTSFROMTABLE operation, the kind and
        // the try count, and passes eventDispatcher to execute. Nothing is returned here, and this
        // method takes no lock itself.
        new QueryTask(DatabaseHelper.this, DatabaseOperation.GETALLOBJECTSFROMTABLE, cacheKind, trysLeft).execute(eventDispatcher);
    }

    /**
     * Loads all objects of the given kind from the database
     * @param cacheKind Categorie which items should be returned
     * @param trysLeft count of trys left for database loading
     */
    public synchronized ArrayList loadAllObjects(CacheKind cacheKind, int trysLeft) {
        SQLiteDatabase database = null;
        try {
            // Opening is kept apart from querying so that only a failure to open is retried.
            // Worked count: trysLeft 2 allows two attempts before null is returned.
            database = getReadableDatabase();
        } catch (Exception ex) {
            closeDatabase(database);
            trysLeft--;
            if (trysLeft > 0) {
                if (RetryHelper.shouldRetry(500, 125)) {
                    return loadAllObjects(cacheKind, trysLeft);
                }
            }
            return null;
        }
        try {
            // This switch alone decides which table SELECT * reads. The names must match those in
            // createTable.
            String tableName = "";
            switch (cacheKind) {
                case CPUDATA:
                    tableName = "cpu_service_data";
                    break;

                case PROCESSRESTARTLIST:
                    tableName = "process_restart_list";
                    break;

                case NEWSFEED:
                    tableName = "newsfeeds";
                    break;

                case MAINTABLE:
                    tableName = "main_table";
                    break;

                case USERS:
                    tableName = "users";
                    break;
            }

            // SELECT * returns all columns, which cursorToObject needs because it looks each one
            // up by name.
            Cursor cursor = database.rawQuery("SELECT * FROM " + tableName, null);
            if (cursor != null) {
                // An empty table gives null rather than an empty list, so callers must treat null
                // as both no rows and a failure.
                if (cursor.getCount() > 0) {
                    ArrayList resultList = new ArrayList();
                    // A new cursor sits before the first row, so moveToNext visits each row once,
                    // in the order SQLite returns them.
                    while (cursor.moveToNext()) {
                        resultList.add(cursorToObject(cursor, cacheKind));
                    }
                    cursor.close();
                    closeDatabase(database);
                    return resultList;
                } else {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            // A failure while reading rows, for example a stored ordinal past the end of its enum,
            // is printed. The method then ends with null at the bottom.
            try {
                closeDatabase(database);
                ex.printStackTrace();
            } catch (Exception ex2) {
                closeDatabase(database);
                trysLeft--;
                if (trysLeft > 0) {
                    if (RetryHelper.shouldRetry(500, 125)) {
                        return loadAllObjects(cacheKind, trysLeft);
                    }
                }
                return null;
            }
        }
        closeDatabase(database);
        return null;
    }

    /**
     * Returns the first cpu_service_data row whose appName matches, or null when none matches or
     * the database cannot be used.
     */
    public synchronized CpuServiceData getCpuDataByAppName(String appName, int trysLeft) {
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
        } catch (Exception ex) {
            // As in loadAllObjects, only a failure to open the database is retried.
            closeDatabase(database);
            trysLeft--;
            if (trysLeft > 0) {
                if (RetryHelper.shouldRetry(500, 125)) {
                    return getCpuDataByAppName(appName, trysLeft);
                }
            }
            closeDatabase(database);
            return null;
        }
        try {
            // String.valueOf turns a null appName into the text "null", so a null argument never
            // matches a SQL NULL name. The value is bound as a parameter, not written into the
            // SQL.
            Cursor cursor = database.rawQuery("SELECT * FROM cpu_service_data WHERE appName = ?", new String[]{String.valueOf(appName)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Only the first matching row is read. The query has no ORDER BY, so if
                    // several rows share the name, it does not fix which one comes first.
                    cursor.moveToNext();
                    CpuServiceData serviceData = (CpuServiceData)cursorToObject(cursor, CacheKind.CPUDATA);
                    cursor.close();
                    closeDatabase(database);
                    return serviceData;
                } else {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            // A failure while reading the row is printed, and the method falls through to return
            // null without a retry.
            try {
                closeDatabase(database);
                ex.printStackTrace();
            } catch (Exception ex2) {
                closeDatabase(database);
                trysLeft--;
                if (trysLeft > 0) {
                    if (RetryHelper.shouldRetry(500, 125)) {
                        return getCpuDataByAppName(appName, trysLeft);
                    }
                }
                closeDatabase(database);
                return null;
            }
        }
        closeDatabase(database);
        return null;
    }

    private boolean tableExists(SQLiteDatabase database, String tableName) {
        // sqlite_master lists each schema object once, so any row at all means the table exists.
        // The name is written into the SQL text, so it must be a plain table name like the ones
        // ensureTableExists picks.
        Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master WHERE type = 'table' AND name = '" + tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
            }
        }
        return false;
    }

    private void createTable(SQLiteDatabase database, CacheKind cacheKind) {
        // Every statement uses IF NOT EXISTS, so it leaves an existing schema unchanged. The
        // MAINTABLE branch still inserts a row on every call, which is why ensureTableExists only
        // calls this for a missing table.
        if (cacheKind == CacheKind.CPUDATA) {
            // SQLite accepts the type names LONG, FLOAT and BOOLEAN through type affinity: FLOAT
            // gets REAL affinity and LONG and BOOLEAN get NUMERIC, so values come back as numbers.
            // The column names must match those used in cursorToObject and objectToValues.
            database.execSQL("CREATE TABLE IF NOT EXISTS cpu_service_data (dataId INTEGER PRIMARY KEY AUTOINCREMENT, appName TEXT, cpuTime LONG, systemCpuTime LONG, lastCpuTime LONG, cpuAdaptTime LONG," +
                    " averageInstallationCpuTime FLOAT, averageInstallationCounter LONG, averageRestartCpuTime FLOAT, averageRestartCounter LONG, chargingCpuTime LONG, chargingTotalCpuTime LONG," +
                    " activeCpuTime FLOAT, lastMinuteActiveCpuTime FLOAT, lastMinuteActiveSystemCpuTime FLOAT, lastTimestamp LONG, timestamp LONG, chargingBatteryLevel FLOAT, chargingTimestamp LONG);");
        } else if (cacheKind == CacheKind.PROCESSRESTARTLIST) {
            // Three columns: the autoincrement key, packageName and maxValue, matching the two
            // values objectToValues puts for this kind.
            database.execSQL("CREATE TABLE IF NOT EXISTS process_restart_list (processRestartId INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT, maxValue INTEGER);");
        } else if (cacheKind == CacheKind.NEWSFEED) {
            // image holds the bytes from getImage as a BLOB, and actionState holds the ordinal of
            // a NewsfeedActionState.
            database.execSQL("CREATE TABLE IF NOT EXISTS newsfeeds (newsfeedId INTEGER PRIMARY KEY AUTOINCREMENT, newsfeedHash TEXT, title TEXT, nId INTEGER, text TEXT, btnText TEXT, btnTextColor INTEGER, btnColor INTEGER," +
                    " url TEXT, imageUrl TEXT, image BLOB, endDate TEXT, actionDate LONG, actionState INTEGER);");
        } else if (cacheKind == CacheKind.MAINTABLE) {
            // The three BOOLEAN columns receive 1 or 0 from ContentValues and are read back with
            // getInt > 0.
            database.execSQL("CREATE TABLE IF NOT EXISTS main_table (mainId INTEGER PRIMARY KEY AUTOINCREMENT, boostCount INTEGER, crashCount LONG, isRatingShown BOOLEAN, lastAppVersion TEXT, " +
                    "lastNewsfeedCheck LONG, lastAppUsage LONG, reportAnalyticsData BOOLEAN, campaign TEXT, isAutoBoost BOOLEAN);");

            // The main table always holds one row with default values
            // insertRow is given five tries.
            insertRow(database, new MainTableItem(), CacheKind.MAINTABLE, 5);
        } else if (cacheKind == CacheKind.USERS) {
            // userOnlineState and userUserType hold the ordinals of ContactState and PhoneSource,
            // and userDbId is the key that getDbId returns as text.
            database.execSQL("CREATE TABLE IF NOT EXISTS users (userDbId INTEGER PRIMARY KEY AUTOINCREMENT, userUserId TEXT, userName TEXT, userOnlineState INTEGER, userPhoneId TEXT, userPhotoUri TEXT, userUserType INTEGER);");
        }
    }

    /**
     * Reads the cursor's current row, so the caller must first have moved onto a row. Each named
     * column must be in the result, because getColumnIndex returns -1 for a missing column and the
     * getter then throws.
     */
    private Object cursorToObject(Cursor cursor, CacheKind cacheKind) {
        if (cacheKind == CacheKind.CPUDATA) {
            CpuServiceData resultData = new CpuServiceData();
            resultData.setId(cursor.getInt(cursor.getColumnIndex("dataId")));
            resultData.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
            // The charging fields go on the CpuServiceData itself, and the remaining CPU columns
            // are grouped into a new CpuStats.
            resultData.setChargingBatteryLevel(cursor.getFloat(cursor.getColumnIndex("chargingBatteryLevel")));
            resultData.setChargingTimestamp(cursor.getLong(cursor.getColumnIndex("chargingTimestamp")));

            CpuStats cpuStats = new CpuStats();
            cpuStats.setCpuTime(cursor.getLong(cursor.getColumnIndex("cpuTime")));
            cpuStats.setSystemCpuTime(cursor.getLong(cursor.getColumnIndex("systemCpuTime")));
            cpuStats.setLastCpuTime(cursor.getLong(cursor.getColumnIndex("lastCpuTime")));
            cpuStats.setCpuAdaptTime(cursor.getLong(cursor.getColumnIndex("cpuAdaptTime")));
            cpuStats.setAverageInstallationCpuTime(cursor.getFloat(cursor.getColumnIndex("averageInstallationCpuTime")));
            cpuStats.setAverageInstallationCounter(cursor.getLong(cursor.getColumnIndex("averageInstallationCounter")));
            cpuStats.setAverageRestartCpuTime(cursor.getFloat(cursor.getColumnIndex("averageRestartCpuTime")));
            cpuStats.setAverageRestartCounter(cursor.getLong(cursor.getColumnIndex("averageRestartCounter")));
            cpuStats.setChargingCpuTime(cursor.getLong(cursor.getColumnIndex("chargingCpuTime")));
            cpuStats.setChargingTotalCpuTime(cursor.getLong(cursor.getColumnIndex("chargingTotalCpuTime")));
            cpuStats.setActiveCpuTime(cursor.getFloat(cursor.getColumnIndex("activeCpuTime")));
            cpuStats.setLastMinuteActiveCpuTime(cursor.getFloat(cursor.getColumnIndex("lastMinuteActiveCpuTime")));
            cpuStats.setLastMinuteActiveSystemCpuTime(cursor.getFloat(cursor.getColumnIndex("lastMinuteActiveSystemCpuTime")));
            cpuStats.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            cpuStats.setLastTimestamp(cursor.getLong(cursor.getColumnIndex("lastTimestamp")));
            // The stats object is always a fresh one filled from the row, so objectToValues never
            // meets a null CpuStats for rows loaded here.
            resultData.setCpuStats(cpuStats);

            return resultData;
        } else if (cacheKind == CacheKind.PROCESSRESTARTLIST) {
            ProcessRestartEntry processRestartEntry = new ProcessRestartEntry();
            processRestartEntry.setId(cursor.getInt(cursor.getColumnIndex("processRestartId")));
            processRestartEntry.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
            processRestartEntry.setMaxValue(cursor.getInt(cursor.getColumnIndex("maxValue")));
            return processRestartEntry;
        } else if (cacheKind == CacheKind.NEWSFEED) {
            NewsfeedItem newsfeedItem = new NewsfeedItem();
            newsfeedItem.setId(cursor.getInt(cursor.getColumnIndex("newsfeedId")));
            newsfeedItem.setHash(cursor.getString(cursor.getColumnIndex("newsfeedHash")));
            newsfeedItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            newsfeedItem.setNId(cursor.getInt(cursor.getColumnIndex("nId")));
            newsfeedItem.setText(cursor.getString(cursor.getColumnIndex("text")));
            newsfeedItem.setButtonText(cursor.getString(cursor.getColumnIndex("btnText")));
            newsfeedItem.setButtonTextColor(cursor.getInt(cursor.getColumnIndex("btnTextColor")));
            newsfeedItem.setButtonColor(cursor.getInt(cursor.getColumnIndex("btnColor")));
            newsfeedItem.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            newsfeedItem.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
            newsfeedItem.setImage(cursor.getBlob(cursor.getColumnIndex("image")));
            newsfeedItem.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
            newsfeedItem.setActionDate(cursor.getLong(cursor.getColumnIndex("actionDate")));
            // The stored number is used as an index into values(). Reordering or removing
            // NewsfeedActionState constants changes what old rows mean, and an ordinal past the
            // end throws.
            newsfeedItem.setActionState(NewsfeedActionState.values()[cursor.getInt(cursor.getColumnIndex("actionState"))]);
            return newsfeedItem;
        } else if (cacheKind == CacheKind.MAINTABLE) {
            MainTableItem mainTableItem = new MainTableItem();
            mainTableItem.setId(cursor.getInt(cursor.getColumnIndex("mainId")));
            mainTableItem.setBoostCount(cursor.getInt(cursor.getColumnIndex("boostCount")));
            mainTableItem.setCrashCount(cursor.getLong(cursor.getColumnIndex("crashCount")));
            // Booleans were stored as 1 or 0, so any positive value reads as true.
            mainTableItem.setRatingShown(cursor.getInt(cursor.getColumnIndex("isRatingShown")) > 0);
            mainTableItem.setLastAppVersion(cursor.getString(cursor.getColumnIndex("lastAppVersion")));
            mainTableItem.setLastNewsfeedCheck(cursor.getLong(cursor.getColumnIndex("lastNewsfeedCheck")));
            mainTableItem.setLastAppUsage(cursor.getLong(cursor.getColumnIndex("lastAppUsage")));
            mainTableItem.setReportAnalyticsData(cursor.getInt(cursor.getColumnIndex("reportAnalyticsData")) > 0);
            mainTableItem.setCampaign(cursor.getString(cursor.getColumnIndex("campaign")));
            mainTableItem.setAutoBoost(cursor.getInt(cursor.getColumnIndex("isAutoBoost")) > 0);
            return mainTableItem;
        } else if (cacheKind == CacheKind.USERS) {
            ParcelableUserObject parcelableUserObject = new ParcelableUserObject();
            // The integer key is turned into text because the user object keeps its db id as a
            // String. deleteObject and updateObject send that text back as their where argument.
            parcelableUserObject.setDbId(Integer.toString(cursor.getInt(cursor.getColumnIndex("userDbId"))));
            parcelableUserObject.setUserId(cursor.getString(cursor.getColumnIndex("userUserId")));
            parcelableUserObject.setDisplayName(cursor.getString(cursor.getColumnIndex("userName")));
            // The same ordinal rule applies to ContactState here and to PhoneSource below: the
            // constant order must not change while rows exist.
            parcelableUserObject.setType(ContactState.values()[cursor.getInt(cursor.getColumnIndex("userOnlineState"))]);
            parcelableUserObject.setNumber(cursor.getString(cursor.getColumnIndex("userPhoneId")));
            parcelableUserObject.setPhoto(cursor.getString(cursor.getColumnIndex("userPhotoUri")));
            parcelableUserObject.setSource(PhoneSource.values()[cursor.getInt(cursor.getColumnIndex("userUserType"))]);
            return parcelableUserObject;
        }
        // Returned for a kind that has no branch above, and loadAllObjects then adds null to its
        // list.
        return null;
    }

    private ContentValues objectToValues(Object data, CacheKind cacheKind) {
        if (cacheKind == CacheKind.CPUDATA) {
            ContentValues contentValues = new ContentValues();
            // The cast must match cacheKind. The primary key is left out, so inserts get a new id
            // and updates keep the old one.
            CpuServiceData serviceData = (CpuServiceData)data;
            contentValues.put("appName", serviceData.getAppName());
            CpuStats cpuStats = serviceData.getCpuStats();
            // A missing CpuStats is replaced by a new one, so the stats columns take that object's
            // default values instead of throwing.
            if (cpuStats == null) {
                cpuStats = new CpuStats();
            }
            contentValues.put("cpuTime", cpuStats.getCpuTime());
            contentValues.put("systemCpuTime", cpuStats.getSystemCpuTime());
            contentValues.put("lastCpuTime", cpuStats.getLastCpuTime());
            contentValues.put("cpuAdaptTime", cpuStats.getCpuAdaptTime());
            contentValues.put("averageInstallationCpuTime", cpuStats.getAverageInstallationCpuTime());
            contentValues.put("averageInstallationCounter", cpuStats.getAverageInstallationCounter());
            contentValues.put("averageRestartCpuTime", cpuStats.getAverageRestartCpuTime());
            contentValues.put("averageRestartCounter", cpuStats.getAverageRestartCounter());
            contentValues.put("chargingCpuTime", cpuStats.getChargingCpuTime());
            contentValues.put("chargingTotalCpuTime", cpuStats.getChargingTotalCpuTime());
            contentValues.put("activeCpuTime", cpuStats.getActiveCpuTime());
            contentValues.put("lastMinuteActiveCpuTime", cpuStats.getLastMinuteActiveCpuTime());
            contentValues.put("lastMinuteActiveSystemCpuTime", cpuStats.getLastMinuteActiveSystemCpuTime());
            contentValues.put("lastTimestamp", cpuStats.getLastTimestamp());
            contentValues.put("timestamp", cpuStats.getTimestamp());
            // The charging fields come from the CpuServiceData, not from CpuStats, matching where
            // cursorToObject puts them back.
            contentValues.put("chargingBatteryLevel", serviceData.getChargingBatteryLevel());
            contentValues.put("chargingTimestamp", serviceData.getChargingTimestamp());
            return contentValues;
        } else if (cacheKind == CacheKind.PROCESSRESTARTLIST) {
            ContentValues contentValues = new ContentValues();
            ProcessRestartEntry processRestartEntry = (ProcessRestartEntry)data;
            contentValues.put("packageName", processRestartEntry.getPackageName());
            contentValues.put("maxValue", processRestartEntry.getMaxValue());
            return contentValues;
        } else if (cacheKind == CacheKind.NEWSFEED) {
            ContentValues contentValues = new ContentValues();
            NewsfeedItem newsfeedItem = (NewsfeedItem)data;
            contentValues.put("newsfeedHash", newsfeedItem.getHash());
            contentValues.put("title", newsfeedItem.getTitle());
            contentValues.put("nId", newsfeedItem.getNId());
            contentValues.put("text", newsfeedItem.getText());
            contentValues.put("btnText", newsfeedItem.getButtonText());
            contentValues.put("btnTextColor", newsfeedItem.getButtonTextColor());
            contentValues.put("btnColor", newsfeedItem.getButtonColor());
            contentValues.put("url", newsfeedItem.getUrl());
            contentValues.put("imageUrl", newsfeedItem.getImageUrl());
            contentValues.put("image", newsfeedItem.getImage());
            contentValues.put("endDate", newsfeedItem.getEndDate());
            contentValues.put("actionDate", newsfeedItem.getActionDate());
            // The enum is stored as its ordinal and read back through values() in cursorToObject.
            // A null action state throws here, and the throw goes to the caller's retry path.
            contentValues.put("actionState", newsfeedItem.getActionState().ordinal());
            return contentValues;
        }  else if (cacheKind == CacheKind.MAINTABLE) {
            ContentValues contentValues = new ContentValues();
            MainTableItem mainTableItem = (MainTableItem)data;
            contentValues.put("boostCount", mainTableItem.getBoostCount());
            contentValues.put("crashCount", mainTableItem.getCrashCount());
            // ContentValues keeps the Boolean, which SQLite stores as 1 or 0.
            contentValues.put("isRatingShown", mainTableItem.isRatingShown());
            contentValues.put("lastAppVersion", mainTableItem.getLastAppVersion());
            contentValues.put("lastNewsfeedCheck", mainTableItem.getLastNewsfeedCheck());
            contentValues.put("lastAppUsage", mainTableItem.getLastAppUsage());
            contentValues.put("reportAnalyticsData", mainTableItem.isReportAnalyticsData());
            contentValues.put("campaign", mainTableItem.getCampaign());
            contentValues.put("isAutoBoost", mainTableItem.isAutoBoost());
            return contentValues;
        }  else if (cacheKind == CacheKind.USERS) {
            ContentValues contentValues = new ContentValues();
            ParcelableUserObject parcelableUserObject = (ParcelableUserObject)data;
            contentValues.put("userUserId", parcelableUserObject.getUserId());
            contentValues.put("userName", parcelableUserObject.getDisplayName());
            // Ordinals of the user type and source are stored. A null value for either throws
            // here.
            contentValues.put("userOnlineState", parcelableUserObject.getType().ordinal());
            contentValues.put("userPhoneId", parcelableUserObject.getNumber());
            contentValues.put("userPhotoUri", parcelableUserObject.getPhoto());
            contentValues.put("userUserType", parcelableUserObject.getSource().ordinal());
            return contentValues;
        }  else {
            // A kind with no branch above yields null.
            return null;
        }
    }

    private ArrayList objectsToValues(ArrayList data, CacheKind cacheKind) {
        // Builds one ContentValues per element in list order, with the same columns objectToValues
        // puts. This is what lets updateObjects pair values.get(i) with data.get(i). Any column
        // change must be made in both methods.
        ArrayList contentValuesList = new ArrayList();
        if (cacheKind == CacheKind.CPUDATA) {
            for (Object item : data) {
                ContentValues contentValues = new ContentValues();
                CpuServiceData serviceData = (CpuServiceData)item;
                contentValues.put("appName", serviceData.getAppName());
                CpuStats cpuStats = serviceData.getCpuStats();
                // As in objectToValues, a missing CpuStats falls back to a new one.
                if (cpuStats == null) {
                    cpuStats = new CpuStats();
                }
                contentValues.put("cpuTime", cpuStats.getCpuTime());
                contentValues.put("systemCpuTime", cpuStats.getSystemCpuTime());
                contentValues.put("lastCpuTime", cpuStats.getLastCpuTime());
                contentValues.put("cpuAdaptTime", cpuStats.getCpuAdaptTime());
                contentValues.put("averageInstallationCpuTime", cpuStats.getAverageInstallationCpuTime());
                contentValues.put("averageInstallationCounter", cpuStats.getAverageInstallationCounter());
                contentValues.put("averageRestartCpuTime", cpuStats.getAverageRestartCpuTime());
                contentValues.put("averageRestartCounter", cpuStats.getAverageRestartCounter());
                contentValues.put("chargingCpuTime", cpuStats.getChargingCpuTime());
                contentValues.put("chargingTotalCpuTime", cpuStats.getChargingTotalCpuTime());
                contentValues.put("activeCpuTime", cpuStats.getActiveCpuTime());
                contentValues.put("lastMinuteActiveCpuTime", cpuStats.getLastMinuteActiveCpuTime());
                contentValues.put("lastMinuteActiveSystemCpuTime", cpuStats.getLastMinuteActiveSystemCpuTime());
                contentValues.put("lastTimestamp", cpuStats.getLastTimestamp());
                contentValues.put("timestamp", cpuStats.getTimestamp());
                contentValues.put("chargingBatteryLevel", serviceData.getChargingBatteryLevel());
                contentValues.put("chargingTimestamp", serviceData.getChargingTimestamp());

                contentValuesList.add(contentValues);
            }
            return  contentValuesList;
        } else if (cacheKind == CacheKind.PROCESSRESTARTLIST) {
            for (Object item : data) {
                ContentValues contentValues = new ContentValues();
                ProcessRestartEntry processRestartEntry = (ProcessRestartEntry)item;
                contentValues.put("packageName", processRestartEntry.getPackageName());
                contentValues.put("maxValue", processRestartEntry.getMaxValue());
                contentValuesList.add(contentValues);
            }
            return contentValuesList;
        } else if (cacheKind == CacheKind.NEWSFEED) {
            for (Object item : data) {
                ContentValues contentValues = new ContentValues();
                NewsfeedItem newsfeedItem = (NewsfeedItem)item;
                contentValues.put("newsfeedHash", newsfeedItem.getHash());
                contentValues.put("title", newsfeedItem.getTitle());
                contentValues.put("nId", newsfeedItem.getNId());
                contentValues.put("text", newsfeedItem.getText());
                contentValues.put("btnText", newsfeedItem.getButtonText());
                contentValues.put("btnTextColor", newsfeedItem.getButtonTextColor());
                contentValues.put("btnColor", newsfeedItem.getButtonColor());
                contentValues.put("url", newsfeedItem.getUrl());
                contentValues.put("imageUrl", newsfeedItem.getImageUrl());
                contentValues.put("image", newsfeedItem.getImage());
                contentValues.put("endDate", newsfeedItem.getEndDate());
                contentValues.put("actionDate", newsfeedItem.getActionDate());
                contentValues.put("actionState", newsfeedItem.getActionState().ordinal());
                contentValuesList.add(contentValues);
            }
            return contentValuesList;
        }  else if (cacheKind == CacheKind.MAINTABLE) {
            for (Object item : data) {
                ContentValues contentValues = new ContentValues();
                MainTableItem mainTableItem = (MainTableItem) item;
                contentValues.put("boostCount", mainTableItem.getBoostCount());
                contentValues.put("crashCount", mainTableItem.getCrashCount());
                contentValues.put("isRatingShown", mainTableItem.isRatingShown());
                contentValues.put("lastAppVersion", mainTableItem.getLastAppVersion());
                contentValues.put("lastNewsfeedCheck", mainTableItem.getLastNewsfeedCheck());
                contentValues.put("lastAppUsage", mainTableItem.getLastAppUsage());
                contentValues.put("reportAnalyticsData", mainTableItem.isReportAnalyticsData());
                contentValues.put("campaign", mainTableItem.getCampaign());
                contentValues.put("isAutoBoost", mainTableItem.isAutoBoost());
                contentValuesList.add(contentValues);
            }
            return contentValuesList;
        }  else if (cacheKind == CacheKind.USERS) {
            for (Object item : data) {
                ContentValues contentValues = new ContentValues();
                ParcelableUserObject parcelableUserObject = (ParcelableUserObject) item;
                contentValues.put("userUserId", parcelableUserObject.getUserId());
                contentValues.put("userName", parcelableUserObject.getDisplayName());
                contentValues.put("userOnlineState", parcelableUserObject.getType().ordinal());
                contentValues.put("userPhoneId", parcelableUserObject.getNumber());
                contentValues.put("userPhotoUri", parcelableUserObject.getPhoto());
                contentValues.put("userUserType", parcelableUserObject.getSource().ordinal());
                contentValuesList.add(contentValues);
            }
            return contentValuesList;
        }  else {
            // A kind with no branch yields an empty list, while objectToValues returns null for
            // the same case.
            return contentValuesList;
        }
    }

    private void closeDatabase(SQLiteDatabase database) {
        try {
            // Accepts null and already closed handles. This lets every operation call it in its
            // catch and again at its end without checking.
            if (database != null) {
                if (database.isOpen()) {
                    database.close();
                }
            }
        } catch (Exception ex) {
            // A failure to close is only printed, so cleanup never replaces the operation's own
            // result or exception.
            ex.printStackTrace();
        }
    }
}
