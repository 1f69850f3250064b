/*
 * Delegates to the commons StringRandomUtil singleton for a random string of the given length.
 */
package com.fenvetix.appcomponent.lakalaweex.http.encryption;

public class StringRandomUtil {

    public static String getStringRandom(int length) {
        return com.fenvetix.zf.front.framework.commons.utils.StringRandomUtil.INSTANCE.getStringRandom(length);
    }
}
