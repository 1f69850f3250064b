/*
 * Owns the app's three tables in the encrypted database and hands the shared connection to the
 * Impl classes, which build their queries from its public table and column names. The singleton is
 * created on the first getInstance call. That first construction opens the database and runs
 * createTable, so the tables exist before any caller queries. storage_dao is a key-value store
 * with unique keys, TABLE_MSG holds message strings and TABLE_USER holds login tokens.
 */
package com.fenvetix.shanghutong.db.dao;

import android.content.Context;
import android.database.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class WeexDataDao extends BaseDao {

    private static Context mContext;
    /**
     * Changing a value here changes both the created schema and every query the Impl classes build
     * from it.
     */
    public static String TABLE_NAME = "storage_dao";
    public static String TABLE_MSG = "TABLE_MSG";
    public static String TABLE_USER = "TABLE_USER";
    public static String COLUMN_ID = "id";
    public static String COLUMN_KEY = "dataKey";
    public static String COLUMN_VALUE = "dataValue";

    public SQLiteDatabase getDataBase() {
        return mDB;
    }

    private static class InnerClass {
        /**
         * Reads the static context when the holder class initializes, so getInstance sets mContext
         * before it first touches InnerClass.
         */
        private static final WeexDataDao mInstance = new WeexDataDao(WeexDataDao.mContext);
    }

    private WeexDataDao(Context context) {
        super(context);
        createTable(mDB);
    }

    public static WeexDataDao getInstance(Context context) {
        mContext = context.getApplicationContext();
        return InnerClass.mInstance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    private void createTable(SQLiteDatabase db){
        // Because dataKey is UNIQUE, a second insert of an existing key fails and insert returns
        // -1. DataManagerImpl.insertOrUpdate therefore looks for the key first and updates it
        // instead.
        String create_db = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_ID + " integer primary key autoincrement , "
                + COLUMN_KEY + " text not null UNIQUE,"
                + COLUMN_VALUE + " text not null);";

        String create_msg = "CREATE TABLE IF NOT EXISTS " + TABLE_MSG + "("
                + COLUMN_ID + " integer primary key autoincrement , "
                + COLUMN_VALUE + " text not null);";

        // Column order matters: UserImpl.queryUser reads these columns by position, from id at 0
        // to currentTime at 6.
        String create_user = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + "("
                + COLUMN_ID + " integer primary key autoincrement , "
                + "loginName text not null, "
                + "scope text not null, "
                + "token text not null, "
                + "refreshToken text not null, "
                + "expireTime text not null, "
                + "currentTime text not null);";

        // IF NOT EXISTS lets this run on every construction without touching existing tables or
        // data. A failure is printed and not rethrown, and the statements after the failing one do
        // not run.
        try {
            db.execSQL(create_db);
            db.execSQL(create_msg);
            db.execSQL(create_user);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
