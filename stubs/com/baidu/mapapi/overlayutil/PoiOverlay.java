// Stand-in for the Baidu map demo's overlayutil.PoiOverlay: shows a POI search result on a map.
// The stand-in PoiResult carries no POIs, so there is nothing to add or zoom to.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.PoiResult;

public class PoiOverlay {
    protected final BaiduMap mBaiduMap;
    private PoiResult result;

    public PoiOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(PoiResult result) {
        this.result = result;
    }

    public void addToMap() {
    }

    public void zoomToSpan() {
    }

    public boolean onPoiClick(int index) {
        return false;
    }
}
