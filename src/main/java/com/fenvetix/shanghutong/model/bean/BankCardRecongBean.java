/*
 * Plain holder for a recognized bank card: card number, bank name and two image fields, all
 * strings that start null and change only through their setters.
 */
package com.fenvetix.shanghutong.model.bean;

/**
 * 银行卡识别结果，交给网页
 */
public class BankCardRecongBean {

    private String cardNum;
    private String bankName;
    /**
     * image and imagePath are separate fields; setting one leaves the other untouched.
     */
    private String image;
    private String imagePath;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
