/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): one point of interest of a search result.
 */
package com.mapabc.mapapi;

public class PoiItem extends OverlayItem {

    private final String typeDes;

    public PoiItem(GeoPoint point, String title, String snippet, String typeDes) {
        super(point, title, snippet);
        this.typeDes = typeDes;
    }

    /** The type of the place, as the search was asked for it. */
    public String getTypeDes() {
        return typeDes;
    }
}
