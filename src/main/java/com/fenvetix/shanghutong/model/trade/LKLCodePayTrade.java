/*
 * Runs the QR trade calls: create order, pay by scanned code, query, refresh and refund. Each
 * method fills a parameter map, adds a sign from SignUtils and posts the map through MHttpUtil to
 * its endpoint. Results reach the caller only through the ILKLTradeListener. A retCode of "000000"
 * has retData parsed into an LKLTradeResult and passed to onSuccess. Any other code goes to onFail
 * with that code, and a transport failure goes to onFail with NetErr. Callers get the single
 * instance from getInstance or LKLCodePayFactory and must pass a non-null listener, because every
 * callback invokes it directly.
 */
package com.fenvetix.shanghutong.model.trade;

import com.alibaba.fastjson.JSON;
import com.fenvetix.shanghutong.listeners.ResultCallBack;
import com.fenvetix.shanghutong.model.ILKLTradeListener;
import com.fenvetix.shanghutong.model.bean.CommonBean;
import com.fenvetix.shanghutong.model.bean.LKLTradeResult;
import com.fenvetix.shanghutong.model.exception.LKLException;
import com.fenvetix.shanghutong.utils.MHttpUtil;
import com.fenvetix.shanghutong.utils.SignUtils;

import java.util.HashMap;

/**
 * 交易信息
 */
public class LKLCodePayTrade implements ILKLCodePayTrade {

	/***************************************************************************
	 *** exception
	 */
	/**
	 * 网络异常
	 */
	public static final int NetErr = 1;
	/**
	 * 数据异常
	 */
	public static final int bErr = 2;
	
	/**
	 * The lazily created single instance. It is written only inside the synchronized getInstance.
	 */
	private static LKLCodePayTrade codePayTrade;
	
	/**
	 * 用于获取实例
	 * @return
	 * @throws LKLException
	 */
	public static synchronized LKLCodePayTrade getInstance() throws LKLException{
		// synchronized keeps two threads from both seeing null and creating two instances. Any
		// Exception thrown during construction is rethrown as an LKLException whose message is
		// INTERFACE_CREATE_FAIL.
		try {
			if(null== codePayTrade){
				codePayTrade = new LKLCodePayTrade();
			}
		} catch (Exception e) {
			throw new LKLException(LKLException.INTERFACE_CREATE_FAIL);
		}	
		return codePayTrade;
	}
	
	/**
	 * 统一下单
	 */
	@Override
	public void QRCreateOrder(final String mNo, final String tNo, final String sName, 
			final String sType, final String amt, final String sNo, final String subject, 
			final String description, final String location, final ILKLTradeListener listener) {
		HashMap<String,String> paramsMap = new HashMap<>();
		paramsMap.put("shopNo", mNo);
		paramsMap.put("termId", tNo);
		paramsMap.put("shopName", sName);
		paramsMap.put("shopType", sType);
		paramsMap.put("amount", amt);
		paramsMap.put("orderId", sNo);
		paramsMap.put("subject", subject);
		paramsMap.put("description", description);
		paramsMap.put("location", location);
		// The sign is computed from shop number, terminal and amount only. Name, type, order id,
		// subject, description and location are sent without being passed to SignUtils.
		paramsMap.put("sign", SignUtils.getSignStr(mNo, tNo, amt));
		MHttpUtil.getInstance().sendPost(paramsMap, TransactionRequestUri.QR_TRANSACTION_CREATE, new ResultCallBack() {
			
			@Override
			public void onSuccess(CommonBean c) {
				// Only the exact code "000000" counts as success. fastjson then maps retData onto
				// LKLTradeResult before the listener sees it.
				if (c.getRetCode().equals("000000")){
					LKLTradeResult result = JSON.parseObject(c.getRetData(), LKLTradeResult.class);
					listener.onSuccess(result);
				} else {
					listener.onFail(c.getRetCode(), c.getRetMsg(), bErr);
				}
			}
			
			@Override
			public void onFail() {
				// A transport failure is reported with an empty code, an empty message and NetErr (1).
				// Server-side rejections use bErr (2).
				listener.onFail("", "", NetErr);
			}
		});

	}
	
	/**
	 * 被扫
	 * @param mNo
	 * @param tNo
	 * @param s
	 * @param amt
	 * @param sNo
	 * @param listener
	 */
	@Override
	public void Consume(final String mNo, final String tNo, final String s,
			final String shopName, final String amt, final String sNo, 
			final ILKLTradeListener listener) {
		HashMap<String,String> paramsMap = new HashMap<>();
		paramsMap.put("shopNo", mNo);
		paramsMap.put("termId", tNo);
		paramsMap.put("authCode", s);
		paramsMap.put("shopName", shopName);
		paramsMap.put("amount", amt);
		paramsMap.put("orderId", sNo);
		// The sign for a scanned payment also includes the authCode s, so changing the code or
		// amount changes the sign input.
		paramsMap.put("sign", SignUtils.getCosStr(mNo, tNo, s, amt));
		
		MHttpUtil.getInstance().sendPost(paramsMap, TransactionRequestUri.QR_TRANSACTION_MICRO_PAY, new ResultCallBack() {
			
			@Override
			public void onSuccess(CommonBean c) {
				if (c.getRetCode().equals("000000")){
					LKLTradeResult result = JSON.parseObject(c.getRetData(), LKLTradeResult.class);
					listener.onSuccess(result);
				} else {
					// The listener gets the raw retCode plus a message chosen by getErrorMsg under
					// CONSUME. PT10FF yields the trade-failure tip; any other code keeps the
					// server's retMsg.
					listener.onFail(c.getRetCode(), LKLException.getErrorMsg(c.getRetCode(), LKLException.TRANS_TYPE.CONSUME, c.getRetMsg()), bErr);
				}
			}
			
			@Override
			public void onFail() {
				listener.onFail("", "", NetErr);
			}
		});


	}
	
	/**
	 *  查询订单
	 */
	@Override
	public void QueryOrder(final String mNo, final String tNo, final String sNo,
			final String lklPayUuid, final ILKLTradeListener listener) {
		HashMap<String,String> paramsMap = new HashMap<>();
		paramsMap.put("shopNo", mNo);
		paramsMap.put("termId", tNo);
		// The merchant serial sNo goes out as tradeNo, and the platform order number as
		// lklOrderNo.
		paramsMap.put("tradeNo", sNo);
		paramsMap.put("lklOrderNo", lklPayUuid);
		// Only shop, terminal and serial are signed, so lklOrderNo is sent without being passed to
		// SignUtils.
		paramsMap.put("sign", SignUtils.getOrderStatus(mNo, tNo, sNo));

		MHttpUtil.getInstance().sendPost(paramsMap, TransactionRequestUri.QR_TRANSACTION_QUERY, new ResultCallBack() {
			
			@Override
			public void onSuccess(CommonBean c) {
				if (c.getRetCode().equals("000000")){
					LKLTradeResult result = JSON.parseObject(c.getRetData(), LKLTradeResult.class);
					listener.onSuccess(result);
				} else {
					listener.onFail(c.getRetCode(), LKLException.getErrorMsg(c.getRetCode(), LKLException.TRANS_TYPE.QUERYORDER, c.getRetMsg()), bErr);
				}
			}
			
			@Override
			public void onFail() {
				listener.onFail("", "", NetErr);
			}
		});

	}
	
	/**
	 * 刷新订单
	 */
	@Override
	public void QRRefreshOrder(final String mNo, final String tNo,
			final String sNo, final ILKLTradeListener listener) {
		HashMap<String,String> paramsMap = new HashMap<>();
		paramsMap.put("shopNo", mNo);
		paramsMap.put("termId", tNo);
		paramsMap.put("tradeNo", sNo);
		// Uses the same sign helper with the same three inputs as QueryOrder.
		paramsMap.put("sign", SignUtils.getOrderStatus(mNo, tNo, sNo));

		MHttpUtil.getInstance().sendPost(paramsMap,TransactionRequestUri.QR_TRANSACTION_REFRESH, new ResultCallBack() {
			
			@Override
			public void onSuccess(CommonBean c) {
				if (c.getRetCode().equals("000000")){
					LKLTradeResult result = JSON.parseObject(c.getRetData(), LKLTradeResult.class);
					listener.onSuccess(result);
				} else {
					// Refresh codes are mapped under QRREFRESHORDER. For example, PT1005 becomes
					// the order-already-used tip.
					listener.onFail(c.getRetCode(), LKLException.getErrorMsg(c.getRetCode(), LKLException.TRANS_TYPE.QRREFRESHORDER, c.getRetMsg()), bErr);
				}
			}
			
			@Override
			public void onFail() {
				listener.onFail("", "", NetErr);
			}
		});

	}

	/**
	 * 退货
	 */
	@Override
	public void Refund(final String mNo, final String tNo,
			final String sNo,final String tradeNo, final String lklOrderNo,
			final String oriDate, final String amt,
			final ILKLTradeListener listener) {
		HashMap<String,String> paramsMap = new HashMap<>();
		paramsMap.put("shopNo", mNo);
		paramsMap.put("termId", tNo);
		// The serial sNo is sent as srefno. The fourth argument, named referSno in the interface,
		// is sent as tradeNo.
		paramsMap.put("srefno", sNo);
		paramsMap.put("tradeNo", tradeNo);
		paramsMap.put("lklOrderNo", lklOrderNo);
		paramsMap.put("oriDate", oriDate);
		paramsMap.put("amount", amt);
		// The refund sign covers shop, terminal, serial, original date and amount. tradeNo and
		// lklOrderNo are sent without being passed to SignUtils.
		paramsMap.put("sign", SignUtils.getTradeStr(mNo, tNo, sNo, oriDate, amt));

		MHttpUtil.getInstance().sendPost(paramsMap, TransactionRequestUri.QR_TRANSACTION_REFUND, new ResultCallBack() {
			
			@Override
			public void onSuccess(CommonBean c) {
				if(c.getRetCode().equals("000000")){
					LKLTradeResult result = JSON.parseObject(c.getRetData(), LKLTradeResult.class);
					listener.onSuccess(result);
				} else {
					String s = c.getRetCode();
					listener.onFail(s, c.getRetMsg(), 0);
				}
			}
			
			@Override
			public void onFail() {
				listener.onFail("", "", NetErr);
			}
		});

	}
}
