/*
 * Contract for the stored user row: reading it as a UserBean, writing login tokens from a
 * LoginBean, saving a refresh token, updating a value and deleting the row.
 */
package com.fenvetix.shanghutong.db.dao;

import android.content.Context;

import com.fenvetix.shanghutong.model.bean.LoginBean;
import com.fenvetix.shanghutong.model.bean.UserBean;

public interface IUserDao {

    UserBean queryUser(Context context);

    boolean updateRefreshToken(String mUserName, LoginBean tokenInfoToLogic);

    void saveRefreshToken(Context mContext, String mUserName, LoginBean tokenInfoResp, String s);

    boolean updateData(String key, String value);

    boolean delete();
}
