/*
 * Contract for saving message strings and listing them, either all of them or those matching a
 * given text.
 */
package com.fenvetix.shanghutong.db.dao;

import java.util.List;

public interface IMessageDao {

    boolean insertData(String value);

    List queryAllData();

    List queryShopNoData(String no);
}
