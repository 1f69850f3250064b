/*
 * Represents one trade message: trade details, display names, notification attributes (action,
 * alert, badge, sound, voiceAlert), references to an original trade, and push and expiry times,
 * all as strings. Every field is public and also has accessors, so callers may use either form on
 * the same storage. The class is Parcelable. writeToParcel and the protected Parcel constructor
 * must visit the same thirty-one fields in one shared sequence, and that sequence differs from the
 * order in which the fields are declared.
 */
package com.fenvetix.shanghutong.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {
	public String id;// 消息ID
	public String tradeDesc;// 交易描述
	public String tradeTime;// 交易时间
	/**
	 * A string flag, not a boolean, so read state is compared as text. Nothing in this class
	 * changes it except setReaded or a direct write to the field.
	 */
	public String readed;// 已读未读标识
	public String tradeStatus;// 交易状态
	public String tradeAmount;// 交易金额
	public String tradeNo;// 交易流水号
	/**
	 * Has a getter but no setter in this class. It is filled only by the Parcel constructor or by
	 * writing the public field directly.
	 */
	public String billNo;// 账单流水号

	public String payType;// 付款账户类型
	public String receType;// 收款账户类型
	public String tradeType;// 交易类型
	public String merchantName;// 商户名称
	public String tradefee;// 手续费
	public String loginName;// 商户手机号

	public String tradeTypeName;
	public String icon;
	public String payTypeName;
	public String tradeStatusMsg;

	public String action;
	public String alert;
	public String badge;
	public String sound;
	
	public String pushTime;
	public String expireTime;
	public String orderId;
	
	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Java allows this accessor to use voiceAlert even though the field is declared further down.
	 */
	public String getVoiceAlert() {
		return voiceAlert;
	}

	public void setVoiceAlert(String voiceAlert) {
		this.voiceAlert = voiceAlert;
	}

	/**
	 * Declared apart from the other fields, and written to the parcel right after billNo.
	 */
	public String voiceAlert;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTradeDesc() {
		return tradeDesc;
	}

	public void setTradeDesc(String tradeDesc) {
		this.tradeDesc = tradeDesc;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getTradeTypeName() {
		return tradeTypeName;
	}

	public void setTradeTypeName(String tradeTypeName) {
		this.tradeTypeName = tradeTypeName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getTradeStatusMsg() {
		return tradeStatusMsg;
	}

	public void setTradeStatusMsg(String tradeStatusMsg) {
		this.tradeStatusMsg = tradeStatusMsg;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getReceType() {
		return receType;
	}

	public void setReceType(String receType) {
		this.receType = receType;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getTradefee() {
		return tradefee;
	}

	public void setTradefee(String tradefee) {
		this.tradefee = tradefee;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * Declared after the accessors above, but parcelled as one block right after sound and before
	 * billNo.
	 */
	public String sRefNo;// 系统参考号
	public String logNo;// 原交易终端流水号
	public String batNo;// 原交易批次号
	public String shopNo;// 商户编号
	public String termId;// 终端号

	public String getSRefNo() {
		return sRefNo;
	}

	public void setSRefNo(String sRefNo) {
		this.sRefNo = sRefNo;
	}

	public String getLogNo() {
		return logNo;
	}

	public void setLogNo(String logNo) {
		this.logNo = logNo;
	}

	public String getBatNo() {
		return batNo;
	}

	public void setBatNo(String batNo) {
		this.batNo = batNo;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public String getBillNo() {
		return billNo;
	}

	/**
	 * Leaves every field null. Callers fill them through setters or by assigning the public
	 * fields.
	 */
	public Message() {
	}

	/**
	 * Android resolves this public static field when unparcelling a Message. createFromParcel
	 * passes the whole parcel to the protected constructor, which consumes all thirty-one strings.
	 */
	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {

		@Override
		public Message createFromParcel(Parcel source) {

			return new Message(source);

		}

		@Override
		public Message[] newArray(int size) {

			return new Message[size];
		}
	};

	/**
	 * Zero because every field is a String, so there are no file descriptors.
	 */
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {


		// Parcel order is not declaration order: billNo is declared after tradeNo but written
		// just before voiceAlert, and pushTime, expireTime and orderId come last. The constructor below must read in exactly this
		// sequence; adding a write anywhere means adding the matching read at the same spot, or
		// every later field receives its neighbour's value.
		dest.writeString(id);
		dest.writeString(tradeDesc);
		dest.writeString(tradeTime);
		dest.writeString(readed);
		dest.writeString(tradeStatus);
		dest.writeString(tradeAmount);
		dest.writeString(tradeNo);
		dest.writeString(payType);
		dest.writeString(receType);
		dest.writeString(tradeType);
		dest.writeString(merchantName);
		dest.writeString(tradefee);
		dest.writeString(loginName);
		dest.writeString(tradeTypeName);
		dest.writeString(icon);
		dest.writeString(payTypeName);
		dest.writeString(tradeStatusMsg);
		dest.writeString(action);
		dest.writeString(alert);
		dest.writeString(badge);
		dest.writeString(sound);

		dest.writeString(sRefNo);
		dest.writeString(logNo);
		dest.writeString(batNo);
		dest.writeString(shopNo);
		dest.writeString(termId);
		dest.writeString(this.billNo);
        dest.writeString(this.voiceAlert);
        dest.writeString(this.pushTime);
        dest.writeString(this.expireTime);
        dest.writeString(this.orderId);
	}

	/**
	 * Protected, so a subclass can call super(in) and then read its own additions. Each readString
	 * pairs with the writeString at the same position: the 27th read takes billNo, the 28th
	 * voiceAlert and the 31st orderId. Dropping one read would put each following value into the
	 * previous field, and the last field would read past the written data.
	 */
	protected Message(Parcel in) {

		this.id = in.readString();
		this.tradeDesc = in.readString();
		this.tradeTime = in.readString();
		this.readed = in.readString();
		this.tradeStatus = in.readString();
		this.tradeAmount = in.readString();
		this.tradeNo = in.readString();
		this.payType = in.readString();
		this.receType = in.readString();
		this.tradeType = in.readString();
		this.merchantName = in.readString();
		this.tradefee = in.readString();
		this.loginName = in.readString();
		this.tradeTypeName = in.readString();
		this.icon = in.readString();
		this.payTypeName = in.readString();
		this.tradeStatusMsg = in.readString();
		this.action = in.readString();
		this.alert = in.readString();
		this.badge = in.readString();
		this.sound = in.readString();

		this.sRefNo = in.readString();
		this.logNo = in.readString();
		this.batNo = in.readString();
		this.shopNo = in.readString();
		this.termId = in.readString();
		this.billNo = in.readString();
        this.voiceAlert = in.readString();
        this.pushTime = in.readString();
        this.expireTime = in.readString();
        this.orderId = in.readString();
	}
}
