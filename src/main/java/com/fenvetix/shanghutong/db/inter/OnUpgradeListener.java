/*
 * Callback given a SQLCipher database plus its old and current version numbers.
 */
package com.fenvetix.shanghutong.db.inter;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 更新
 */
public interface OnUpgradeListener {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int currVersion);
}
