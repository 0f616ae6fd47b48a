// Stand-in for the Baidu map SDK's Marker: a point overlay held by BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the real Marker, this one has no remove(); markers leave only through BaiduMap.clear().
 */
public class Marker {
    private final BaiduMap map;
    private final LatLng position;
    private final Bundle extraInfo;
    private int zIndex;

    Marker(BaiduMap map, LatLng position, Bundle extraInfo) {
        this.map = map;
        this.position = position;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        map.changed();
    }
}
