/*
 * Plain bean used at two levels of the update reply: the outer object carries retData, a list of
 * the same type, and each element describes one package. It holds no logic, and every getter
 * returns the field as last set. Unset fields keep Java defaults: null for objects, 0 for
 * upgradeMust and false for the booleans.
 */
package com.fenvetix.shanghutong.update;

import java.util.List;

/**
 * The hot-update query's reply (retData lists the packages) and one package of it, with where it
 * is saved and whether it downloaded and passed its check.
 */
public class UpdateMode {
    /**
     * retData stays null until it is set, so code that iterates it needs a null check.
     */
    private List<UpdateMode> retData;
    private String upgradeType;
    private String upgradeUrl;
    /**
     * upgradeMust is numeric, while the other reply fields are kept as Strings.
     */
    private int upgradeMust;
    private String upgradeTitle;
    private String upgradeDesc;
    private String verifyCode;
    /**
     * packageSize is text, so comparing or summing sizes requires parsing it first.
     */
    private String packageSize;
    /**
     * savePath and pickSuccess are not derived from any other field; they change only through
     * their setters.
     */
    private String savePath;
    private boolean hasDownload;
    private boolean pickSuccess;

    public List<UpdateMode> getRetData() {
        return retData;
    }

    public void setRetData(List<UpdateMode> retData) {
        this.retData = retData;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public int getUpgradeMust() {
        return upgradeMust;
    }

    public void setUpgradeMust(int upgradeMust) {
        this.upgradeMust = upgradeMust;
    }

    public String getUpgradeTitle() {
        return upgradeTitle;
    }

    public void setUpgradeTitle(String upgradeTitle) {
        this.upgradeTitle = upgradeTitle;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public boolean isPickSuccess() {
        return pickSuccess;
    }

    public void setPickSuccess(boolean pickSuccess) {
        this.pickSuccess = pickSuccess;
    }
}
