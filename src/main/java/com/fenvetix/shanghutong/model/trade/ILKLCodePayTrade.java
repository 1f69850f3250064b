package com.fenvetix.shanghutong.model.trade;

import com.fenvetix.shanghutong.model.ILKLTradeListener;

/**
 * QR模式，交易功能抽象接口
 */
public interface ILKLCodePayTrade {
	/**
	 * 统一下单【用户扫付钱码支付】
	 * @param mNo 商户号
	 * @param tNo 终端号
	 * @param sName 商户名称
	 * @param sType 商户类型
	 * @param amt 金额
	 * @param sNo 商户流水
	 * @param subject 商品名称，商品概要
	 * @param description 商品描述
	 * @param location 经纬度
	 * @param listener 回调接口
	 */
	public void QRCreateOrder(final String mNo, final String tNo, final String sName, 
			final String sType,final String amt, final String sNo, final String subject, 
			final String description, final String location, final ILKLTradeListener listener);
	/**
	 * 消费【被扫付款】
	 * @param mNo
	 * @param tNo
	 * @param s
	 * @param shopName
	 * @param amt
	 * @param sNo
	 * @param listener
	 */
	public void Consume(final String mNo, final String tNo, final String s,
			final String shopName, final String amt, final String sNo,
			final ILKLTradeListener listener);
	/**
	 * 查询订单
	 * @param mNo
	 * @param tNo
	 * @param sNo
	 * @param lklPayUuid
	 * @param listener
	 */
	public abstract void QueryOrder(final String mNo, final String tNo, final String sNo, 
			final String lklPayUuid, final ILKLTradeListener listener);
	
	/**
	 * 刷新订单
	 * @param mNo
	 * @param tNo
	 * @param sNo
	 * @param listener
	 */
	public void QRRefreshOrder(final String mNo, final String tNo, 
			final String sNo, final ILKLTradeListener listener);
	/**
	 * 退货
	 * @param mNo
	 * @param tNo
	 * @param sNo
	 * @param referSno
	 * @param lklPayUuid
	 * @param oriDate
	 * @param amt
	 * @param listener
	 */
	public void Refund(final String mNo, final String tNo, 
			final String sNo, final String referSno,
			final String lklPayUuid, final String oriDate,
			final String amt, final ILKLTradeListener listener);
	
}
