/*
 * Stand-in for the mapabc map SDK (com.mapabc.mapapi): the result of a POI search, read page by
 * page (pages are counted from 1).
 */
package com.mapabc.mapapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiPagedResult {

    private final PoiSearch.Query query;
    private final List<PoiItem> items;
    private final int pageSize;
    private List<PoiItem> currentPage;

    PoiPagedResult(PoiSearch.Query query, List<PoiItem> items, int pageSize) {
        this.query = query;
        this.items = items;
        this.pageSize = pageSize;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public int getPageCount() {
        return (items.size() + pageSize - 1) / pageSize;
    }

    /** The items of page n (1-based); an empty list past the last page. */
    public List<PoiItem> getPage(int n) throws IOException {
        int from = Math.max(0, (n - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        List<PoiItem> page = new ArrayList<PoiItem>();
        if (from < to) {
            page.addAll(items.subList(from, to));
        }
        currentPage = page;
        return page;
    }

    /** The items of the page last read through getPage (page 1 before any). */
    public List<PoiItem> getPoiItems() {
        if (currentPage == null) {
            try {
                return getPage(1);
            } catch (IOException e) {
                return new ArrayList<PoiItem>();
            }
        }
        return currentPage;
    }
}
