/*
 * Stores string values under unique keys in the storage_dao table, acting as a small persistent
 * key-value map. Each call takes the shared connection from WeexDataDao, so the first call also
 * creates the tables. insertOrUpdate ties the methods together: queryData decides whether the key
 * exists, and then insertData or updateData writes. getInstance ignores its argument and takes the
 * context from WXApplication.mInstance.
 */
package com.fenvetix.shanghutong.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.shanghutong.db.dao.WeexDataDao;
import com.fenvetix.shanghutong.db.inter.IDataManager;

public class DataManagerImpl implements IDataManager {

    private static Context mContext;
    private DataManagerImpl() { }

    private static class Instance {
        private static final DataManagerImpl mInstance = new DataManagerImpl();
    }

    public static DataManagerImpl getInstance(Context context) {
        mContext = WXApplication.mInstance;
        return Instance.mInstance;
    }

    @Override
    public boolean insertData(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(WeexDataDao.COLUMN_KEY, key);
        values.put(WeexDataDao.COLUMN_VALUE, value);
        long flag = WeexDataDao.getInstance(mContext).getDataBase().insert(WeexDataDao.TABLE_NAME, null, values);
        return flag != -1;
    }

    @Override
    public boolean deleteData(String key) {
        // The key is passed as a bound argument, not joined into the SQL text.
        String whereClause = WeexDataDao.COLUMN_KEY + "=?";
        String[] whereArgs = new String[]{key};
        int effectRow =  WeexDataDao.getInstance(mContext).getDataBase().delete(WeexDataDao.TABLE_NAME, whereClause, whereArgs);
        // Keys are unique, so at most one row matches. A missing key deletes nothing and returns
        // false.
        return effectRow == 1;
    }

    @Override
    public boolean updateData(String key, String newValue) {
        // Updating a key that was never stored returns false rather than creating it;
        // insertOrUpdate covers that case.
        String oldData = queryData(key);
        if (oldData == null) return false;

        ContentValues values = new ContentValues();
        values.put(WeexDataDao.COLUMN_VALUE, newValue);
        String whereClause = WeexDataDao.COLUMN_KEY + "=?";
        String[] whereArgs = new String[]{key};
        int effectRow =  WeexDataDao.getInstance(mContext).getDataBase().update(WeexDataDao.TABLE_NAME, values, whereClause, whereArgs);
        return effectRow > 0;
    }

    @Override
    public String queryData(String key) {
        String data = null;
        String whereClause = WeexDataDao.COLUMN_KEY + "=?";
        String[] whereArgs = new String[]{key};
        Cursor cursor =  WeexDataDao.getInstance(mContext).getDataBase()
                .query(WeexDataDao.TABLE_NAME, null, whereClause, whereArgs, null, null, null, null);
        // Only the first matching row is read, and unique keys allow at most one. Any error while
        // reading is printed and null is returned, the same result as for a missing key.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(WeexDataDao.COLUMN_VALUE);
                    if (index != -1) {
                        data = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public String queryAllData() {
        return "";
    }

    @Override
    public boolean insertOrUpdate(String key, String value) {
        // Example: if key 'a' is absent, queryData returns null and insertData('a', v) runs. If
        // 'a' is present, updateData runs, which queries the key again before writing.
        String oldData = queryData(key);
        if (oldData == null) {
            return insertData(key, value);
        }
        return updateData(key, value);
    }

    public void clearAllData() {
        WeexDataDao.getInstance(mContext).getDataBase().delete(WeexDataDao.TABLE_NAME, "", new String[]{});
    }

}
