/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): MapActivity is a plain Activity that hosts
 * a MapView; it draws one map mode only.
 */
package com.mapabc.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    public static final int MAP_MODE_VECTOR = 2;

    public void setMapMode(int mode) {
    }

    protected abstract boolean isRouteDisplayed();
}
