/*
 * Shows the details of one trade notice. onCreate binds the views first, then resolves the Message
 * from the intent and sets the toolbar title. initData then copies the message's fields into the
 * bound views. The message field is set once in onCreate and read by both later methods.
 */
package com.fenvetix.shanghutong.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.model.bean.Message;
import com.fenvetix.shanghutong.utils.AmountUtils;
import com.fenvetix.shanghutong.utils.DateUtil;
import com.fenvetix.shanghutong.utils.StringUtil;
import com.fenvetix.shanghutong.utils.StringUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows one Message passed under the "message" extra, or as JSON under "param". Every field is filled in initData; a missing
 * message leaves the layout's own texts.
 */
public class NoticeDetailActivity extends BaseActivity {

    /**
     * Amount format string, injected by the generated binding class from resources. initData fills
     * it with the formatted trade amount through StringUtil.formatString.
     */
    @BindString(R.string.fund_pack_money) String mFundPackMoney;

    @BindView(R.id.ivReBacIcon) ImageView ivReBacIcon;
    @BindView(R.id.tvReBacType) TextView tvReBacType;
    @BindView(R.id.tvReBacSum) TextView tvReBacSum;
    @BindView(R.id.tvReBacSta) TextView tvReBacSta;
    @BindView(R.id.tvReBacWay) TextView tvReBacWay;
    @BindView(R.id.tvReBacSto) TextView tvReBacSto;
    @BindView(R.id.tvReBacSta2) TextView tvReBacSta2;
    @BindView(R.id.tvReBacTm) TextView tvReBacTm;
    @BindView(R.id.tvReBacOrd) TextView tvReBacOrd;
    @BindView(R.id.tvReBacOrdName) TextView tvReBacOrdName;
    @BindView(R.id.tvReBacRk) TextView tvReBacRk;

    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountbook_detail);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        // Every setText in initData depends on these fields being non-null.
        ButterKnife.bind(this);
        // The parcelable extra takes priority. The JSON "param" extra is parsed only when no
        // parcelable is present.
        message = getIntent().getParcelableExtra("message");
        // Opened by its launcher key, the page hands a stored notice as JSON in "param".
        if (message == null && getIntent().hasExtra("param")) {
            message = JSON.parseObject(getIntent().getStringExtra("param"), Message.class);
        }
        getToolbar().setTitle(R.string.message_center_notice_detail);
        updateMsgStatus();
        initData();
    }


    private void initData() {
        if (message == null) return;
        if (StringUtils.isNotEmpty(message.getIcon())) {
            // The icon is loaded only for a non-empty URL, so otherwise the layout's own image
            // stays. fit() scales the picture to the ImageView's measured size.
            Picasso.with(this).load(message.getIcon()).fit().noFade().into(ivReBacIcon);
        }
        tvReBacType.setText(message.getTradeTypeName());
        // The amount is formatted without thousands separators before it is inserted into the
        // mFundPackMoney pattern.
        String tradeAmount = AmountUtils.formatAmountNotComma(message.getTradeAmount());
        tvReBacSum.setText(StringUtil.formatString(mFundPackMoney, tradeAmount));
        tvReBacWay.setText(message.getPayTypeName());
        tvReBacSto.setText(message.getMerchantName());
        // The same status text is written to two views, so both change together.
        tvReBacSta.setText(StringUtil.getMsgTradeStatus(message.getTradeStatus()));
        tvReBacSta2.setText(StringUtil.getMsgTradeStatus(message.getTradeStatus()));
        // The trade time arrives as a compact 14-digit stamp and is rewritten into the dashed date
        // and colon-separated time form.
        tvReBacTm.setText(DateUtil.format(message.getTradeTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
        // Trade type "3" shows the sRefNo value and its own label. Every other type, including
        // null, shows the trade number with the order-number label.
        if (StringUtil.isSame(message.getTradeType(), "3")) {
            tvReBacOrd.setText(message.getSRefNo());
            tvReBacOrdName.setText(getResources().getString(R.string.account_book_trade_order_s_ref_no));
        } else {
            tvReBacOrd.setText(message.getTradeNo());
            tvReBacOrdName.setText(getResources().getString(R.string.notice_trade_order_no));
        }
        tvReBacRk.setText(message.getTradeDesc());
    }

    private void updateMsgStatus() {
        if (message != null && !StringUtil.isSame(message.getReaded(), "1")) {
        }
    }
}
