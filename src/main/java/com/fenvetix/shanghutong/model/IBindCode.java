/*
 * Contract for binding a receipt code to a shop, given either a filled ReceiptCodeBean or separate
 * field values, with results arriving through ResultCallBack.
 */
package com.fenvetix.shanghutong.model;

import com.fenvetix.shanghutong.listeners.ResultCallBack;
import com.fenvetix.shanghutong.model.bean.ReceiptCodeBean;

public interface IBindCode {

    void bindCode(final ReceiptCodeBean wxBean, ResultCallBack handler);

    void bindCode(final String shopNo, final String accountNo, final String termName, final String promoCode,
                  final ResultCallBack handler);
}
