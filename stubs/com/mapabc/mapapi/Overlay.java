/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): something a MapView draws above the map
 * and offers its touches and taps to.
 */
package com.mapabc.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }
}
