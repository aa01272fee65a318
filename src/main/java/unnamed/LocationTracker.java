/*
 * Wraps a LocationProvider created with mode 2 and registers itself as the provider's client, so
 * each reported result is kept as the latest fix. Start, pause, update and listener calls are
 * forwarded to the provider and do nothing after destroy clears it. getLastLocation returns the
 * kept fix; if there is none, it builds one from the system's last known position.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationTracker implements ResultCallback {
    private LocationProvider tracker = null;
    private LocationInfo lastFix;

    public LocationTracker(Context context) {
        if (tracker == null) {
            tracker = LocationProvider.create(context, 2);
            tracker.setClient(this);
        }
    }

    public void requestLocationUpdates() {
        if (tracker != null) {
            tracker.requestLocationUpdates();
        }
    }

    @Override
    public void onResult(BaseMessage msg) {
        // Every result passed here must be a LocationInfo; any other BaseMessage type throws
        // ClassCastException.
        lastFix = (LocationInfo) msg;
    }

    public void setListener(LocationListener2 l) {
        if (tracker != null) {
            tracker.setListener(l);
        }
    }

    public void startLocating() {
        if (tracker != null) {
            tracker.startLocating();
        }
    }

    public void pause() {
        if (tracker != null) {
            tracker.stopLocating();
        }
    }

    public void destroy() {
        if (tracker != null) {
            tracker.destroy();
            tracker = null;
        }
    }

    // Falls back to the last known GPS or network position when no fix has been reported.
    public LocationInfo getLastLocation() {
        if (lastFix != null)
            return lastFix;

        GlobalManager g = GlobalManager.getInstance();
        // Without a global manager or its context there is no way to reach the system, so null is
        // returned.
        if (g == null)
            return null;
        Context ctx = g.getContext();
        if (ctx == null)
            return null;
        LocationManager mgr = (LocationManager) ctx
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred and the network provider is asked only when GPS has no position; if
        // neither has one, null is returned.
        Location fix = mgr
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = mgr
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix != null) {
            double latitude = fix.getLatitude();
            double longitude = fix.getLongitude();
            double altitude = fix.getAltitude();
            double precision = fix.getAccuracy();
            LocationInfo l2 = new LocationInfo();
            l2.setLatitude(latitude);
            l2.setLongitude(longitude);
            l2.setAltitude(altitude);
            l2.setAccuracy(precision);
            l2.setRadioType(4);
            // The fix built here is cached, so later calls return it without asking the system
            // again, even after the device has moved.
            lastFix = l2;
        }
        return lastFix;
    }

    public LocationProvider getTracker() {
        return tracker;
    }
}
