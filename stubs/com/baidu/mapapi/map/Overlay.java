/*
 * Stand-in for the Baidu map SDK (not rebuilt): something drawn on the map; BaiduMap.addOverlay returns it.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
