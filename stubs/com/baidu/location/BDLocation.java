/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): the position and
 * address parts the host hands in through LocationClient.setLocation.
 */
package com.baidu.location;

public class BDLocation {

    /** getLocationWhere: inside China. */
    public static final int LOCATION_WHERE_IN_CN = 1;
    /** getLocationWhere: outside China. */
    public static final int LOCATION_WHERE_OUT_CN = 0;

    private double mLatitude;
    private double mLongitude;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mStreet;
    private String mStreetNumber;
    private int mLocationWhere = LOCATION_WHERE_IN_CN;

    /**
     * Position and address are fixed here, with no setters; the Baidu SDK's BDLocation starts
     * empty and is filled through setters such as setLatitude.
     */
    public BDLocation(double latitude, double longitude, String province, String city, String district,
                      String street, String streetNumber) {
        mLatitude = latitude;
        mLongitude = longitude;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mStreet = street;
        mStreetNumber = streetNumber;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetNumber() {
        return mStreetNumber;
    }

    public int getLocationWhere() {
        return mLocationWhere;
    }

    public void setLocationWhere(int locationWhere) {
        mLocationWhere = locationWhere;
    }
}
