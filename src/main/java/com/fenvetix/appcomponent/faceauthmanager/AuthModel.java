/*
 * Holds the outcome of a liveness check: a pass flag plus the captured photo as Base64 text and as
 * raw bytes; these stay false and null until FaceAuthActivity fills them.
 */
package com.fenvetix.appcomponent.faceauthmanager;

public class AuthModel {

    private boolean isLivePassed;
    private String picBase64;
    private byte[] picByte;

    public String getPicBase64() {
        return picBase64;
    }

    public byte[] getPicByte() {
        return picByte;
    }

    public boolean isLivePassed() {
        return isLivePassed;
    }

    public void setLivePassed(boolean livePassed) {
        isLivePassed = livePassed;
    }

    public void setPicBase64(String picBase64) {
        this.picBase64 = picBase64;
    }

    public void setPicByte(byte[] picByte) {
        this.picByte = picByte;
    }
}
