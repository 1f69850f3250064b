/*
 * Holds an advertisement image address and the file name it is saved under, as two plain
 * properties with no parcelling and no checks.
 */
package com.fenvetix.shanghutong.model.bean;

/**
 * 类名: DownImage <br>
 * 功能: 存放保存广告图的数据结构 <br>
 */
public class DownImage {

    private String advUrl;

    private String saveImageName;

    public String getAdvUrl() {
        return advUrl;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public String getSaveImageName() {
        return saveImageName;
    }

    public void setSaveImageName(String saveImageName) {
        this.saveImageName = saveImageName;
    }
}
