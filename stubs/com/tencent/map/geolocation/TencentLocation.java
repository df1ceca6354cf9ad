// Stand-in for the Tencent Location SDK: one location fix with its address.
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();
    double getLongitude();
    double getAltitude();
    float getBearing();
    float getSpeed();
    float getAccuracy();
    int getIndoorLocationType();
    long getTime();
    String getCityCode();
    String getNation();
    String getProvince();
    String getCity();
    String getStreet();
}
