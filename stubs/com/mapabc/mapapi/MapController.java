/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): moves and zooms its MapView.
 */
package com.mapabc.mapapi;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.moveTo(point);
    }

    /** The stand-in does not animate: it moves straight to the point. */
    public void animateTo(GeoPoint point) {
        mapView.moveTo(point);
    }

    public int setZoom(int zoomLevel) {
        return mapView.zoomTo(zoomLevel);
    }

    /** Picks the closest zoom level at which the given span (microdegrees) fits in the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : 256;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : 256;
        double span = Math.max(Math.abs(latSpanE6) * 1e-6 * width / (double) height,
                Math.abs(lonSpanE6) * 1e-6);
        if (span <= 0) {
            return;
        }
        // 256 * 2^zoom pixels for 360 degrees: find the largest zoom at which span fits the width.
        int zoom = (int) Math.floor(Math.log(width * 360.0 / (256.0 * span)) / Math.log(2));
        mapView.zoomTo(zoom);
    }
}
