/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): an overlay of items that share one marker
 * drawable. populate() takes the items from createItem(); a tap on a marker calls onTap(index).
 */
package com.mapabc.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {

    private final Drawable defaultMarker;
    private final List<OverlayItem> populated = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so that its bottom centre sits on the point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        if (marker != null) {
            int w = marker.getIntrinsicWidth();
            int h = marker.getIntrinsicHeight();
            marker.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return marker;
    }

    protected abstract OverlayItem createItem(int index);

    public abstract int size();

    protected final void populate() {
        populated.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            populated.add(createItem(i));
        }
    }

    public OverlayItem getItem(int index) {
        return populated.get(index);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || defaultMarker == null) {
            return;
        }
        Point p = new Point();
        for (OverlayItem item : populated) {
            if (item == null || item.getPoint() == null) {
                continue;
            }
            mapView.getProjection().toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }

    /** Finds the marker under the tapped point (the last drawn wins) and calls onTap(index). */
    @Override
    public boolean onTap(GeoPoint tapped, MapView mapView) {
        if (defaultMarker == null) {
            return false;
        }
        Point tap = mapView.getProjection().toPixels(tapped, null);
        Point p = new Point();
        Rect bounds = defaultMarker.getBounds();
        for (int i = populated.size() - 1; i >= 0; i--) {
            OverlayItem item = populated.get(i);
            if (item == null || item.getPoint() == null) {
                continue;
            }
            mapView.getProjection().toPixels(item.getPoint(), p);
            if (bounds.contains(tap.x - p.x, tap.y - p.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
