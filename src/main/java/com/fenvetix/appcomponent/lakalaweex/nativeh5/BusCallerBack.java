/*
 * Callback that receives a bus operation type with its JSON string.
 */
package com.fenvetix.appcomponent.lakalaweex.nativeh5;

public interface BusCallerBack {

    void onParamsBack(BusType OpEnum, String json);
}
