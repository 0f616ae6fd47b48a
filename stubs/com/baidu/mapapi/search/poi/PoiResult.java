// Stand-in for the Baidu search SDK's PoiResult: the outcome of a POI search (it carries no POIs).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
    public PoiResult(ERRORNO error) {
        super(error);
    }
}
