/*
 * Appends message strings to TABLE_MSG and reads them back, either all of them or those containing
 * a given text. Each call takes the shared connection from WeexDataDao. getInstance sets the
 * context from WXApplication.mInstance, not from its argument. Rows are read by column position,
 * and index 1 is dataValue right after id, so the results hold only the message text.
 */
package com.fenvetix.shanghutong.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.shanghutong.db.dao.IMessageDao;
import com.fenvetix.shanghutong.db.dao.WeexDataDao;

import java.util.ArrayList;
import java.util.List;

public class MessageImpl implements IMessageDao {

    private static Context mContext;

    private static class Instance {
        private static final MessageImpl mInstance = new MessageImpl();
    }

    public static MessageImpl getInstance(android.content.Context context) {
        mContext = WXApplication.mInstance;
        return Instance.mInstance;
    }

    @Override
    public boolean insertData(String value) {
        ContentValues values = new ContentValues();
        values.put(WeexDataDao.COLUMN_VALUE, value);
        // Rows are only ever appended, so storing the same message twice gives two rows.
        long flag = WeexDataDao.getInstance(mContext).getDataBase().insert(WeexDataDao.TABLE_MSG, null, values);
        return flag != -1;
    }

    @Override
    public List queryAllData() {

        List<String> list = new ArrayList<>();
        // No ordering is requested, so the rows come in whatever order the database returns them.
        Cursor cursor =  WeexDataDao.getInstance(mContext).getDataBase()
                .query(WeexDataDao.TABLE_MSG, null, "", new String[]{}, null, null, null, null);
        if (cursor != null && cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                String string = cursor.getString(1);
                // Empty strings are skipped, so the list can be shorter than the row count.
                if (!TextUtils.isEmpty(string)){
                    list.add(string);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    @Override
    public List queryShopNoData(String no) {
        List<String> list = new ArrayList<>();
        Cursor cursor =  WeexDataDao.getInstance(mContext).getDataBase()
                .query(WeexDataDao.TABLE_MSG, null, WeexDataDao.COLUMN_VALUE + "  LIKE ? ", new String[]{"%"+no+"%"}, null, null, " id desc", null);
        if (cursor != null && cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                String string = cursor.getString(1);
                if (!TextUtils.isEmpty(string)){
                    list.add(string);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }
}
