/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi), whose POI search runs on an outside search
 * server. This one answers from its input: it asks the device's own geocoder for the keyword (in
 * the city, when one is given) and answers with the places it finds, none when it finds none.
 */
package com.mapabc.mapapi;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    static final int PAGE_SIZE = 10;
    private static final int MAX_RESULTS = 50;

    private final Context context;
    private final Query query;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public PoiPagedResult searchPOI() throws IOException {
        List<PoiItem> items = new ArrayList<PoiItem>();
        String keyword = query.getQueryString();
        if (keyword == null || keyword.trim().length() == 0) {
            return new PoiPagedResult(query, items, PAGE_SIZE);
        }
        String city = query.getCity();
        String text = (city == null || city.length() == 0) ? keyword : city + " " + keyword;
        if (android.location.Geocoder.isPresent()) {
            List<Address> found = new android.location.Geocoder(context).getFromLocationName(text, MAX_RESULTS);
            if (found != null) {
                for (Address address : found) {
                    GeoPoint point = new GeoPoint((int) (address.getLatitude() * 1e6),
                            (int) (address.getLongitude() * 1e6));
                    String title = address.getFeatureName() != null ? address.getFeatureName() : keyword;
                    items.add(new PoiItem(point, title,
                            Geocoder.joinLines(address, text), query.getCategory()));
                }
            }
        }
        return new PoiPagedResult(query, items, PAGE_SIZE);
    }

    /** A keyword search, limited to a category and a city when they are not empty. */
    public static class Query {

        private final String queryString;
        private final String category;
        private final String city;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }
    }
}
