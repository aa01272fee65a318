/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): MapActivity is a plain Activity that hosts
 * a MapView and remembers the map mode it is asked for.
 */
package com.mapabc.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    public static final int MAP_MODE_RASTER = 1;
    public static final int MAP_MODE_VECTOR = 2;

    private int mapMode = MAP_MODE_RASTER;

    public void setMapMode(int mode) {
        this.mapMode = mode;
    }

    public int getMapMode() {
        return mapMode;
    }

    protected abstract boolean isRouteDisplayed();
}
