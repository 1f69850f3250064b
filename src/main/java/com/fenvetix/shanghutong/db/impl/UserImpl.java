/*
 * Keeps the user's login tokens in TABLE_USER and treats the first row as the current user.
 * updateRefreshToken reads that row through queryUser and overlays the new login name and tokens.
 * It then stamps the current time and either inserts a new row, if none existed, or updates the
 * existing row by id. Each call takes the shared connection from WeexDataDao, with the context
 * from WXApplication.mInstance rather than getInstance's argument.
 */
package com.fenvetix.shanghutong.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.shanghutong.db.dao.IUserDao;
import com.fenvetix.shanghutong.db.dao.WeexDataDao;
import com.fenvetix.shanghutong.model.bean.LoginBean;
import com.fenvetix.shanghutong.model.bean.UserBean;

public class UserImpl implements IUserDao {

    private static Context mContext;

    private static class Instance {
        private static final UserImpl mInstance = new UserImpl();
    }

    public static UserImpl getInstance(android.content.Context context) {
        mContext = WXApplication.mInstance;
        return Instance.mInstance;
    }
    @Override
    public boolean updateData(String key, String value) {
        return false;
    }

    @Override
    public boolean delete() {
        int effectRow =  WeexDataDao.getInstance(mContext).getDataBase().delete(
                WeexDataDao.TABLE_USER, "", new String[]{});
        return effectRow == 1;
    }

    @Override
    public UserBean queryUser(Context context) {

            // The context argument is not used; the table is read through the class's own context.
            // No ordering is given, so with several rows the first one the database returns wins.
            Cursor cursor = WeexDataDao.getInstance(mContext).getDataBase()
                    .query(WeexDataDao.TABLE_USER, null, "", new String[]{}, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        UserBean bean = new UserBean();
                        // Columns are read by position and depend on the order in WeexDataDao's
                        // CREATE TABLE: id, loginName, scope, token, refreshToken, expireTime,
                        // currentTime.
                        bean.setId(cursor.getInt(0));
                        bean.setLoginName(cursor.getString(1));
                        bean.setScope(cursor.getString(2));
                        bean.setToken(cursor.getString(3));
                        bean.setRefreshtoken(cursor.getString(4));
                        bean.setExpirein(cursor.getString(5));
                        bean.setCurrentTime(cursor.getString(6));
                        return bean;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            return null;

    }

    @Override
    public boolean updateRefreshToken(String loginName, LoginBean commonBean) {

        boolean state = false;
        boolean isAdd = false;

        UserBean user = queryUser(mContext);
        /** 为空 添加 */
        if (user == null) {
            isAdd = true;
            user = new UserBean();
        }

        // An empty loginName keeps the stored name. A new row has no stored name, so the check
        // below returns false and nothing is written.
        if (!TextUtils.isEmpty(loginName )) {
            user.setLoginName(loginName );
        }

        if (user == null || TextUtils.isEmpty(user.getLoginName())) {
            return false;
        }

        // All four token fields are taken from commonBean without checks, so a null bean throws a
        // NullPointerException here.
        user.setRefreshtoken(commonBean.getRefreshtoken());
        user.setScope(commonBean.getScope());
        user.setExpirein(commonBean.getExpirein());
        user.setToken(commonBean.getToken());

        long time = System.currentTimeMillis();
        // currentTime is stored as a string of milliseconds since the epoch, taken when the tokens
        // are saved.
        user.setCurrentTime(String.valueOf(time));

        ContentValues values = new ContentValues();
        // Every column is NOT NULL, so an empty or null value is stored as an empty string.
        values.put("loginName", TextUtils.isEmpty(user.getLoginName()) ? "" : user.getLoginName());
        values.put("scope", TextUtils.isEmpty(user.getScope()) ? "" : user.getScope());
        values.put("token", TextUtils.isEmpty(user.getToken()) ? "" : user.getToken());
        values.put("refreshToken", TextUtils.isEmpty(user.getRefreshtoken()) ? "" : user.getRefreshtoken());
        values.put("expireTime", TextUtils.isEmpty(user.getExpirein()) ? "" : user.getExpirein());
        values.put("currentTime", TextUtils.isEmpty(user.getCurrentTime()) ? "" : user.getCurrentTime());

        // Insert reports -1 on failure. An update counts as a success when at least one row with
        // the id read earlier changed.
        if (isAdd) {
            long flag =  WeexDataDao.getInstance(mContext).getDataBase().insert(WeexDataDao.TABLE_USER, null, values);
            state = (flag != -1);
        } else {
            String whereClause = "id=?";
            String[] whereArgs = new String[]{String.valueOf(user.getId())};
            int effectRow =  WeexDataDao.getInstance(mContext).getDataBase().update(WeexDataDao.TABLE_USER, values, whereClause, whereArgs);
            state = (effectRow > 0);
        }
        return state;

    }

    @Override
    public void saveRefreshToken(Context mContext, String mUserName, LoginBean tokenInfoResp, String s) {

    }
}
