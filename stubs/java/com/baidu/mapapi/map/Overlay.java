// Stand-in for Baidu map (something added on the map).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
