/*
 * Base for DAOs. The constructor subscribes the DAO to schema upgrades and opens the shared
 * writable database into mDB, so subclasses can use mDB right after super returns.
 */
package com.fenvetix.shanghutong.db.dao;

import android.content.Context;

import com.fenvetix.shanghutong.db.DBHelper;
import com.fenvetix.shanghutong.db.inter.OnUpgradeListener;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class BaseDao implements OnUpgradeListener {

    protected  SQLiteDatabase mDB;

    public BaseDao(Context context) {
        DBHelper.getInstance(context).registerUpgradeListener(this);
        mDB = DBHelper.getInstance(context).getDatabase();
    }
}
