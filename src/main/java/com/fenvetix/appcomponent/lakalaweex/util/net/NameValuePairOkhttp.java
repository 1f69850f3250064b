/*
 * Accessors for a named entry that carries a string value and an arbitrary object.
 */
package com.fenvetix.appcomponent.lakalaweex.util.net;

public interface NameValuePairOkhttp {
    String getName();
    String getValue();
    Object getObject();
}
