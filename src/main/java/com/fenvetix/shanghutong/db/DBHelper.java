/*
 * Keeps one SQLCipher open helper for the app's encrypted database and lets DAOs subscribe to
 * schema upgrades. The constructor reads the static context, so getInstance stores a context
 * before the holder class first builds the instance; later calls only replace the stored
 * application context. onCreate creates no tables and leaves that to each DAO.
 */
package com.fenvetix.shanghutong.db;

import android.content.Context;

import com.fenvetix.shanghutong.db.inter.OnUpgradeListener;

import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static Context mContext;
    private static final String DB_NAME = "db_name.db";
    private static final String PSW = "DB_PASSWORD_PLACEHOLDER";
    private static final int DB_VERSION = 1;
    private List<OnUpgradeListener> mListeners = new LinkedList<>();

    private DBHelper() {
        super(mContext, DB_NAME, null, DB_VERSION);
        SQLiteDatabase.loadLibs(mContext);
    }

    /**
     * Holder class: the class loader builds the instance once, lazily, on the first getInstance
     * call.
     */
    private static class Inner {
        private static final DBHelper mInstance = new DBHelper();
    }

    public static DBHelper getInstance(Context context) {
        mContext = context.getApplicationContext();
        return Inner.mInstance;
    }

    /**
     * Duplicate registrations are ignored, so each listener hears an upgrade only once.
     */
    public synchronized void registerUpgradeListener(OnUpgradeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unRegisterUpgradeListener(OnUpgradeListener listener) {
        mListeners.remove(listener);
    }

    public SQLiteDatabase getDatabase() {
        // Opens the database writable with the class's passphrase constant, which decrypts the
        // file.
        return getWritableDatabase(PSW);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        for (OnUpgradeListener listener : mListeners) {
            if (listener != null){
                listener.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
            }
        }
    }

}
