/*
 * Lets Weex JavaScript use the app's local SQLCipher database, fetching the open database from the
 * DBHelper singleton on every call. execSQL runs a raw statement and sends no reply. insert and
 * update turn a JSON object string into column values. delete and update match rows where one
 * column equals a bound value, and query returns rows as a list of string maps. All methods except
 * execSQL answer through their JSCallback: true or the result on success, false on failure.
 */
package com.fenvetix.shanghutong.module;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.shanghutong.db.DBHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class DBModule extends WXModule {

    /**
     * 执行一段SQL
     * @param strSql  sql语句
     */
    @JSMethod
    public void execSQL(String strSql) {
        // The statement's outcome is never sent back to JavaScript; an SQLException is only
        // logged.
        final DBHelper db = DBHelper.getInstance(mWXSDKInstance.getContext());
        SQLiteDatabase database = db.getDatabase();
        try {
            database.execSQL(strSql);
        } catch (SQLException se) {
            Log.e("DBModule", "execSQL exception", se);
        }
    }

    /**
     * 插入SQLite一条数据
     *
     * @param table  表名称
     * @param values 数据
     * @param invokeCallback  插入的回调
     */
    @JSMethod
    public void insert(String table, String values, JSCallback invokeCallback) {
        final DBHelper db = DBHelper.getInstance(mWXSDKInstance.getContext());
        SQLiteDatabase database = db.getDatabase();
        Boolean error = false;
        if (TextUtils.isEmpty(table) || TextUtils.isEmpty(values)) {
            invokeCallback.invoke(error);
            return;
        }
        // values must be a JSON object string such as {"name":"a","age":3}; each key becomes a
        // column name.
        JSONObject json = JSON.parseObject(values);
        if (json == null) {
            invokeCallback.invoke(error);
            return;
        }
        ContentValues contentValues = new ContentValues();
        Iterator<String> keys = json.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is read as a string, so the example stores age as "3" and the column's
            // SQLite affinity decides the stored type.
            String value = json.getString(key);
            contentValues.put(key, value);
        }
        // insert returns the new row id, or -1 when the row could not be written, which is
        // reported as false.
        long insert = database.insert(table, null, contentValues);
        if (insert != -1) {
            invokeCallback.invoke(true);
        } else {
            invokeCallback.invoke(error);
        }
    }

    /**
     *  删除一条数据
     * @param table  表名称
     * @param key    用于删除的key
     * @param value  用于删除的value
     * @param invokeCallback  删除的回调
     */
    @JSMethod
    public void delete(String table, String key, String[] value, JSCallback invokeCallback) {
        final DBHelper db = DBHelper.getInstance(mWXSDKInstance.getContext());
        SQLiteDatabase database = db.getDatabase();
        Boolean error = false;
        // An empty table or key, or a null or empty value array, is rejected before the database
        // is touched.
        if (TextUtils.isEmpty(table) || TextUtils.isEmpty(key) || value == null || value.length == 0) {
            invokeCallback.invoke(error);
            return;
        }
        // key is written into the WHERE text as "key=?" and value supplies the bind argument. For
        // example, key "id" with ["7"] deletes rows whose id equals '7'. Zero matching rows counts
        // as failure.
        long delete = database.delete(table, key + "=?", value);
        if (delete > 0) {
            invokeCallback.invoke(true);
        } else {
            invokeCallback.invoke(error);
        }
    }

    /**
     * 更新一条数据
     * @param table  表名称
     * @param values 更新的数据
     * @param key    匹配更新的key
     * @param value  匹配更新的value
     * @param invokeCallback  更新的回调
     */
    @JSMethod
    public void update(String table, String values, String key, String[] value, JSCallback invokeCallback) {
        final DBHelper db = DBHelper.getInstance(mWXSDKInstance.getContext());
        SQLiteDatabase database = db.getDatabase();
        Boolean error = false;
        if (TextUtils.isEmpty(table) || TextUtils.isEmpty(values) || TextUtils.isEmpty(key)
                || value == null || value.length == 0) {
            invokeCallback.invoke(error);
            return;
        }
        // Same JSON-to-ContentValues conversion as insert, so every new column value is a string.
        JSONObject json = JSON.parseObject(values);
        if (json == null) {
            invokeCallback.invoke(error);
            return;
        }
        ContentValues contentValues = new ContentValues();
        Iterator<String> keys = json.keySet().iterator();
        while (keys.hasNext()) {
            String jkey = keys.next();
            String jvalue = json.getString(jkey);
            contentValues.put(jkey, jvalue);
        }
        // Success needs at least one changed row; a WHERE clause that matches nothing reports
        // false even though no error occurred.
        long update = database.update(table, contentValues, key + "=?", value);
        if (update > 0) {
            invokeCallback.invoke(true);
        } else {
            invokeCallback.invoke(error);
        }
    }

    /**
     * 根据sql查询数据，返回的数据集合
     * @param sql  sql语句
     * @param value  用于查询的参数
     * @param invokeCallback  查询的回调
     */
    @JSMethod
    public void query(String sql, String[] value, JSCallback invokeCallback) {
        final DBHelper db = DBHelper.getInstance(mWXSDKInstance.getContext());
        SQLiteDatabase database = db.getDatabase();
        // An empty sql returns without invoking the callback, so JavaScript gets no reply at all.
        if (TextUtils.isEmpty(sql)) {
            return;
        }
        // value holds the bind arguments for the ? placeholders in sql, in order.
        Cursor cursor = database.rawQuery(sql, value);

        List<Map<String,String>> result = new ArrayList<>();

        try {
            while (cursor != null && cursor.moveToNext()) {
                String[] columnNames = cursor.getColumnNames();
                if (columnNames != null && columnNames.length > 0) {
                    Map<String,String> map = new HashMap<>();
                    for (int i = 0; i < columnNames.length; i++) {
                        // Each column is read as a string, so a row with id 1 and name "a" becomes
                        // {"id":"1","name":"a"}.
                        String value1 = cursor.getString(cursor.getColumnIndex(columnNames[i]));
                        map.put(columnNames[i],value1);
                    }
                    result.add(map);
                }
            }
            // The list is empty when no row matched; an SQLException instead reports false.
            invokeCallback.invoke(result);
        } catch (SQLException se) {
            Log.e("DBModule", "queryData exception", se);
            invokeCallback.invoke(false);
        } finally {
            cursor.close();
        }
    }
}
