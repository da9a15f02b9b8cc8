/*
 * Stand-in for the Baidu map SDK (not rebuilt): the description of an overlay, made into one by BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
