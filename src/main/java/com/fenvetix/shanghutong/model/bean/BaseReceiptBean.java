/*
 * Holds the identifiers and display data for one receipt code entry, and flattens them into an
 * Android Parcel so an instance can be handed between components. writeToParcel and the
 * package-private Parcel constructor visit the six fields in the same order, and subclasses add to
 * both ends of that sequence after the base values.
 */
package com.fenvetix.shanghutong.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseReceiptBean implements Parcelable {
	private String shopNo;// 商户编号
	private String termNo;// 终端号
	private String qrCode;// 二维码图片地址
	private String qrCodeName;// 二维码名称
	/**
	 * Stays -1 until setPosition is called. It is parcelled as a plain int, so any value, -1
	 * included, comes back unchanged after a round trip.
	 */
	private int position = -1;// 所处adapter的位置
	private String qCodeId;

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getTermNo() {
		return termNo;
	}

	public void setTermNo(String termNo) {
		this.termNo = termNo;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getQrCodeName() {
		return qrCodeName;
	}

	public void setQrCodeName(String qrCodeName) {
		this.qrCodeName = qrCodeName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getqCodeId() {
		return qCodeId;
	}

	public void setqCodeId(String qCodeId) {
		this.qCodeId = qCodeId;
	}

	/**
	 * Returns the base creator. It always builds a plain BaseReceiptBean and reads only the six
	 * base values, even if the parcel was written by a subclass.
	 */
	public static Creator<BaseReceiptBean> getCREATOR() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.shopNo);
		dest.writeString(this.termNo);
		dest.writeString(this.qrCode);
		dest.writeString(this.qrCodeName);
		dest.writeInt(this.position);
		dest.writeString(this.qCodeId);
	}

	public BaseReceiptBean() {
	}

	/**
	 * Package-private so that a subclass in this package can call super(in) and consume the six
	 * base values before reading its own. The reads follow writeToParcel one for one.
	 */
	BaseReceiptBean(Parcel in) {
		this.shopNo = in.readString();
		this.termNo = in.readString();
		this.qrCode = in.readString();
		this.qrCodeName = in.readString();
		this.position = in.readInt();
		this.qCodeId = in.readString();
	}

	public static final Parcelable.Creator<BaseReceiptBean> CREATOR = new Parcelable.Creator<BaseReceiptBean>() {
		@Override
		public BaseReceiptBean createFromParcel(Parcel source) {
			return new BaseReceiptBean(source);
		}

		@Override
		public BaseReceiptBean[] newArray(int size) {
			return new BaseReceiptBean[size];
		}
	};
}
