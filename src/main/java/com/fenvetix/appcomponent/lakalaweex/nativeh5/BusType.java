/*
 * Three bus operations, each tagged with a string code from "0" to "2".
 */
package com.fenvetix.appcomponent.lakalaweex.nativeh5;

public enum BusType {

    FINISH("0"),
    ALERT_DIALOG("1"),
    REQUEST_TRADE("2");

    private String value;

    BusType(String value) {
        this.value = value;
    }

}
