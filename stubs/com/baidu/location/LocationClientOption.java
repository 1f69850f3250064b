/*
 * Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption): only
 * the update period is used.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    /** 0: one fix only; 1000 ms or more: a fix each period while started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
