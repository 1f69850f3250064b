/*
 * Holds four strings for a collection and can travel in an Intent or Bundle as a Parcelable.
 * writeToParcel writes shopNo, termId, shopName and amount in that order, and the Parcel
 * constructor reads them back in the same order.
 */
package com.fenvetix.shanghutong.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shop, terminal and amount of a collection (amount as 12-digit fen string once set by the trade pages).
 */
public class PayCodeBean implements Parcelable {

    private String shopNo;
    private String termId;
    private String shopName;
    private String amount;

    public PayCodeBean() {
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

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    protected PayCodeBean(Parcel in) {
        // Reads must keep the exact order of writeToParcel; since all four fields are strings,
        // swapping two lines would silently put values into the wrong fields.
        shopNo = in.readString();
        termId = in.readString();
        shopName = in.readString();
        amount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopNo);
        dest.writeString(termId);
        dest.writeString(shopName);
        dest.writeString(amount);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object; newArray returns
     * an array of the requested size whose slots are null.
     */
    public static final Creator<PayCodeBean> CREATOR = new Creator<PayCodeBean>() {
        @Override
        public PayCodeBean createFromParcel(Parcel in) {
            return new PayCodeBean(in);
        }

        @Override
        public PayCodeBean[] newArray(int size) {
            return new PayCodeBean[size];
        }
    };
}
