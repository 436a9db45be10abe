// Stand-in for ru.solodovnikov.rxlocationmanager.LocationRequestBuilder (RxLocationManager library);
// see README. Asks the system LocationManager, source after source in the order added, and emits the
// first location found, or the default location when no source gives one.
package ru.solodovnikov.rxlocationmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class LocationRequestBuilder {

    private final LocationManager locationManager;
    private final List<Observable<Location>> sources = new ArrayList<>();
    private Location defaultLocation;

    public LocationRequestBuilder(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The provider's last-known location, if it is at most maxAge old. When there is none (or it is
     * older), a null is emitted if nullIsValid, else the next source is asked.
     */
    public LocationRequestBuilder addLastLocation(String provider, LocationTime maxAge, boolean nullIsValid) {
        sources.add(Observable.defer(() -> {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && System.currentTimeMillis() - location.getTime() <= maxAge.unit.toMillis(maxAge.time)) {
                return Observable.just(location);
            }
            return nullIsValid ? Observable.just((Location) null) : Observable.<Location>empty();
        }));
        return this;
    }

    /** One new location from the provider; the next source is asked if none comes within timeout. */
    public LocationRequestBuilder addRequestLocation(String provider, LocationTime timeout) {
        sources.add(Observable.<Location>create(subscriber -> {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    subscriber.onNext(location);
                    subscriber.onCompleted();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            subscriber.add(Subscriptions.create(() -> locationManager.removeUpdates(listener)));
            locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        }).timeout(timeout.time, timeout.unit, Observable.empty(), AndroidSchedulers.mainThread()));
        return this;
    }

    public LocationRequestBuilder setDefaultLocation(Location location) {
        defaultLocation = location;
        return this;
    }

    public Observable<Location> create() {
        return Observable.concat(Observable.from(sources))
                .take(1)
                .defaultIfEmpty(defaultLocation);
    }
}
