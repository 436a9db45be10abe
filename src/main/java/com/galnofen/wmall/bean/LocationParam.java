/*
 * A latitude and longitude pair, set once by the constructor.
 */
package com.galnofen.wmall.bean;

public class LocationParam {
    private double lat;
    private double lng;

    public LocationParam(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
