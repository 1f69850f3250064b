/*
 * Carries the result of one trade as nineteen string fields: codes, order and trade numbers,
 * amounts, times and the needQuery marker. It moves between Android components through Parcel.
 * writeToParcel and the private Parcel constructor both walk the fields in declaration order, so a
 * new field needs a write and a read at the same position in both. toString prints every field for
 * logging. Nothing here parses or checks a value: amounts, times and expiresIn stay exactly the
 * text they were set to, and unset fields stay null.
 */
package com.fenvetix.shanghutong.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LKLTradeResult implements Parcelable {
    private String code;
    private String codeImage;
    /**
     * Kept as text. A caller that needs a number must parse it itself, and a null here stays null
     * through a parcel round trip.
     */
    private String expiresIn;
    private String tradeNo;
    private String tradeTime;
    private String orderId;
    /**
     * amount and payAmt are separate strings. This class neither converts nor compares them, so
     * any arithmetic or rounding is left to the code that reads them.
     */
    private String amount;
    private String payAmt;
    private String payMode;
    private String payTime;
    private String payNo;
    private String batchNo;
    private String seqNo;
    private String srefno;
    private String weOrderNo;
    private String lklOrderNo;
    private String retAmt;
    private String retTime;
    /**
     * Held as a string rather than a boolean, so callers must compare its text. Null means it was
     * never set or the parcel carried null.
     */
    private String needQuery;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeImage() {
        return codeImage;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayNo() {
        return payNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getSrefno() {
        return srefno;
    }

    public String getWeOrderNo() {
        return weOrderNo;
    }

    public String getLklOrderNo() {
        return lklOrderNo;
    }

    public String getRetAmt() {
        return retAmt;
    }

    public String getRetTime() {
        return retTime;
    }

    public String getNeedQuery() {
        return needQuery;
    }

    public void setCodeImage(String codeImage) {
        this.codeImage = codeImage;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setSrefno(String srefno) {
        this.srefno = srefno;
    }

    public void setWeOrderNo(String weOrderNo) {
        this.weOrderNo = weOrderNo;
    }

    public void setLklOrderNo(String lklOrderNo) {
        this.lklOrderNo = lklOrderNo;
    }

    public void setRetAmt(String retAmt) {
        this.retAmt = retAmt;
    }

    public void setRetTime(String retTime) {
        this.retTime = retTime;
    }

    public void setNeedQuery(String needQuery) {
        this.needQuery = needQuery;
    }

    /**
     * Builds a brace-wrapped list of every field in declaration order, each value in single
     * quotes, with null fields printed as null. For example, a result with only code set to "A1"
     * begins {code='A1', codeImage='null', expiresIn='null', and so on.
     */
    @Override
    public String toString() {
        return "{" +
                "code='" + code + '\'' +
                ", codeImage='" + codeImage + '\'' +
                ", expiresIn='" + expiresIn + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                ", tradeTime='" + tradeTime + '\'' +
                ", orderId='" + orderId + '\'' +
                ", amount='" + amount + '\'' +
                ", payAmt='" + payAmt + '\'' +
                ", payMode='" + payMode + '\'' +
                ", payTime='" + payTime + '\'' +
                ", payNo='" + payNo + '\'' +
                ", batchNo='" + batchNo + '\'' +
                ", seqNo='" + seqNo + '\'' +
                ", srefno='" + srefno + '\'' +
                ", weOrderNo='" + weOrderNo + '\'' +
                ", lklOrderNo='" + lklOrderNo + '\'' +
                ", retAmt='" + retAmt + '\'' +
                ", retTime='" + retTime + '\'' +
                ", needQuery='" + needQuery + '\'' +
                '}';
    }

    /**
     * Zero because every field is a String, so there are no file descriptors to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeString appends one string, null included, so the reader must take exactly nineteen
     * strings in this order. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.codeImage);
        dest.writeString(this.expiresIn);
        dest.writeString(this.tradeNo);
        dest.writeString(this.tradeTime);
        dest.writeString(this.orderId);
        dest.writeString(this.amount);
        dest.writeString(this.payAmt);
        dest.writeString(this.payMode);
        dest.writeString(this.payTime);
        dest.writeString(this.payNo);
        dest.writeString(this.batchNo);
        dest.writeString(this.seqNo);
        dest.writeString(this.srefno);
        dest.writeString(this.weOrderNo);
        dest.writeString(this.lklOrderNo);
        dest.writeString(this.retAmt);
        dest.writeString(this.retTime);
        dest.writeString(this.needQuery);
    }

    /**
     * Leaves all nineteen fields null until setters fill them.
     */
    public LKLTradeResult() {
    }

    /**
     * Private, so a parcel can only be turned into an instance through CREATOR. The reads mirror
     * writeToParcel one for one, and a mismatch shifts every later value into the wrong field.
     */
    private LKLTradeResult(Parcel in) {
        this.code = in.readString();
        this.codeImage = in.readString();
        this.expiresIn = in.readString();
        this.tradeNo = in.readString();
        this.tradeTime = in.readString();
        this.orderId = in.readString();
        this.amount = in.readString();
        this.payAmt = in.readString();
        this.payMode = in.readString();
        this.payTime = in.readString();
        this.payNo = in.readString();
        this.batchNo = in.readString();
        this.seqNo = in.readString();
        this.srefno = in.readString();
        this.weOrderNo = in.readString();
        this.lklOrderNo = in.readString();
        this.retAmt = in.readString();
        this.retTime = in.readString();
        this.needQuery = in.readString();
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public static final
     * and named CREATOR. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<LKLTradeResult> CREATOR = new Parcelable.Creator<LKLTradeResult>() {
        @Override
        public LKLTradeResult createFromParcel(Parcel source) {
            return new LKLTradeResult(source);
        }

        @Override
        public LKLTradeResult[] newArray(int size) {
            return new LKLTradeResult[size];
        }
    };
}
