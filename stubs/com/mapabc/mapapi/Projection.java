/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): converts between positions and pixels of
 * a MapView. The stand-in map is a plain equirectangular plane centred on the map centre, with
 * 256 * 2^zoom pixels for 360 degrees.
 */
package com.mapabc.mapapi;

import android.graphics.Point;

public class Projection {

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, mapView.getZoomLevel()) / 360.0;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint centre = mapView.getMapCenter();
        double scale = pixelsPerDegree();
        double dx = (point.getLongitudeE6() - centre.getLongitudeE6()) * 1e-6 * scale;
        double dy = (point.getLatitudeE6() - centre.getLatitudeE6()) * 1e-6 * scale;
        out.x = (int) Math.round(mapView.getWidth() / 2.0 + dx);
        out.y = (int) Math.round(mapView.getHeight() / 2.0 - dy);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint centre = mapView.getMapCenter();
        double scale = pixelsPerDegree();
        double lon = centre.getLongitudeE6() * 1e-6 + (x - mapView.getWidth() / 2.0) / scale;
        double lat = centre.getLatitudeE6() * 1e-6 - (y - mapView.getHeight() / 2.0) / scale;
        return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
    }
}
