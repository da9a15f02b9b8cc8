/*
 * Stand-in for the Baidu map SDK (not rebuilt): a change of the map's status, applied by
 * BaiduMap.animateMapStatus. A null target keeps the centre; a NaN zoom keeps the zoom and adds zoomBy.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target,
                Float.isNaN(zoom) ? status.zoom + zoomBy : zoom);
    }
}
