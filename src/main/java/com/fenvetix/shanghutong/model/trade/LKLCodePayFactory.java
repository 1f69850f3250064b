/*
 * Returns the shared LKLCodePayTrade as an ILKLCodePayTrade, passing on its LKLException.
 */
package com.fenvetix.shanghutong.model.trade;

import com.fenvetix.shanghutong.model.exception.LKLException;

/**
 * 接口创造
 */
public class LKLCodePayFactory {
	/**
	 * 接口创造方法
	 */
	public static ILKLCodePayTrade GetCodePayTradeInstance() throws LKLException {
		return LKLCodePayTrade.getInstance();
	}
}
