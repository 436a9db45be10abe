// Stand-in for ru.solodovnikov.rxlocationmanager.LocationTime (RxLocationManager library); see README.
// A span of time: how old a last-known location may be, or how long to wait for a new one.
package ru.solodovnikov.rxlocationmanager;

import java.util.concurrent.TimeUnit;

public class LocationTime {

    final long time;
    final TimeUnit unit;

    public LocationTime(long time, TimeUnit unit) {
        this.time = time;
        this.unit = unit;
    }
}
