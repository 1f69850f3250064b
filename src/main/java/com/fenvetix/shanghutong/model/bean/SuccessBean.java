/*
 * Holds seven strings for a finished collection and is Parcelable. writeToParcel writes orderNo,
 * orderId, amount, channel, date, time and remark in that order, and the Parcel constructor reads
 * them back the same way. Every field except remark has a setter. remark is only assigned by the
 * Parcel constructor, so an object made with the empty constructor reports a null remark.
 */
package com.fenvetix.shanghutong.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A finished collection shown on the success page; also arrives as a pushed event carrying orderId.
 */
public class SuccessBean implements Parcelable {

    private String orderNo;
    private String orderId;
    private String amount;
    private String channel;
    private String date;
    private String time;
    private String remark;

    public SuccessBean() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    protected SuccessBean(Parcel in) {
        // The order must match writeToParcel field for field; with seven strings, a swap goes
        // unnoticed and misplaces values.
        orderNo = in.readString();
        orderId = in.readString();
        amount = in.readString();
        channel = in.readString();
        date = in.readString();
        time = in.readString();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeString(channel);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android reads this static CREATOR to unparcel; newArray gives a null-filled array of the
     * requested size.
     */
    public static final Creator<SuccessBean> CREATOR = new Creator<SuccessBean>() {
        @Override
        public SuccessBean createFromParcel(Parcel in) {
            return new SuccessBean(in);
        }

        @Override
        public SuccessBean[] newArray(int size) {
            return new SuccessBean[size];
        }
    };
}
