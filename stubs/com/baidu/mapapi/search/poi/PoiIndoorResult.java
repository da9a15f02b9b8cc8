/*
 * Stand-in for the Baidu search SDK (not rebuilt): named by OnGetPoiSearchResultListener; the stand-in's
 * PoiSearch makes only nearby searches, so it never delivers one.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {

    public PoiIndoorResult(ERRORNO error) {
        super(error);
    }
}
