/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): an overlay that marks a list of search
 * results with one drawable.
 */
package com.mapabc.mapapi;

import android.graphics.drawable.Drawable;

import java.util.List;

public class PoiOverlay extends ItemizedOverlay {

    private final List poiItems;

    public PoiOverlay(Drawable marker, List poiItems) {
        super(boundCenterBottom(marker));
        this.poiItems = poiItems;
        populate();
    }

    public void addToMap(MapView mapView) {
        if (!mapView.getOverlays().contains(this)) {
            mapView.getOverlays().add(this);
        }
        mapView.invalidate();
    }

    @Override
    protected OverlayItem createItem(int index) {
        return (OverlayItem) poiItems.get(index);
    }

    @Override
    public int size() {
        return poiItems == null ? 0 : poiItems.size();
    }

    @Override
    protected boolean onTap(int index) {
        return true;
    }
}
