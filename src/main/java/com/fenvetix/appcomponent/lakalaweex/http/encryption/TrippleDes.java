package com.fenvetix.appcomponent.lakalaweex.http.encryption;

/**
 * The 3DES of the request envelope; the same cipher as the zf commons one.
 */
public class TrippleDes extends com.fenvetix.zf.front.framework.commons.request.encrypt.TrippleDes {

    public TrippleDes(String padding, byte[] iv) {
        super(padding, iv);
    }
}
