/*
 * Extends the base receipt entry with account, terminal, merchant, promotion, binding, bar code,
 * organisation, url, ext and login fields. A parcel written by it holds the six base values
 * followed by ten strings of its own. A round trip needs this class's own CREATOR to restore both
 * groups. The inherited getCREATOR returns the base creator, which rebuilds only a BaseReceiptBean
 * from the first six values.
 */
package com.fenvetix.shanghutong.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收款码Bean
 */
public class ReceiptCodeBean extends BaseReceiptBean {
	/**
	 * Declared first here, but written and read last in the parcel, after ext.
	 */
	private String loginName;
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}


	/**
	 * Lists only the nine fields from accountNo to ext, leaving out loginName and the inherited
	 * base fields. An empty instance prints ReceiptCodeBean{accountNo='null', termName='null', and
	 * so on, up to ext='null'}.
	 */
	@Override
	public String toString() {
		return "ReceiptCodeBean{" +
				"accountNo='" + accountNo + '\'' +
				", termName='" + termName + '\'' +
				", merchantName='" + merchantName + '\'' +
				", promoCode='" + promoCode + '\'' +
				", bindType='" + bindType + '\'' +
				", barCodeUrl='" + barCodeUrl + '\'' +
				", compOrgCode='" + compOrgCode + '\'' +
				", url='" + url + '\'' +
				", ext='" + ext + '\'' +
				'}';
	}

	private String accountNo;// 账号
	private String termName;// 终端名称
	private String merchantName;// 商户名称
	private String promoCode;// 推广码
	private String bindType;// 绑卡状态
	private String barCodeUrl;// 二维码URL

	private String compOrgCode;// 机构号
	private String url;
	private String ext;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public String getBarCodeUrl() {
		return barCodeUrl;
	}

	public void setBarCodeUrl(String barCodeUrl) {
		this.barCodeUrl = barCodeUrl;
	}

	public String getCompOrgCode() {
		return compOrgCode;
	}

	public void setCompOrgCode(String compOrgCode) {
		this.compOrgCode = compOrgCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * Zero because neither this class nor its base parcels a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first; the Parcel constructor calls super(in) before reading these ten,
		// so both sides stay aligned.
		super.writeToParcel(dest, flags);
		dest.writeString(this.accountNo);
		dest.writeString(this.termName);
		dest.writeString(this.merchantName);
		dest.writeString(this.promoCode);
		dest.writeString(this.bindType);
		dest.writeString(this.barCodeUrl);
		dest.writeString(this.compOrgCode);
		dest.writeString(this.url);
		dest.writeString(this.ext);
		dest.writeString(this.loginName);
	}

	/**
	 * Leaves the ten added fields null and keeps the base defaults, including position at -1.
	 */
	public ReceiptCodeBean() {
	}

	/**
	 * Private, so only CREATOR calls it, and a further subclass could not chain to it with
	 * super(in).
	 */
	private ReceiptCodeBean(Parcel in) {
		super(in);
		this.accountNo = in.readString();
		this.termName = in.readString();
		this.merchantName = in.readString();
		this.promoCode = in.readString();
		this.bindType = in.readString();
		this.barCodeUrl = in.readString();
		this.compOrgCode = in.readString();
		this.url = in.readString();
		this.ext = in.readString();
		this.loginName = in.readString();
	}

	/**
	 * This static field hides the CREATOR inherited from BaseReceiptBean. Readers must go through
	 * this one to get back a ReceiptCodeBean with its ten added fields.
	 */
	public static final Parcelable.Creator<ReceiptCodeBean> CREATOR = new Parcelable.Creator<ReceiptCodeBean>() {
		@Override
		public ReceiptCodeBean createFromParcel(Parcel source) {
			return new ReceiptCodeBean(source);
		}

		@Override
		public ReceiptCodeBean[] newArray(int size) {
			return new ReceiptCodeBean[size];
		}
	};
}
