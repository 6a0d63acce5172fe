/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * A point of interest of the base map. The stand-in map draws no points of interest, so none is ever
 * handed to BaiduMap.OnMapClickListener.onMapPoiClick.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
