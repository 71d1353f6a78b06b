// Stand-in for Baidu map (a tapped map point of interest; the stand-in shows none).
package com.baidu.mapapi.map;

public class MapPoi {
}
