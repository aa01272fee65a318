/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi), whose reverse geocoding runs on an outside
 * server. This one answers from its input: it asks the device's own geocoder and, when that is
 * missing or finds nothing, answers with one address that names the coordinates themselves.
 */
package com.mapabc.mapapi;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {

    private final Context context;

    public Geocoder(Context context, String apiKey) {
        this.context = context;
    }

    public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        List<Address> result = null;
        if (android.location.Geocoder.isPresent()) {
            result = new android.location.Geocoder(context).getFromLocation(latitude, longitude, maxResults);
        }
        if (result == null || result.isEmpty()) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            String name = String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
            address.setFeatureName(name);
            address.setAddressLine(0, name);
            result = new ArrayList<Address>();
            result.add(address);
        }
        return result;
    }

    static String joinLines(Address address, String fallback) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(address.getAddressLine(i));
            }
        }
        return text.length() > 0 ? text.toString() : fallback;
    }
}
