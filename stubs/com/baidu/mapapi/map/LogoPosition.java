/*
 * Stand-in for the Baidu map SDK (not rebuilt): the corner where the map draws its label.
 */
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom, logoPostionleftTop, logoPostionRightBottom, logoPostionRightTop
}
