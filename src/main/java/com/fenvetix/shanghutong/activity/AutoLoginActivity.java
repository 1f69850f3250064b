/*
 * Decides whether a saved user can be signed in again silently or must log in, then opens
 * WeexHomeActivity with that choice. checkRefreshTimeout reads the stored user, and isExpire tests
 * whether the saved token lifetime has run out since the saved time. If the token is still live,
 * it asks IOther to refresh it and stores the new token. Each outcome goes through gotoActivity,
 * which builds the intent and hands it to the subclass's jumpActivity to start it.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.common.ILKLServiceFactory;
import com.fenvetix.shanghutong.db.dao.IUserDao;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.listeners.ResultCallBack;
import com.fenvetix.shanghutong.model.IOther;
import com.fenvetix.shanghutong.model.bean.CommonBean;
import com.fenvetix.shanghutong.model.bean.LoginBean;
import com.fenvetix.shanghutong.model.bean.UserBean;
import com.fenvetix.shanghutong.utils.StringUtils;

import java.math.BigDecimal;

public abstract class AutoLoginActivity extends BaseActivity {
	/**
	 * Set in onCreate, so checkRefreshTimeout must not run before onCreate.
	 */
	private IOther iOther;

	@Override protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		iOther = ILKLServiceFactory.newInstance().getIOther();
	}

    protected void checkRefreshTimeout() {
		final IUserDao userDao = UserImpl
				.getInstance( ClientApplication.getInstance() );
		final UserBean userBean = userDao.queryUser(
                ClientApplication.getInstance() );

		// Any missing field means no silent login is possible, so the user is sent to log in.
		if( userBean != null && !TextUtils.isEmpty( userBean.getLoginName() ) && !TextUtils.isEmpty(
				userBean.getRefreshtoken() ) && !TextUtils.isEmpty( userBean.getCurrentTime() )
				&& !TextUtils.isEmpty( userBean.getExpirein() ) ){
			if( !isExpire( userBean.getExpirein(), userBean.getCurrentTime() ) ){
				// 如果没过期
				iOther.refreshToken( userBean.getRefreshtoken(), new ResultCallBack() {

					@Override public void onSuccess( CommonBean commonBean ){
						// "000000" is the only return code treated as success; any other code
						// sends the user to log in.
						if( "000000".equals( commonBean.getRetCode() ) ){
							LoginBean loginBean = JSON.parseObject( commonBean.getRetData(),
									LoginBean.class );

							// If the refreshed token cannot be saved, the user must log in again.
							if( !userDao.updateRefreshToken( userBean.getLoginName(), loginBean ) ){
                            gotoActivity( true );
							}else{
							    IUserDao userDao = UserImpl.getInstance( ClientApplication.getInstance() );
								userDao.queryUser(
                                    ClientApplication.getInstance() );
                                gotoActivity( false );
							}
						}else{
							gotoActivity( true );
						}
					}

					@Override public void onFail(){
						gotoActivity( true );
					}
				} );
			}else{
                gotoActivity( true );
			}
		}else{
            gotoActivity( true );
		}
	}


	/**
	 * Returns true when the token has expired or either value cannot be read.
	 */
	private boolean isExpire( String expire, String currentTime ){

        BigDecimal bigExpire = new BigDecimal( expire );
        // toPlainString turns a value like "7.2E3" into "7200" so it can be parsed as a plain
        // number.
        expire = bigExpire.toPlainString();

		if( StringUtils.isEmpty( expire ) ||StringUtils.isEmpty( currentTime ) ){
			return true;
		}
		long nowTime = System.currentTimeMillis();
		try{
			long currentTimes = Long.parseLong( currentTime );
			Double dexpires = Double.parseDouble( expire );
            Long expires = new Double(dexpires).longValue();
            // expire is in seconds and currentTime in milliseconds: with expire 7200 and 8,000,000
            // ms elapsed, 7,200,000 < 8,000,000 means expired.
            return expires*1000 < nowTime - currentTimes;
		}catch( NumberFormatException e ){
			return true;
		}
	}


	private Intent gotoActivity( boolean result ){
		final Intent intent = new Intent();
        // Clears the existing task so back cannot return to this screen.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass( this, WeexHomeActivity.class );
        // true tells the home screen to show login; false means the refresh succeeded.
        intent.putExtra( "APP_GOTO_LOGIN", result);
		jumpActivity(intent);
		return intent;
	}

	protected abstract void jumpActivity( Intent intent );

}
