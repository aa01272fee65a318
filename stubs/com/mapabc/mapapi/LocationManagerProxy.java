/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): the SDK's location proxy, here passing
 * straight through to Android's LocationManager. Android's "network" provider is offered under
 * the SDK's name "MapABCNetwork".
 */
package com.mapabc.mapapi;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    public static final String NETWORK_PROVIDER = "MapABCNetwork";

    private final LocationManager locationManager;

    public LocationManagerProxy(Context context, String apiKey) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public List<String> getProviders(boolean enabledOnly) {
        List<String> providers = new ArrayList<String>();
        if (locationManager == null) {
            return providers;
        }
        for (String provider : locationManager.getProviders(enabledOnly)) {
            providers.add(LocationManager.NETWORK_PROVIDER.equals(provider) ? NETWORK_PROVIDER : provider);
        }
        return providers;
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        if (locationManager == null) {
            return;
        }
        String name = NETWORK_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        try {
            locationManager.requestLocationUpdates(name, minTime, minDistance, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w("LocationManagerProxy", "no location permission for " + name);
        } catch (IllegalArgumentException e) {
            Log.w("LocationManagerProxy", "unknown provider " + name);
        }
    }

    public void removeUpdates(LocationListener listener) {
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
