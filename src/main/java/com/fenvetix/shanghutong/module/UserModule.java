/*
 * Gives Weex pages access to the locally stored user record and notice messages through UserImpl
 * and MessageImpl. saveLogin writes a token set for a login name, and the getters read the current
 * user back as JSON or as single fields. clear removes the user and then every entry of the
 * DataManagerImpl store. The read methods return empty strings, or null for lists, when nothing is
 * stored.
 */
package com.fenvetix.shanghutong.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.db.dao.IUserDao;
import com.fenvetix.shanghutong.db.impl.DataManagerImpl;
import com.fenvetix.shanghutong.db.impl.MessageImpl;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.model.bean.LoginBean;
import com.fenvetix.shanghutong.model.bean.UserBean;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;

public class UserModule extends WXModule {


    /**
     * Empty or null arguments are stored as empty strings so the saved LoginBean holds no null
     * fields, while loginName is passed through as given. callBack must be non-null, and it
     * receives the boolean from updateRefreshToken.
     */
    @JSMethod
    public void saveLogin(String loginName, String scope, String token, String expiresIn, String refreshToken, JSCallback callBack) {

        LoginBean bean = new LoginBean();
        bean.setScope(TextUtils.isEmpty(scope) ? "" : scope);
        bean.setToken(TextUtils.isEmpty(token) ? "" : token);
        bean.setExpirein(TextUtils.isEmpty(expiresIn) ? "" : expiresIn);
        bean.setRefreshtoken(TextUtils.isEmpty(refreshToken) ? "" : refreshToken);
        IUserDao iUserDao = UserImpl.getInstance(ClientApplication.getInstance());
        boolean isSuccess = iUserDao.updateRefreshToken(loginName, bean);

        UserBean userBean = iUserDao.queryUser(ClientApplication.getInstance());
        LogUtils.d(isSuccess ? "===================success==" : "=================fail");
        callBack.invoke(isSuccess);
    }

    @JSMethod(uiThread = false)
    public String getUserBean() {
        IUserDao iUserDao = UserImpl.getInstance(ClientApplication.getInstance());
        UserBean queryUser = iUserDao.queryUser(ClientApplication.getInstance());
        if (queryUser != null) {
            return JSON.toJSONString(queryUser);
        } else {
            return "";
        }
    }

    @JSMethod(uiThread = false)
    public String getLogName() {
        IUserDao iUserDao = UserImpl.getInstance(ClientApplication.getInstance());
        UserBean queryUser = iUserDao.queryUser(ClientApplication.getInstance());
        if (queryUser != null) {
            return queryUser.getLoginName();
        } else {
            return "";
        }
    }

    @JSMethod(uiThread = false)
    public String getToken() {
        IUserDao iUserDao = UserImpl.getInstance(ClientApplication.getInstance());
        UserBean queryUser = iUserDao.queryUser(ClientApplication.getInstance());
        if (queryUser != null) {
            return queryUser.getToken();
        } else {
            return "";
        }
    }

    /**
     * An empty list is turned into null, so the page sees null rather than an empty array when
     * there are no messages.
     */
    @JSMethod(uiThread = false)
    public List getNoticeMessageList() {
        List listData = MessageImpl.getInstance(ClientApplication.getInstance()).queryAllData();
        return (listData!=null&&listData.size()>0)?listData:null;
    }

    @JSMethod(uiThread = false)
    public List getNoticeMessageByShopNo(String shopNo) {
        List listData = MessageImpl.getInstance(ClientApplication.getInstance()).queryShopNoData(shopNo);
        return (listData!=null&&listData.size()>0)?listData:null;
    }

    /**
     * Deletes the user record first, then clears all DataManagerImpl entries, which also removes
     * the push value that upload headers read.
     */
    @JSMethod(uiThread = false)
    public void clear() {
        IUserDao iUserDao = UserImpl.getInstance(ClientApplication.getInstance());
        iUserDao.delete();
        DataManagerImpl.getInstance(mWXSDKInstance.getContext()).clearAllData();
    }
}
