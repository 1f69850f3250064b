package com.fenvetix.shanghutong.db.inter;

/**
 * 数据库的增、删、改、查操作
 */
public interface IDataManager {
    /**
     * 插入新数据
     * @param cardToken   银行卡token
     * @param dataContent json格式的银行卡信息
     */
    boolean insertData(String cardToken, String dataContent);

    /**
     * 根据id，删除数据
     * @param cardToken 银行卡token
     */
    boolean deleteData(String cardToken);

    /**
     * 根据ID更新数据
     * @param cardToken   银行卡token
     * @param dataContent 银行卡信息
     */
    boolean updateData(String cardToken, String dataContent);

    /**
     * 根据ID查询数据
     * @param cardToken 银行卡token
     */
    String queryData(String cardToken);

    /**
     * 查询所有数据
     */
    String queryAllData();

    /**
     * 增加或更新
     * @param cardToken 银行卡token
     */
    boolean insertOrUpdate(String cardToken, String dataContent);
}
