/*
 * Plain holder for the text read from an identity card: seven text fields plus two image fields.
 * All are strings that start null and are set only through their setters, with no check on format.
 */
package com.fenvetix.shanghutong.model.bean;

/**
 * 身份证识别结果，交给网页
 */
public class IDCardRecoginBean {

    private String name;
    private String sex;
    /**
     * birth is kept as raw text and never parsed here.
     */
    private String birth;
    private String address;
    private String cardNum;
    /**
     * validdate is kept as raw text too, so any date check falls to the code that reads it.
     */
    private String validdate;
    private String office;
    /**
     * image and imagePath are independent; filling one does not fill the other.
     */
    private String image;
    private String imagePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getValiddate() {
        return validdate;
    }

    public void setValiddate(String validdate) {
        this.validdate = validdate;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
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
